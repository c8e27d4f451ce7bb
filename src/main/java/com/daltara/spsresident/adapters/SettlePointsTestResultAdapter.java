/*
 * Shows SettlePointsBean results as a ranking of user names with a net score and a rank equal to
 * the layout position plus one. Positions 0 to 2 get the user_ranting medal drawables with white
 * text; later positions get a transparent background and basic_color text. Only position 9, the
 * tenth row, shows the user_ranting_more view and routes its taps to
 * OnMoreClickListener.onNetMore; every other row hides it.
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

public class SettlePointsTestResultAdapter extends BaseRecyclerViewAdapter {

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        convertTestResult(helper, (SettlePointsBean) item);
    }

    public SettlePointsTestResultAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }


    /**
     * Optional; when null, taps on the more view do nothing. It is read at tap time, so it may be
     * set after binding.
     */
    private OnMoreClickListener listener;

    protected void convertTestResult(BaseViewHolder helper, SettlePointsBean item){

        helper.setText(R.id.user_ranting_name, item.getUname());
        // The shown score is getZTotalscore minus getFTotalscore; for example 80 and 15 display
        // "65".
        helper.setText(R.id.user_ranting_points, String.valueOf(item.getZTotalscore()-item.getFTotalscore()));
        TextView number = helper.getView(R.id.user_ranting_num);

        if (helper.getLayoutPosition() == 0) {
            number.setText("01");
            number.setBackgroundResource(R.drawable.user_ranting_one);

            number.setTextColor(Color.WHITE);
        } else if (helper.getLayoutPosition() == 1) {
            number.setText("02");
            number.setBackgroundResource(R.drawable.user_ranting_two);
            number.setTextColor(Color.WHITE);
        } else if (helper.getLayoutPosition() == 2) {
            number.setText("03");
            number.setBackgroundResource(R.drawable.user_ranting_three);
            number.setTextColor(Color.WHITE);
        } else {
            // Position 4 shows "05" and position 9 shows "10"; only position 9 skips the leading
            // zero.
            if (helper.getLayoutPosition() != 9) {
                number.setText("0" + (helper.getLayoutPosition() + 1));
            } else {
                number.setText("" + (helper.getLayoutPosition() + 1));
            }

            // Reset because a recycled holder may still carry a medal drawable from positions 0 to
            // 2.
            number.setBackgroundResource(R.color.transparent);
            number.setTextColor(mContext.getResources().getColor(R.color.basic_color));
        }


        // Visibility is set in both branches so recycled rows hide the more view unless they are
        // at position 9.
        if (helper.getLayoutPosition() == 9) {
            helper.setVisible(R.id.user_ranting_more, true);
            helper.setOnClickListener(R.id.user_ranting_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNetMore();
                    }
                }
            });
        } else {
            helper.setVisible(R.id.user_ranting_more, false);
        }
    }


    public interface OnMoreClickListener {

        void onNetMore();
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }
}
