/*
 * Binds one drug-time row. The generic convertItem hook casts each item to DrugTimeBean, and
 * bindDrugTime writes its getDrugTimeStr() text into the row's R.id.tv TextView; an item of any
 * other type fails with a ClassCastException.
 */
package com.daltara.spsresident.fragments;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.DrugTimeBean;

import java.util.List;

public class DrugTimeAdapter extends BaseRecyclerViewAdapter {

    public DrugTimeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        bindDrugTime(helper, (DrugTimeBean) item);
    }

    protected void bindDrugTime(BaseViewHolder helper, DrugTimeBean bean) {
        TextView textView = helper.getView(R.id.tv);
        textView.setText(bean.getDrugTimeStr());
    }
}
