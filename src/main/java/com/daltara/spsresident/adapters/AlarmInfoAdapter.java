/*
 * Binds alarm records into list rows. Each row has a title line built from the record type and the
 * reporter name, a formatted creation time, and a round reporter portrait with a default head
 * image.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.RoundedImageView;

public class AlarmInfoAdapter extends BaseQuickAdapter<AlarmInfo, BaseViewHolder> {
    public AlarmInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmInfo item) {
        // The record's own title is used only when the type is not 1, 2 or 3. For those three
        // types the line becomes a type label, two spaces, a user label, " : " and the reporter
        // name. For example, type 2 with an empty reporter gives the police-report label and the
        // report-user label, followed by " : " with nothing after it.
        String type = item.getTitle();
        String content = item.getReporterName();
        if (TextUtils.isEmpty(content)){
            content = "";
        }
        int infoType = item.getType();
        if (1 == infoType) {
            type = mContext.getApplicationContext().getResources().getString(R.string.residents_alert) + "  " +  mContext.getApplicationContext().getResources().getString(R.string.detail_alert_user) + " : "  + content;
        } else if (2 == infoType) {
            type = mContext.getApplicationContext().getResources().getString(R.string.police_report) + "  " +  mContext.getApplicationContext().getResources().getString(R.string.detail_report_user) + " : "  + content;
        } else if (3 == infoType) {
            type = mContext.getApplicationContext().getResources().getString(R.string.residents_report) + "  " +  mContext.getApplicationContext().getResources().getString(R.string.detail_report_user) + " : " + content;
        }
        helper.setText(R.id.tv_title, type);
        // The creation time is multiplied by 1000 in long arithmetic before formatting, so it is
        // read as seconds. Zero or a negative value clears the text, so a reused row does not keep
        // an old date.
        if (item.getCreatetime() > 0) {
            helper.setText(R.id.tv_description, DateUtils.formatDate(item.getCreatetime() * 1000L));
        }else {
            helper.setText(R.id.tv_description, "");
        }
        RoundedImageView portrait = helper.getView(R.id.iv_portrait);
        GlideUtils.loadCircleImage(mContext , portrait, item.getReporterImg(), R.drawable.default_head_image);
    }
}
