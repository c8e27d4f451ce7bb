/*
 * Shows OnlineSettleBean results as a ranking in which the displayed rank is the layout position
 * plus one. Positions 0 to 2 get medal drawables on the number view with white text; later
 * positions get a transparent background and points_blue text. Only position 9, the tenth row,
 * shows the more view and wires it to OnMoreClickListener; every other row hides that view.
 */
package com.daltara.spsresident.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.OnlineSettleBean;

import java.util.List;

public class SettlePointsOnlineResultAdapter extends BaseRecyclerViewAdapter {

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        convertOnlineResult(helper, (OnlineSettleBean) item);
    }

    public SettlePointsOnlineResultAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }


    /**
     * Optional; when null, taps on the more view do nothing. The click handler reads the field at
     * tap time, so setting it after binding still takes effect.
     */
    private OnMoreClickListener listener;

    protected void convertOnlineResult(BaseViewHolder helper, OnlineSettleBean item) {

        helper.setText(R.id.net_ranting_name, item.getName());
        helper.setText(R.id.net_ranting_points, String.valueOf(item.getScore()));
        TextView number = helper.getView(R.id.net_ranting_num);

        if (helper.getLayoutPosition() == 0) {
            number.setText("01");
            number.setBackgroundResource(R.drawable.net_ranting_one);

            number.setTextColor(Color.WHITE);
        } else if (helper.getLayoutPosition() == 1) {
            number.setText("02");
            number.setBackgroundResource(R.drawable.net_ranting_two);
            number.setTextColor(Color.WHITE);
        } else if (helper.getLayoutPosition() == 2) {
            number.setText("03");
            number.setBackgroundResource(R.drawable.net_ranting_three);
            number.setTextColor(Color.WHITE);
        } else {
            // Position 3 shows "04" and position 9 shows "10". Only position 9 skips the leading
            // zero.
            if (helper.getLayoutPosition() != 9) {
                number.setText("0" + (helper.getLayoutPosition() + 1));
            } else {
                number.setText("" + (helper.getLayoutPosition() + 1));
            }

            // Reset because a recycled holder may still carry a medal drawable from positions 0 to
            // 2.
            number.setBackgroundResource(R.color.transparent);
            number.setTextColor(mContext.getResources().getColor(R.color.points_blue));
        }


        // Visibility is set in both branches because recycled holders that once showed position 9
        // must hide the more view again.
        if (helper.getLayoutPosition() == 9) {
            helper.setVisible(R.id.net_ranting_more, true);
            helper.setOnClickListener(R.id.net_ranting_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        } else {
            helper.setVisible(R.id.net_ranting_more, false);
        }
    }

    public interface OnMoreClickListener{

        void onMoreClick();
    }

    public void setOnMoreClickListener(OnMoreClickListener listener){
        this.listener = listener;
    }




}
