/*
 * Shows SettlePointsBean entries as a ranking of user names with a net score, using the holder's
 * layout position directly as the rank number. Positions 1 to 3 get the user_ranting_one/two/three
 * drawables behind white numbers; other positions get a transparent background with basic_color
 * numbers. Rows alternate between yellow_list_bg and white by position parity.
 */
package com.daltara.spsresident.adapters;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SettlePointsBean;

import java.util.List;

public class SettleRantingAdapter extends BaseRecyclerViewAdapter {

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        convertRanting(helper, (SettlePointsBean) item);
    }

    public SettleRantingAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void convertRanting(BaseViewHolder helper, SettlePointsBean item){

        helper.setText(R.id.ranting_name, item.getUname());
        // The score is getZTotalscore minus getFTotalscore, so 50 and 20 display "30".
        helper.setText(R.id.ranting_point, String.valueOf(item.getZTotalscore()-item.getFTotalscore()));
        TextView number = helper.getView(R.id.ranting_num);
        View background = helper.getView(R.id.ranting_view);

        if (helper.getLayoutPosition() == 1) {
            number.setText("01");
            number.setTextColor(Color.WHITE);
            background.setBackgroundResource(R.drawable.user_ranting_one);
        } else if (helper.getLayoutPosition() == 2) {
            number.setText("02");
            number.setTextColor(Color.WHITE);

            background.setBackgroundResource(R.drawable.user_ranting_two);
        } else if (helper.getLayoutPosition() == 3) {
            number.setText("03");
            number.setTextColor(Color.WHITE);
            background.setBackgroundResource(R.drawable.user_ranting_three);
        } else {

            // Pads to two digits: position 4 shows "04", position 10 shows "10", and position 0
            // falls here and shows "00".
            if (helper.getLayoutPosition() < 10) {
                number.setText("0" + helper.getLayoutPosition());
            } else {
                number.setText("" + helper.getLayoutPosition());
            }

            // Reset because recycled holders may still carry a medal drawable from positions 1 to
            // 3.
            background.setBackgroundResource(R.color.transparent);
            number.setTextColor(mContext.getResources().getColor(R.color.basic_color));
        }

        // Odd positions get yellow_list_bg and even ones white; for example position 3 is yellow
        // and position 4 is white.
        helper.setBackgroundRes(R.id.ranting_bg, helper.getLayoutPosition() % 2 == 1 ? R.color.yellow_list_bg : R.color.white);
    }



}
