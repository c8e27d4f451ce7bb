/*
 * Binds ContentsBean rows with a title, a date, the first summary image, the summary, and the read
 * and like counts. When check mode is on, each row also shows a review-state icon. setCheckMode
 * changes how every later bind treats that icon, so rows already on screen change only after they
 * are bound again.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class HealthPlanAndLifeAdapter extends BaseRecyclerViewAdapter<ContentsBean> {

    /**
     * Starts at 0, which hides the state icon; any nonzero value shows it.
     */
    private int checkMode;


    public HealthPlanAndLifeAdapter(int layoutRes, List data) {
        super(layoutRes, data);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ContentsBean item) {
        bindContent(helper, item);
    }

    public void setCheckMode(int mode) {
        this.checkMode = mode;
    }

    protected void bindContent(BaseViewHolder container, ContentsBean contents) {
        container.setText(R.id.tv_title, contents.getTitle());
        // A creation time of zero or below falls back to the update time.
        if (contents.getCreatetime() > 0) {
            container.setText(R.id.tv_time, DateUtils.formatDate(contents.getCreatetime()));
        } else {
            container.setText(R.id.tv_time, DateUtils.formatDate(contents.getUpdatetime()));
        }
        ImageView vw_image = container.getView(R.id.iv_image);
        String images = contents.getSummaryImg();
        // The summary image field can hold several comma-separated URLs, and only the first is
        // loaded, with the placeholder drawable passed along. A null or empty value shows the
        // placeholder directly.
        if (!TextUtils.isEmpty(images)) {
            String[] honewImg = images.split(",");
            GlideUtils.loadImage(container.getConvertView().getContext(), honewImg[0], R.drawable.default_loading_image, vw_image);
        } else {
            vw_image.setImageResource(R.drawable.default_loading_image);
        }
        container.setText(R.id.tv_description, contents.getSummary());
        container.setText(R.id.tv_page_views, String.valueOf(contents.getReadnum()));
        container.setText(R.id.tv_support_num, String.valueOf(contents.getLikenum()));

        ImageView iv_check_state = container.getView(R.id.iv_check_state);
        int state = contents.getState();
        if (checkMode == 0) {
            iv_check_state.setVisibility(View.GONE);
        } else {
            iv_check_state.setVisibility(View.VISIBLE);
            // States 2, 3 and 4 map to the check_pending, not_pass and already_pass icons.
            if (state == 2) {
                iv_check_state.setImageResource(R.drawable.check_pending);
            } else if (state == 3) {
                iv_check_state.setImageResource(R.drawable.not_pass);
            } else if (state == 4) {
                iv_check_state.setImageResource(R.drawable.already_pass);
            }
        }

    }
}
