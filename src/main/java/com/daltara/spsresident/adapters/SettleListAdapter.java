/*
 * Lists SettleBean records with their catalog name, formatted update time and a status label whose
 * text and colour come from the record's status code. convertItem casts each raw list element to
 * SettleBean and hands it to convertSettle, so every element must be a SettleBean.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

public class SettleListAdapter extends BaseRecyclerViewAdapter {



    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        // The adapter takes a raw List, so this cast is checked only at bind time and throws
        // ClassCastException for any other element type.
        convertSettle(helper, (SettleBean) item);
    }

    public SettleListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void convertSettle(BaseViewHolder helper, SettleBean item){
        TextView title = helper.getView(R.id.name);
        TextView time = helper.getView(R.id.time);
        TextView status = helper.getView(R.id.status);
        title.setText(item.getApplyCatelogName());

        // The raw update time goes straight to DateUtils.formatDate, which decides the displayed
        // format.
        time.setText(DateUtils.formatDate(item.getUpdateTime()));
        // A switch on a String throws NullPointerException if getStatusCode returns null. The six
        // wait codes share settle_red, hasReject and hasApprase use settle_green, and hasInvalid
        // uses settle_invalidate. Example: "waitDo" shows wait_handle in settle_red.
        switch (item.getStatusCode()) {
            case "waitSubmit" :
                status.setText(R.string.wait_submit);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitAudit":
                status.setText(R.string.wait_check);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitCertificateAudit":
                status.setText(R.string.waitcertificateaudit);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitDate":
                status.setText(R.string.wait_order);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitDo":
                status.setText(R.string.wait_handle);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "waitApprase":
                status.setText(R.string.wait_evaluate);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_red));
                break;
            case "hasReject":
                status.setText(R.string.reject);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_green));
                break;
            case "hasApprase":
                status.setText(R.string.evaluated);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_green));
                break;
            case "hasInvalid":
                status.setText(R.string.invalidate);
                status.setTextColor(mContext.getResources().getColor(R.color.settle_invalidate));
                break;
            // An unknown code leaves the status view untouched, so a recycled row keeps the text
            // and colour of the item it showed before.
            default:
                break;
        }
    }

}
