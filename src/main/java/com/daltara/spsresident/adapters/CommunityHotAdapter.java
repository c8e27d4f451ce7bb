/*
 * Binds mixed content rows: the first summary image, title, summary, a time and a category label
 * chosen from the item type. Text resources come from the application context rather than the
 * adapter's context.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class CommunityHotAdapter extends BaseRecyclerViewAdapter {

	public CommunityHotAdapter(int layoutResId, List datas) {
		super(layoutResId, datas);
	}

	@Override
	protected void convertItem(BaseViewHolder helper, Object item) {
		bindItem(helper, (ContentsBean) item);
	}

	protected void bindItem(BaseViewHolder holder, ContentsBean item) {
		ImageView mIv = holder.getView(R.id.community_hot_item_iv);
		TextView title = holder.getView(R.id.community_hot_item_title);
		TextView summary = holder.getView(R.id.community_hot_item_summary);
		TextView time = holder.getView(R.id.community_hot_item_time);
		TextView type=holder.getView(R.id.community_hot_item_type);

		// A null item binds nothing, so the row keeps its previous content.
		if (item != null) {
			Context context = DaltaraApplicationLike.getInstance().getAppContext();
			// Only the first entry of a comma-separated list is shown. For "a.jpg,b.jpg", "a.jpg"
			// is loaded. A null or empty value shows the default image.
			if (item.getSummaryImg() != null && item.getSummaryImg().length() > 0) {
				GlideUtils.loadImage(
						context,
								item.getSummaryImg().split(",")[0],
						R.drawable.default_rect_image,
						R.drawable.default_rect_image,
						mIv);
			} else {
				mIv.setImageResource(R.drawable.default_rect_image);
			}

			title.setText(item.getTitle());
			summary.setText(item.getSummary());
			long updateTimestamp = item.getUpdatetime();
			long createTimestamp =item.getCreatetime();
			// The create time is preferred when positive, otherwise the update time is formatted.
			time.setText(createTimestamp>0?DateUtils.formatDate(createTimestamp):DateUtils.formatDate(updateTimestamp));
			// Types 1 to 6 and 8 each have a label; 7 or any other value leaves the label text the
			// row showed before.
			int start=item.getType();
			if(start==1) {
				type.setText(context.getResources().getString(R.string.work_guide));
			}else if(start==2){
				type.setText(context.getResources().getString(R.string.recovery_activity));
			}else if(start==3){
				type.setText(context.getResources().getString(R.string.interaction_charity_event));
			}else if(start==4){
				type.setText(context.getResources().getString(R.string.health_plan));
			}else if(start==5){
				type.setText(context.getResources().getString(R.string.health_life));
			}else if(start==6){
				type.setText(context.getResources().getString(R.string.health_tips));
			}else if(start==8){
				type.setText(context.getResources().getString(R.string.community_dynamic));
			}
		}
	}
}
