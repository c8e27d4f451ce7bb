/*
 * Lists meeting notices with topic, message and creation time. Each row has a swipe-menu delete
 * button that takes the row out of the adapter, then reports the removed position and notice to an
 * optional OnDeleteListener.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.NotifyInfoBean;
import com.daltara.spsresident.utils.DateUtils;
import com.tubb.smrv.SwipeMenuLayout;

import java.util.List;

/**
 * 会议通知列表适配器
 */

public class NotifyInfoListAdapter extends BaseRecyclerViewAdapter {

    @Override
    protected void convertItem(BaseViewHolder holder, Object item) {
        fillNotifyItem(holder, ((NotifyInfoBean) item));
    }

    public NotifyInfoListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void fillNotifyItem(final BaseViewHolder holder, final NotifyInfoBean info) {
        // The handler captures this holder; the position is read once, before the row is removed,
        // and that value is used for both the removal and the listener.
        holder.getView(R.id.swipemenu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getConvertView() instanceof SwipeMenuLayout) {
                    ((SwipeMenuLayout) holder.getConvertView()).e();
                }
                int position = holder.getAdapterPosition();
                // The row is removed before the listener is told, so the listener already sees the
                // list without the notice, and position is where the notice used to be.
                remove(position);
                if (listener != null) {
                    listener.onItemDelete(position, info);
                }

            }
        });
        TextView meeting_topic_tv = holder.getView(R.id.tv_meeting_topic);
        meeting_topic_tv.setText(info.getTopic());
        TextView notice_title_tv = holder.getView(R.id.notice_title_tv);
        notice_title_tv.setText(info.getMessage());
        TextView notice_time_tv = holder.getView(R.id.notice_time_tv);
        // createtime is in seconds and is multiplied by the long 1000L, so the milliseconds value
        // cannot overflow int. For example, 1,600,000,000 s becomes 1,600,000,000,000 ms, far
        // beyond the int range.
        notice_time_tv.setText(DateUtils.formatData(info.getCreatetime()*1000L));
    }

    /**
     * Package-private and null until setListener is called; until then, a delete only removes the
     * row.
     */
    OnDeleteListener listener;

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onItemDelete(int position, NotifyInfoBean info);
    }
}
