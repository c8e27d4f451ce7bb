/*
 * Binds a plain list of strings into a dialog list, one string per row written to the tv_item text
 * view. Rows get no extra styling or click handling here.
 */
package com.daltara.spsresident.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;

import java.util.List;

public class SettleCancelAppointDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SettleCancelAppointDialogAdapter(@LayoutRes int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ((TextView) helper.getView(R.id.tv_item)).setText(item);
    }
}
