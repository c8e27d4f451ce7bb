/*
 * Shows each list element, which must be a String, as the text of tv_unit_name; convertItem casts
 * the element and bindUnitName sets the text.
 */
package com.daltara.spsresident.adapters;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;

import java.util.List;

public class ShewaiAdapter extends BaseRecyclerViewAdapter {
    @Override
    protected void convertItem(BaseViewHolder holder, Object object) {
        // A non-String element throws ClassCastException here.
        bindUnitName(holder, (String) object);
    }

    public ShewaiAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindUnitName(BaseViewHolder holder, String unitName) {
        holder.setText(R.id.tv_unit_name, unitName);
    }
}
