/*
 * Shows OnlineSettleBean entries as a ranking with name, score and a rank number taken from the
 * holder's layout position, which is used as the rank directly. Positions 1 to 3 get the
 * net_ranting_one/two/three drawables behind white numbers. Other positions get a transparent
 * background and points_blue numbers, and every row alternates background colour by position
 * parity.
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

public class SettleOnlineAdapter extends BaseRecyclerViewAdapter {

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        // The raw list element is cast unchecked; every element must be an OnlineSettleBean.
        convertOnline(helper, (OnlineSettleBean) item);
    }

    public SettleOnlineAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void convertOnline(BaseViewHolder helper, OnlineSettleBean item) {

        helper.setText(R.id.ranting_name, item.getName());
        // The score is converted with String.valueOf so setText gets text rather than a number.
        helper.setText(R.id.ranting_point, String.valueOf(item.getScore()));
        TextView number = helper.getView(R.id.ranting_num);
        View background = helper.getView(R.id.ranting_view);

        if (helper.getLayoutPosition() == 1) {
            number.setText("01");
            number.setTextColor(Color.WHITE);
            background.setBackgroundResource(R.drawable.net_ranting_one);
        } else if (helper.getLayoutPosition() == 2) {
            number.setText("02");
            number.setTextColor(Color.WHITE);

            background.setBackgroundResource(R.drawable.net_ranting_two);
        } else if (helper.getLayoutPosition() == 3) {
            number.setText("03");
            number.setTextColor(Color.WHITE);
            background.setBackgroundResource(R.drawable.net_ranting_three);
        } else {

            // Pads to two digits: position 7 shows "07", position 12 shows "12", and position 0
            // falls here and shows "00".
            if (helper.getLayoutPosition() < 10) {
                number.setText("0" + helper.getLayoutPosition());
            } else {
                number.setText("" + helper.getLayoutPosition());
            }

            // The background is reset here because recycled holders may still carry a medal
            // drawable from positions 1 to 3.
            background.setBackgroundResource(R.color.transparent);
            number.setTextColor(mContext.getResources().getColor(R.color.points_blue));
        }

        // Odd positions get blue_list_bg and even ones white; for example position 1 is blue and
        // position 2 is white.
        helper.setBackgroundRes(R.id.ranting_bg, helper.getLayoutPosition() % 2 == 1 ? R.color.blue_list_bg : R.color.white);
    }

}
