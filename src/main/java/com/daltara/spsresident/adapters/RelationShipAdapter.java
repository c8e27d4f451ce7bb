/*
 * Shows plain relationship strings, one per row, in the layout's R.id.tv text view.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;

import java.util.List;

public class RelationShipAdapter extends BaseRecyclerViewAdapter {


    public RelationShipAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        // Items must be Strings, since the cast throws ClassCastException for anything else.
        String relationship = (String) item;
        bindRelationship(helper,relationship);
    }

    protected void bindRelationship(BaseViewHolder baseViewHolder, String relationship) {
        TextView tvName = baseViewHolder.getView(R.id.tv);
        tvName.setText(relationship);
    }

}
