/*
 * Binds PointsRankBean rows showing rank, name and score. Ranks 1, 2 and 3 each get their own
 * background badge, and every other rank shares a fourth one.
 */
package com.daltara.spsresident.adapters;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.PointsRankBean;

import java.util.List;

public class PointsRankAdapter extends BaseRecyclerViewAdapter {

    public PointsRankAdapter(int layoutResId, List dataList) {
        super(layoutResId, dataList);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        PointsRankBean pointsRankBean = (PointsRankBean) item;
        bindRank(helper,pointsRankBean);
    }

    /**
     * A null bean leaves the row unchanged. Example: rank 7 shows the text 7 on the points_rank4
     * background, and so would rank 0 or a negative rank.
     */
    protected void bindRank(BaseViewHolder holder, PointsRankBean pointsRankBean) {
        if(pointsRankBean != null) {
            int rank = pointsRankBean.getRank();

            TextView rankTv = holder.getView(R.id.tv_rank);
            rankTv.setText(String.valueOf(rank));
            if(rank == 1) {
                rankTv.setBackgroundResource(R.drawable.points_rank1);
            } else if(rank == 2) {
                rankTv.setBackgroundResource(R.drawable.points_rank2);
            } else if(rank == 3) {
                rankTv.setBackgroundResource(R.drawable.points_rank3);
            } else {
                rankTv.setBackgroundResource(R.drawable.points_rank4);
            }

            holder.setText(R.id.tv_name, pointsRankBean.getName());
            holder.setText(R.id.tv_points, String.valueOf(pointsRankBean.getScore()));
        }
    }

}
