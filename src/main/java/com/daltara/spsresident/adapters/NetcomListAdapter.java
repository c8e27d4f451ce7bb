/*
 * Renders each SettleBean row as an applied-catalogue name, a formatted update time and a status
 * label whose string and colour are chosen from the item's status code. convertItem casts every
 * element to SettleBean, so the data list must contain only SettleBean objects or binding throws
 * ClassCastException.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

public class NetcomListAdapter extends BaseRecyclerViewAdapter {
    @Override
    protected void convertItem(BaseViewHolder holder, Object object) {
        bindSettleItem(holder, (SettleBean) object);
    }
    public NetcomListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }
    protected void bindSettleItem(BaseViewHolder holder, SettleBean item) {
        TextView tvName = holder.getView(R.id.name);
        TextView tvTime = holder.getView(R.id.time);
        TextView tvStatus = holder.getView(R.id.status);
        tvName.setText(item.getApplyCatelogName());
        tvTime.setText(DateUtils.formatDate(item.getUpdateTime()));
        // A switch on a String throws NullPointerException when the status code is null; a code
        // that matches no case leaves the status view's text and colour as they already were.
        switch (item.getStatusCode()) {
            // Colours follow a fixed grouping: materialIncomplete, certificateReject, hasReject
            // and hasApprase are green; waiting codes such as waitAudit, waitDate and waitDo are
            // red; hasInvalid uses its own colour.
            case "materialIncomplete":
                tvStatus.setText(R.string.materialincomplete);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_green));
                break;
            case "waitCertificateAudit":
                tvStatus.setText(R.string.waitcertificateaudit);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "certificateReject":
                tvStatus.setText(R.string.certificatereject);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_green));
                break;
            case "waitAudit":
                tvStatus.setText(R.string.wait_check);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;

            case "hasReject":
                tvStatus.setText(R.string.reject);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_green));
                break;

            case "waitDate":
                // waitDate is the only code whose text also depends on the process type: with
                // processType 5 it shows has_passed, otherwise wait_order, and the colour stays
                // red in both cases.
                if(item.getProcessType() == 5){
                    tvStatus.setText(R.string.has_passed);
                }else{
                    tvStatus.setText(R.string.wait_order);
                }
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitDo":
                tvStatus.setText(R.string.wait_handle);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitApprase":
                tvStatus.setText(R.string.wait_evaluate);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitSubmit":
                tvStatus.setText(R.string.wait_submit);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "hasApprase":
                tvStatus.setText(R.string.evaluated);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_green));
                break;
            case "hasInvalid":
                tvStatus.setText(R.string.invalidate);
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.settle_invalidate));
                break;
        }
    }
}
