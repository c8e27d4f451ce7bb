/*
 * Binds alarm records into rows showing the reporter avatar, a date, the description or title, and
 * a coloured processing status. The base adapter hands each item to convertItem, which casts it
 * before bindItem fills the views.
 */
package com.daltara.spsresident.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.RoundedImageView;

import java.util.List;

public class AlertAdapter extends BaseRecyclerViewAdapter {
    /**
     * Every item in the data list must be an AlarmInfo, or this cast throws.
     */
    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        bindItem(helper, (AlarmInfo) item);
    }

    public AlertAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder holder, AlarmInfo alarmInfo) {
        RoundedImageView alert_item_icon = holder.getView(R.id.vw_alert_item_icon);
        String headImg = alarmInfo.getReporterImg();

        // An empty avatar address shows the default head image without starting a network load.
        if (TextUtils.isEmpty(headImg)) {
            alert_item_icon.setDefaultImageResId(R.drawable.default_head_image);
        } else  { 
            GlideUtils.loadImage(mContext, headImg, alert_item_icon);
        }

        TextView alert_item_date = holder.getView(R.id.vw_alert_item_date);
        alert_item_date.setText(DateUtils.formatData(alarmInfo.getCreatetime()));
        TextView alert_item_name = holder.getView(R.id.vw_alert_item_name);
        // The description is shown whenever it is non-empty; otherwise the title is used.
        String description = alarmInfo.getDescription();
        if (!TextUtils.isEmpty(description)) {
            alert_item_name.setText(description);
        }else {
            alert_item_name.setText(alarmInfo.getTitle());
        }
        TextView alert_item_status = holder.getView(R.id.vw_alert_item_status);
        // Statuses 0, 1 and 3 each set their own label and colour. Any other value leaves the
        // status view's current text and colour as they are.
        int state = alarmInfo.getStatus();
        if (state == 0) {
            alert_item_status.setText(R.string.undeal);
            alert_item_status.setTextColor(Color.RED);
        } else if (state == 1) {
            alert_item_status.setText(R.string.deal);
            alert_item_status.setTextColor(Color.parseColor("#2ed1aa"));
        } else if (state == 3) {
            alert_item_status.setText(R.string.has_appoint);
            alert_item_status.setTextColor(Color.parseColor("#4094EC"));
        }
    }
}
