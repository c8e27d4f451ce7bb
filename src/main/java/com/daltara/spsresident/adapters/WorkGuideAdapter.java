/*
 * Binds work-guide entries to rows that show a title, a formatted time and a summary. convertItem
 * casts each item to ContentsBean and bindGuide fills the three text views.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.utils.DateUtils;

import java.util.List;

public class WorkGuideAdapter extends BaseRecyclerViewAdapter {
    @Override
    protected void convertItem(BaseViewHolder holder, Object o) {
        bindGuide(holder, (ContentsBean) o);
    }

    public WorkGuideAdapter(int res, List contentsBeanList) {
        super(res, contentsBeanList);
    }

    protected void bindGuide(BaseViewHolder holder, ContentsBean data) {
        TextView titleView = holder.getView(R.id.work_guide_title);
        titleView.setText(data.getTitle());

        TextView timeView = holder.getView(R.id.work_guide_time);
        // A positive creation time is shown; zero or a negative value falls back to the update
        // time. For example, createtime 0 with an update time set shows the update date.
        if(data.getCreatetime() > 0) {
            timeView.setText(DateUtils.formatDate(data.getCreatetime()));
        }else {
            timeView.setText(DateUtils.formatDate(data.getUpdatetime()));
        }

        TextView summaryView = holder.getView(R.id.work_guide_summary);
        summaryView.setText(data.getSummary());
    }
}
