/*
 * Binds charity activity rows from ContentsBean items: title, summary, a time, a status badge and
 * a summary image; convertItem casts each item and hands it to bindItem.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class CharitableActivitiesAdapter extends BaseRecyclerViewAdapter {
	public CharitableActivitiesAdapter(int layoutResId, List datas) {
		super(layoutResId, datas);
	}

	@Override
	protected void convertItem(BaseViewHolder helper, Object item) {
		bindItem(helper, (ContentsBean) item);
	}


	protected void bindItem(BaseViewHolder holder, ContentsBean item) {
		// Only iv and iv_activity_status are used below; text is set through the holder by id.
		ImageView iv = holder.getConvertView().findViewById(R.id.iv_image);
		TextView title = holder.getConvertView().findViewById(R.id.tv_title);
		TextView time = holder.getConvertView().findViewById(R.id.tv_time);
		TextView description = holder.getConvertView().findViewById(R.id.tv_description);
		ImageView iv_activity_status = holder.getConvertView().findViewById(R.id.iv_activity_status);
		// A null item binds nothing, so a recycled row keeps what it showed before.
		if (item != null) {
			holder.setText(R.id.tv_title, item.getTitle());
			holder.setText(R.id.tv_description, item.getSummary());
			long updateTimestamp = item.getUpdatetime();
			long createTimestamp = item.getCreatetime();
			// The update time wins when it is positive, otherwise the create time is shown. With
			// update 0 and create 1500, 1500 is formatted.
			holder.setText(R.id.tv_time, updateTimestamp > 0 ? DateUtils.formatDate(updateTimestamp) : DateUtils.formatDate(createTimestamp));
			int activityStatus = item.getActivityStatus();
			// Only statuses 0, 1 and 2 have badges; any other value leaves the badge a recycled
			// row showed earlier.
			if (activityStatus == 0) {
				GlideUtils.loadImage(mContext, R.drawable.order_will_start, iv_activity_status);
			} else if (activityStatus == 1) {
				GlideUtils.loadImage(mContext, R.drawable.charitable_underway, iv_activity_status);
			} else if (activityStatus == 2) {
				GlideUtils.loadImage(mContext, R.drawable.recovery_finish, iv_activity_status);
			}

			// An empty summary image skips loading and clears whatever image the view last
			// showed.
			if (!TextUtils.isEmpty(item.getSummaryImg())) {
				GlideUtils.loadImage(mContext, item.getSummaryImg(), iv);
			} else {
				iv.setImageDrawable(null);
			}
		}
	}
}
