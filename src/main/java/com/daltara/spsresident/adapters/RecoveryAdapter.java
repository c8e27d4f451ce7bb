/*
 * Binds ContentsBean items as event rows showing title, formatted start time, summary image,
 * summary text, a person count and a status icon. The icon compares the current time in seconds
 * with the item's start and end times, so those fields are read as seconds.
 */
package com.daltara.spsresident.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class RecoveryAdapter extends BaseRecyclerViewAdapter {

    public RecoveryAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        ContentsBean contents = (ContentsBean) item;
        bindRecovery(helper, contents);
    }

    protected void bindRecovery(BaseViewHolder baseViewHolder, ContentsBean contents) {
        TextView tvTitle = baseViewHolder.getView(R.id.recovery_title_tv);
        tvTitle.setText(contents.getTitle());

        TextView tvTime = baseViewHolder.getView(R.id.recovery_time_tv);
        tvTime.setText(DateUtils.formatData(contents.getStarttime()));

        ImageView iv = baseViewHolder.getView(R.id.recovery_iv);
        String imgUrl = contents.getSummaryImg();
        // The same default_rect_image is passed twice to GlideUtils.loadImage alongside the item's
        // URL.
        GlideUtils.loadImage(mContext,imgUrl,R.drawable.default_rect_image,R.drawable.default_rect_image,iv);

        TextView tvContent = baseViewHolder.getView(R.id.recovery_content_tv);
        tvContent.setText(contents.getSummary());

        TextView tvNumber = baseViewHolder.getView(R.id.recovery_number_tv);
        // The count is joined directly to the ordered_person string, with no separator.
        tvNumber.setText(contents.getPersonnum() + mContext.getResources().getString(R.string.ordered_person));

        // Status icon derived from the current time (seconds) against the start/end window
        ImageView ivStatu = baseViewHolder.getView(R.id.order_statu_iv);
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        long endTime = contents.getEndtime();
        long startTime = contents.getStarttime();
        // Checks run in order: past the end first, then before the start, otherwise in progress.
        // Example: start 1000, end 2000, now 1500 gives order_go_on; now 2500 gives
        // recovery_finish; now exactly 2000 still counts as in progress.
        if (nowTime > endTime) {
            ivStatu.setImageResource(R.drawable.recovery_finish);
        } else if (nowTime < startTime) {
            ivStatu.setImageResource(R.drawable.ordering);
        } else {
            ivStatu.setImageResource(R.drawable.order_go_on);
        }

    }

}
