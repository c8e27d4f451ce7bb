/*
 * Shows each list element, which must be a String, as the text of tv_time; convertItem casts the
 * element and bindTime sets the text with no formatting.
 */
package com.daltara.spsresident.adapters;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;

import java.util.List;

public class ShewaiTimeAdapter extends BaseRecyclerViewAdapter {
    @Override
    protected void convertItem(BaseViewHolder holder, Object object) {
        // A non-String element throws ClassCastException here.
        bindTime(holder, (String) object);
    }

    public ShewaiTimeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindTime(BaseViewHolder holder, String time) {
        holder.setText(R.id.tv_time, time);
    }
}
