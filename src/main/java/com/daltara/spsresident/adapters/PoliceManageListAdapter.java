/*
 * Renders SettleBean rows as a name, a formatted update time, a catalogue title and an optional
 * status icon. The userType passed to the constructor is fixed for the adapter's life and decides,
 * together with each item's process type, whether the name column shows the department name or the
 * person's name.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

public class PoliceManageListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Compared only with 2 in bindSettleItem; any other value always shows the item's own name.
     */
    private int userType;

    @Override
    protected void convertItem(BaseViewHolder holder, Object object) {
        bindSettleItem(holder, (SettleBean) object);
    }
    public PoliceManageListAdapter(int layoutResId, List<SettleBean> data, int type) {
        super(layoutResId, data);
        this.userType = type;
    }
    protected void bindSettleItem(BaseViewHolder holder, SettleBean item) {
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView ivStatus = holder.getView(R.id.iv_status);
        //userType==2 且 processType 为3或4时显示部门名称
        if(userType == 2&& item!=null && (item.getProcessType() == 3 || item.getProcessType() == 4)){
            tvName.setText(item.getDeptName());
        }else {
            tvName.setText(item.getName());
        }
        tvTime.setText(DateUtils.formatDate(item.getUpdateTime()));
        tvTitle.setText(item.getApplyCatelogName());
        // Only the four waiting codes get an icon and are made visible; every other code is hidden
        // in the default branch, so a recycled row never keeps the previous item's icon. A null
        // status code throws NullPointerException.
        switch (item.getStatusCode()) {
            case "waitCertificateAudit":
                ivStatus.setImageResource(R.drawable.icon_status_waitceraudit);
                ivStatus.setVisibility(View.VISIBLE);
                break;
            case "waitAudit":
                ivStatus.setImageResource(R.drawable.icon_status_waitaudit);
                ivStatus.setVisibility(View.VISIBLE);
                break;
            case "waitDate":
                ivStatus.setImageResource(R.drawable.icon_status_waitdate);
                ivStatus.setVisibility(View.VISIBLE);
                break;
            case "waitDo":
                ivStatus.setImageResource(R.drawable.icon_status_waitdo);
                ivStatus.setVisibility(View.VISIBLE);
                break;
            default:
                ivStatus.setVisibility(View.GONE);
                break;
        }
    }


}
