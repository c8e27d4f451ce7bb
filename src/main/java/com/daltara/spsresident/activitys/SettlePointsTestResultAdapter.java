/*
 * Binds one ranking row per SettlePointsBean, filling two sets of rank, name and points views in
 * the same item, both from the same bean. The rank badge and the "more" link depend only on the
 * row's layout position. Positions 1 to 3 get their own badge drawable and white text; other
 * positions get a transparent background and a plain colour. Only position 10 shows the more
 * links, which report back through the RankingMoreListener set by the owner.
 */
package com.daltara.spsresident.activitys;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SettlePointsBean;

public class SettlePointsTestResultAdapter extends BaseRecyclerViewAdapter {
	/**
	 * May stay null; taps on the more links then do nothing.
	 */
	private RankingMoreListener moreListener;

	@Override
	protected void convertItem(BaseViewHolder helper, Object item) {
		// The cast is unchecked, so the data list must hold only SettlePointsBean items.
		SettlePointsBean bean = (SettlePointsBean) item;
		bindItem(helper, bean);
	}

	protected void bindItem(BaseViewHolder helper, SettlePointsBean bean) {
        /**
         * 展示测试排名
         */
		helper.setText(R.id.user_ranting_name, bean.getUname());
		// Shown points are the Z total minus the F total, for example 120 and 20 give "100"; the
		// result can be negative.
		helper.setText(R.id.user_ranting_points, String.valueOf(bean.getZTotalscore()-bean.getFTotalscore()));
		TextView userRantingTxt = helper.getView(R.id.user_ranting_num);
		// The rank number comes from getLayoutPosition, not from the bean, so row order decides
		// the number shown; position 1 gives "01".
		if (helper.getLayoutPosition() == 1){
			userRantingTxt.setText("01");
			userRantingTxt.setBackgroundResource(R.drawable.user_ranting_one);
			userRantingTxt.setTextColor(Color.WHITE);
		}else if(helper.getLayoutPosition() == 2){
			userRantingTxt.setText("02");
			userRantingTxt.setBackgroundResource(R.drawable.user_ranting_two);
			userRantingTxt.setTextColor(Color.WHITE);
		}else if(helper.getLayoutPosition() == 3){
			userRantingTxt.setText("03");
			userRantingTxt.setBackgroundResource(R.drawable.user_ranting_three);
			userRantingTxt.setTextColor(Color.WHITE);
		}else {
			// Every position other than 10 gets a "0" prefix: position 7 shows "07", while
			// position 10 shows "10".
			if (helper.getLayoutPosition() != 10){
				userRantingTxt.setText("0"+helper.getLayoutPosition());
			}else {
				userRantingTxt.setText(""+helper.getLayoutPosition());
			}
			userRantingTxt.setBackgroundResource(R.color.transparent);
            userRantingTxt.setTextColor(mContext.getResources().getColor(R.color.basic_color));
		}
		// The link is shown, and its listener set, only at position 10. Every other row hides it
		// explicitly, because a recycled row view may have shown it before.
		if (helper.getLayoutPosition() == 10){
			helper.setVisible(R.id.user_ranting_more,true);
            helper.setOnClickListener(R.id.user_ranting_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onTestMore();
                    }
                }
            });
		}else {
			helper.setVisible(R.id.user_ranting_more,false);
		}
        /**
         * 当前实际积分排名
         */
        helper.setText(R.id.net_ranting_name, bean.getUname());
        helper.setText(R.id.net_ranting_points, String.valueOf(bean.getZTotalscore()-bean.getFTotalscore()));
        // Same rules as the test block above, but using the net_ranting views, their own badges,
        // and points_blue instead of basic_color.
        TextView netRantingTxt = helper.getView(R.id.net_ranting_num);
        if (helper.getLayoutPosition() == 1){
            netRantingTxt.setText("01");
            netRantingTxt.setBackgroundResource(R.drawable.net_ranting_one);
            netRantingTxt.setTextColor(Color.WHITE);
        }else if(helper.getLayoutPosition() == 2){
            netRantingTxt.setText("02");
            netRantingTxt.setBackgroundResource(R.drawable.net_ranting_two);
            netRantingTxt.setTextColor(Color.WHITE);
        }else if(helper.getLayoutPosition() == 3){
            netRantingTxt.setText("03");
            netRantingTxt.setBackgroundResource(R.drawable.net_ranting_three);
            netRantingTxt.setTextColor(Color.WHITE);
        }else {
            if (helper.getLayoutPosition() != 10){
                netRantingTxt.setText("0"+helper.getLayoutPosition());
            }else {
                netRantingTxt.setText(""+helper.getLayoutPosition());
            }
            netRantingTxt.setBackgroundResource(R.color.transparent);
            netRantingTxt.setTextColor(mContext.getResources().getColor(R.color.points_blue));
        }
        if (helper.getLayoutPosition() == 10){
            helper.setVisible(R.id.net_ranting_more,true);
            helper.setOnClickListener(R.id.net_ranting_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onNetMore();
                    }
                }
            });
        }else {
            helper.setVisible(R.id.net_ranting_more,false);
        }

	}

	/**
	 * Protected, and passes layout id 0 with no initial data to the base adapter.
	 */
	protected SettlePointsTestResultAdapter() {
		super(0, null);
	}

	public void setRankingMoreListener(RankingMoreListener moreListener) {
		this.moreListener = moreListener;
	}

	/**
	 * onTestMore is fired from the test ranking row's more link, and onNetMore from the current
	 * points ranking row's link.
	 */
	public interface RankingMoreListener {
		void onTestMore();
		void onNetMore();
	}
}
