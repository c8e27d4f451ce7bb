/*
 * Shows a user's booked recycling events as list rows. Each row has the event title, picture,
 * start time, address and head count, plus a phase badge and cancel and sign-in buttons. Button
 * states come from the booking status and, for status 1, from where the current time in seconds
 * falls against the event's start and end times. Row, cancel and sign-in taps go to an
 * OrderedActionListener, each behind a fast-double-click check.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.bean.OrderedRecovery;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.ToastUtils;

import java.util.List;

/**
 * 我的预约的回收品列表适配器
 */

public class MyOrderedListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Set once in the constructor and may be null; when it is, taps do nothing except the cancel
     * toasts.
     */
    private  final OrderedActionListener listener;

    @Override
    protected void convertItem(BaseViewHolder holder, Object item) {
        fillOrderedItem(holder, ((OrderedRecovery) item));
    }

    public MyOrderedListAdapter(int layoutResId, List<OrderedRecovery> data, OrderedActionListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    protected void fillOrderedItem(BaseViewHolder holder, final OrderedRecovery recovery) {
        View item_ll = holder.getView(R.id.item_ll);
        TextView orderedTitleTv = holder.getView(R.id.ordered_title_tv);
        ImageView orderedStatusIv = holder.getView(R.id.ordered_status_iv);
        ImageView orderedIv = holder.getView(R.id.ordered_iv);
        TextView orderedDayTv = holder.getView(R.id.ordered_day_tv);
        TextView orderedAddressTv = holder.getView(R.id.ordered_address_tv);
        TextView orderedNumberTv = holder.getView(R.id.ordered_number_tv);

        TextView orderedCancelTv = holder.getView(R.id.ordered_cancel_tv);
        TextView orderedCheckedTv = holder.getView(R.id.ordered_checked_tv);
        ImageView orderedCheckedListIv = holder.getView(R.id.ordered_checked_iv);
        ImageView orderedCancelListIv = holder.getView(R.id.ordered_cancel_iv);
        LinearLayout cancelLayout = holder.getView(R.id.ordered_cancel_ll);
        LinearLayout checkedLayout = holder.getView(R.id.ordered_checked_ll);

        // Every field shown below is read from this content bean, so each booking must carry
        // non-null content info.
        final ContentsBean contentInfo = recovery.getContentInfo();

        orderedTitleTv.setText(contentInfo.getTitle());
        String summaryImg = contentInfo.getSummaryImg();
        GlideUtils.loadImage(mContext, summaryImg, R.drawable.login_logo, R.drawable.login_logo, orderedIv);
        long starttime = contentInfo.getStarttime();
        orderedDayTv.setText(mContext.getResources().getString(R.string.ordered_time) + DateUtils.formatData(starttime));

        orderedAddressTv.setText(mContext.getResources().getString(R.string.ordered_address) + contentInfo.getStartaddr());
        orderedNumberTv.setText(mContext.getResources().getString(R.string.ordered_number) + contentInfo.getPersonnum());

        int status = recovery.getStatus();
        // Rows are recycled, and the status 2 branch overwrites the sign-in label. On a view's
        // first bind its layout label is saved in the tag. Every bind then restores that label
        // first, so a row reused from a status 2 booking does not keep the overwritten text.
        if (orderedCheckedTv.getTag() == null) {
            orderedCheckedTv.setTag(orderedCheckedTv.getText());
        }
        orderedCheckedTv.setText((CharSequence) orderedCheckedTv.getTag());
        // Status 0 and 2 disable both actions; status 2 also relabels the sign-in button. Other
        // status values leave the buttons' enabled states as they are.
        if (status == 0) {
            checkedLayout.setEnabled(false);
            checkedLayout.setClickable(false);
            orderedCheckedListIv.setSelected(false);
            orderedCheckedTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            cancelLayout.setEnabled(false);
            cancelLayout.setClickable(false);
            orderedCancelListIv.setSelected(false);
            orderedCancelTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == 2) {
            checkedLayout.setEnabled(false);
            checkedLayout.setClickable(false);
            orderedCheckedListIv.setSelected(false);
            orderedCheckedTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            orderedCheckedTv.setText(mContext.getString(R.string.have_checking));
            cancelLayout.setEnabled(false);
            cancelLayout.setClickable(false);
            orderedCancelListIv.setSelected(false);
            orderedCancelTv.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else if (status == 1){
            // 根据当前时间与签到起止时间设置按钮状态
            long time = System.currentTimeMillis()/1000;
            if(time > contentInfo.getEndtime()){ // 签到结束时间早于当前时间
                checkedLayout.setEnabled(false);
                checkedLayout.setClickable(false);
                orderedCheckedListIv.setSelected(false);
                orderedCheckedTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                cancelLayout.setEnabled(false);
                cancelLayout.setClickable(false);
                orderedCancelListIv.setSelected(false);
                orderedCancelTv.setTextColor(mContext.getResources().getColor(R.color.gray));
            } else if(time < contentInfo.getEndtime() && time > contentInfo.getStarttime()){ // 签到开始时间早于当前时间 && 签到结束时间晚于当前时间
                checkedLayout.setEnabled(true);
                checkedLayout.setClickable(true);
                orderedCheckedListIv.setSelected(true);
                orderedCheckedTv.setTextColor(mContext.getResources().getColor(R.color.basic_color));
                cancelLayout.setEnabled(true);
                cancelLayout.setClickable(true);
                orderedCancelListIv.setSelected(true);
                orderedCancelTv.setTextColor(mContext.getResources().getColor(R.color.basic_color));
            }else{
                checkedLayout.setEnabled(false);
                checkedLayout.setClickable(false);
                orderedCheckedListIv.setSelected(false);
                orderedCheckedTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                cancelLayout.setEnabled(true);
                cancelLayout.setClickable(true);
                orderedCancelListIv.setSelected(true);
                orderedCancelTv.setTextColor(mContext.getResources().getColor(R.color.basic_color));
            }
        }

        // The phase badge depends only on the time, with one exception. Past the end it shows
        // finished, between start and end it shows in progress, and before the start it shows
        // booking open. The exception is a status 0 booking before the start, which shows the
        // booking-finished image instead.
        int time = (int) (System.currentTimeMillis()/1000);
        long endTime = contentInfo.getEndtime();
        contentInfo.getStarttime();
        if (time > endTime) {
            orderedStatusIv.setImageResource(R.drawable.recovery_finish);
        } else if (time < starttime) {
            orderedStatusIv.setImageResource(R.drawable.ordering);
            if (status == 0) {
                orderedStatusIv.setImageResource(R.drawable.order_finish);
            }
        } else {
            orderedStatusIv.setImageResource(R.drawable.order_go_on);
        }

        item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters repeated taps before anything reaches the listener.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (listener != null) {
                        listener.onRootClick(recovery);
                    }

                }
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The status is read again at tap time. Only status 1 reaches onItemClick,
                    // status 0 and 2 show a toast, and any other value does nothing.
                    if (recovery.getStatus() == 1) {
                        if (listener != null) {
                            listener.onItemClick(recovery);
                        }
                    } else if (recovery.getStatus() == 0) {
                        ToastUtils.ToastShort(mContext, R.string.have_cancel);
                    } else if (recovery.getStatus() == 2) {
                        ToastUtils.ToastShort(mContext, R.string.have_checking);
                    }

                }
            }
        });
        checkedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    if (listener != null) {
                        // No status check here; whether sign-in can be tapped depends only on the
                        // enabled state set above.
                        listener.onCheckedClick(recovery);
                    }

                }
            }
        });

    }

    /**
     * onItemClick is the cancel action, onCheckedClick the sign-in action, and onRootClick a tap
     * anywhere on the row.
     */
    public interface OrderedActionListener {
        void onItemClick(OrderedRecovery recovery);
        void onCheckedClick(OrderedRecovery recovery);
        void onRootClick(OrderedRecovery recovery);
    }
}
