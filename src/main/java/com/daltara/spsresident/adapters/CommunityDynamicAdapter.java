/*
 * Binds content rows showing a title, a date and a time split from one timestamp, a summary image
 * and summary text; convertItem casts each item to ContentsBean and calls bindItem.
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

public class CommunityDynamicAdapter  extends BaseRecyclerViewAdapter {

	public CommunityDynamicAdapter(int layoutResId, List datas){
		super(layoutResId,datas);
	}

	@Override
	protected void convertItem(BaseViewHolder helper, Object item) {
		bindItem(helper, (ContentsBean) item);
	}

	/**
	 * The item is used without a null check, so every entry in the list must be non-null.
	 */
	protected void bindItem(BaseViewHolder holder, ContentsBean item) {
		TextView vw_content_item_title_title=holder.getView(R.id.vw_content_item_title_title);
		vw_content_item_title_title.setText(item.getTitle());
		// The create time wins when positive, the reverse of the charity adapter's rule. With
		// create 0 and update 900, 900 feeds both the date and the time text.
		long time=item.getCreatetime()>0?item.getCreatetime():item.getUpdatetime();
		String strDate= DateUtils.toYearMonthDay(time);
		String strTime= DateUtils.formatHourMinuteSecond(time);
		TextView vw_content_item_title_date=holder.getView(R.id.vw_content_item_title_date);
		TextView vw_content_item_title_time=holder.getView(R.id.vw_content_item_title_time);
		vw_content_item_title_date.setText(strDate);
		vw_content_item_title_time.setText(strTime);

		ImageView vw_content_item_summary_img=holder.getView(R.id.vw_content_item_summary_img);
		String url=item.getSummaryImg();
		// The same default drawable is passed for both image fallbacks.
		GlideUtils.loadImage(mContext, url,R.drawable.default_rect_image,R.drawable.default_rect_image,vw_content_item_summary_img);

		TextView vw_content_item_summary_text=holder.getView(R.id.vw_content_item_summary_text);
		vw_content_item_summary_text.setText(item.getSummary());
	}
}
