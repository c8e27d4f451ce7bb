/*
 * Supplies SettleEvaluateBean items as single-text rows, using the spinner item layout, with each
 * row showing the bean's evaluation string. The constructor gets a LayoutInflater from the
 * context's system service, and that inflater is reused for every row. Each row's TextView is
 * cached in a holder kept as the row tag.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.SettleEvaluateBean;

import java.util.List;

public class SettleEvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<SettleEvaluateBean> evaluates;
    private LayoutInflater inflater;

    public SettleEvaluateAdapter(Context context, List<SettleEvaluateBean> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
        // getView relies on inflater, so it is set during construction, before any row can be
        // requested.
        initInflater(context);
    }

    private void initInflater(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list means no rows.
        return evaluates == null ? 0 : evaluates.size();
    }

    @Override
    public Object getItem(int position) {
        return getSettleEvaluate(position);
    }

    /**
     * Typed accessor used by both getItem and getView; there is no bounds check.
     */
    public SettleEvaluateBean getSettleEvaluate(int position) {
        return evaluates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spiner_item_layout, null);
            holder = new SpinnerViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            // A recycled row was built by the branch above, so its tag is a SpinnerViewHolder.
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        SettleEvaluateBean settleEvaluate = getSettleEvaluate(position);
        String evaluateStr = settleEvaluate.getEvaluateStr();
        holder.textView.setText(evaluateStr);
        return convertView;
    }

    public static class SpinnerViewHolder {
        public TextView textView;
    }
}
