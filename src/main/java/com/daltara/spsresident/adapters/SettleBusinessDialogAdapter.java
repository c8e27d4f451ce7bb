/*
 * Lists ApplyCatelogBean entries in a dialog, showing each catalog name in a colour chosen by its
 * getIsOpen value.
 */
package com.daltara.spsresident.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.ApplyCatelogBean;

import java.util.List;

public class SettleBusinessDialogAdapter extends BaseQuickAdapter<ApplyCatelogBean, BaseViewHolder> {

    public SettleBusinessDialogAdapter(@LayoutRes int layoutResId, @Nullable List<ApplyCatelogBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyCatelogBean item) {
        TextView tvName = helper.getView(R.id.tv_item);
        tvName.setText(item.getApplyCatelogName());

        // Only an isOpen of exactly 0 gets text_input_color; every other value gets
        // dialog_title_black, for example 1 or -1. The colour is set in both branches because
        // recycled rows keep the previous colour.
        if (item.getIsOpen() == 0) {
            tvName.setTextColor(mContext.getResources().getColor(R.color.text_input_color));
        } else {
            tvName.setTextColor(mContext.getResources().getColor(R.color.dialog_title_black));
        }
    }
}
