/*
 * Renders each audit step of a request as one row of a vertical flow. A row holds a step label, a
 * status icon and text, the audit time, a remark and, when operations match the step, their HTML
 * in a WebView. bindItem fills the row. getStatusText picks the step label from the request type
 * and row position, and as a side effect fills the WebView through loadOperationContent. isPassed
 * chooses between the pass and reject appearance. The adapter position is used as the step index,
 * so items must be listed in step order.
 */
package com.daltara.spsresident.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.AuditInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

/**
 * 描述：核实流程的adapter
 */

public class AuditFlowAdapter extends BaseRecyclerViewAdapter {
    /**
     * Original text colours of the status view, captured from the first row bound. Rows that were
     * turned red while waiting get these colours back when their views are reused.
     */
    private ColorStateList mStatusDefaultColors;

    @Override
    protected void convertItem(BaseViewHolder holder, Object item) {
        bindItem(holder, (AuditInfoBean) item);
    }

    public AuditFlowAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindItem (BaseViewHolder holder, AuditInfoBean bean){

        int total = getItemCount();
        List<AuditInfoBean.Operation> operations = bean.getOperationlist();

        ImageView statusIcon = holder.getView(R.id.flow_item_iv);
        View line = holder.getView(R.id.flow_line);
        TextView work = holder.getView(R.id.flow_work);
        TextView time = holder.getView(R.id.flow_item_time);
        TextView status = holder.getView(R.id.flow_status);
        if (mStatusDefaultColors == null) {
            mStatusDefaultColors = status.getTextColors();
        }
        TextView remark = holder.getView(R.id.flow_remark);
        WebView record = holder.getView(R.id.flow_modify_record);
        int appType = UserInfoHelper.getInstance().getAppType();
        if (appType == 1) {
            record.setVisibility(View.GONE);
        }
        int position = holder.getAdapterPosition();
        // Only the last row hides its connector line, and every other row shows it again. This
        // matters because row views are reused.
        if (position == total - 1){
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // The WebView is emptied first because loadOperationContent loads nothing when no
        // operation matches, and a reused row would otherwise keep the previous row's HTML.
        // getStatusText runs after this, so its load is the one that remains.
        record.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        String workContent = getStatusText(bean, position, record);
        work.setText(workContent);
        String desc = bean.getRemark();
        if (!TextUtils.isEmpty(desc)) {
            remark.setVisibility(View.VISIBLE);
            remark.setText(desc);
        } else {
            remark.setVisibility(View.GONE);
        }
        // An id of -1 marks a step not yet audited: it gets the wait icon and wait text in red.
        // Any other id restores the default colours and uses isPassed to pick the pass or reject
        // icon and text, showing the audit date in both cases.
        if (bean.getId() != -1) {
            status.setTextColor(mStatusDefaultColors);
            if (isPassed(bean)) {
                statusIcon.setImageResource(R.drawable.icon_already_pass);
                long tempTime = bean.getAuditdate();
                time.setText(DateUtils.formatData(tempTime));
                status.setText(R.string.pass);
            } else {
                statusIcon.setImageResource(R.drawable.icon_no_pass);
                long tem = bean.getAuditdate();
                time.setText(DateUtils.formatData(tem));
                status.setText(R.string.reject);
            }
        } else {
            statusIcon.setImageResource(R.drawable.icon_wait_check);
            status.setText(R.string.wait_check);
            status.setTextColor(Color.RED);
         }
    }

    /**
     * Chooses a label by request type and row index, and loads the operations whose status matches
     * that step into the WebView. For example, type 2 at index 3 loads operations with status 7
     * and returns the police-site label. Index 0 never loads operations. Any type other than 1, 2
     * or 4, or any index without a case, returns an empty string and loads nothing.
     */
    private String getStatusText(AuditInfoBean bean,int index,WebView webView) {
        int type = bean.getType();
        List<AuditInfoBean.Operation> operations = bean.getOperationlist();
        String result = "";
        if (type == 1) {
            switch (index) {
                case 0:
                    result = mContext.getString(R.string.is_submited);
                    break;
                case 1:
                    loadOperationContent(webView,operations,6);
                    result = mContext.getString(R.string.people_leader_check);
                    break;
                case 2:
                    loadOperationContent(webView,operations,1);
                    result = mContext.getString(R.string.grid_people_check);
                    break;
                case 3:
                    loadOperationContent(webView,operations,2);
                    result = mContext.getString(R.string.police_check);
                    break;
            }
        } else if (type == 2) {
            switch (index) {
                case 0:
                    result = mContext.getString(R.string.is_submited);
                    break;
                case 1:
                    loadOperationContent(webView,operations,1);
                    result = mContext.getString(R.string.people_leader_check);
                    break;
                case 2:
                    loadOperationContent(webView,operations,2);
                    result = mContext.getString(R.string.police_community_check);
                    break;
                case 3:
                    loadOperationContent(webView,operations,7);
                    result = mContext.getString(R.string.police_site_check);
                    break;
                case 4:
                    loadOperationContent(webView,operations,8);
                    result = mContext.getString(R.string.police_substation_check);
                    break;
                case 5:
                    loadOperationContent(webView,operations,11);
                    result = mContext.getString(R.string.hospital_check);
                    break;
                case 6:
                    loadOperationContent(webView,operations,6);
                    result = mContext.getString(R.string.hospital_check_out);
                    break;
            }
        } else if (type == 4) {
            switch (index) {
                case 0:
                    result = mContext.getString(R.string.is_submited);
                    break;
                case 1:
                    loadOperationContent(webView,operations,2);
                    result = mContext.getString(R.string.police_community_check);
                    break;
                case 2:
                    loadOperationContent(webView,operations,11);
                    result = mContext.getString(R.string.hospital_check);
                    break;
                case 3:
                    loadOperationContent(webView,operations,6);
                    result = mContext.getString(R.string.hospital_check_out);
                    break;
            }
        }
        return result;
    }

    /**
     * Joins, in list order, the content of every operation whose status equals the requested code,
     * then loads the result as HTML with no base URL. A null or empty list, or no match, leaves
     * the WebView untouched, so the clearing done earlier by the caller stays in place.
     */
    private void loadOperationContent(WebView webView,List<AuditInfoBean.Operation> operations,int operationStatus) {
        if (operations != null && operations.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (AuditInfoBean.Operation tem : operations) {
                int status = tem.getStatus();
                if (status == operationStatus) {
                  sb.append(tem.getContent());
                }
            }
            String htmlContent = sb.toString();
            if (!TextUtils.isEmpty(htmlContent)) {
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                //不执行js
                webView.getSettings().setJavaScriptEnabled(false);
            }
        }
    }

    /**
     * Maps the request's status to pass or reject, with one table for type 1 and another shared by
     * types 2 and 4. For example, type 1 with status 4 gives false and the reject icon, while type
     * 2 with status 7 gives true. Any status without a case, and any other type, falls through to
     * false.
     */
    private boolean isPassed(AuditInfoBean bean){
        int type = bean.getType();
        int status = bean.getStatus();

        if (type == 1) {
            switch (status){
                case 0:return true;
                case 1:return true;
                case 6:return true;
                case 2:return true;
                case 4:return false;
                case 5:return false;
                case 7:return false;
                case 8:
                    return true;
                case 9:return false;

            }
        }else if (type == 2 || type == 4) {
            switch (status){
                case 0:return true;
                case 1:return true;
                case 2:return true;
                case 3:return true;
                case 4:return false;
                case 5:return false;
                case 6:return true;
                case 7:return true;
                case 8:return true;
                case 9:return false;
                case 10:return false;
                case 11:return true;
                case 12:return false;
            }

        }
        return false;
    }
}
