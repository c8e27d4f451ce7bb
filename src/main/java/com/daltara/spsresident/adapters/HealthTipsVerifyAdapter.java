/*
 * Lists ContentsBean items for review, showing title, date, first summary image, summary, counts
 * and a state icon, with pass and reject controls for pending items. Row clicks and verdicts go
 * through one VerifyActionListener set with setListener. The listener field is read only when a
 * click happens, so setting it after rows are bound still works. Clicks are ignored while the
 * listener is null.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class HealthTipsVerifyAdapter extends BaseRecyclerViewAdapter<ContentsBean> {
    private VerifyActionListener listener;

    public void setListener(VerifyActionListener listener) {
        this.listener = listener;
    }

    public HealthTipsVerifyAdapter(int layoutRes, List data) {
        super(layoutRes, data);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ContentsBean item) {
        bindVerifyItem(helper, item);
    }

    protected void bindVerifyItem(BaseViewHolder container, final ContentsBean item) {
        // Captured as final so that the pass and reject handlers made during this bind report the
        // id of this item. A recycled view gets new handlers holding the new item's id.
        final int id = item.getId();
        ((TextView) container.getView(R.id.tv_title)).setText(item.getTitle());
        ((TextView) container.getView(R.id.tv_time)).setText(DateUtils.formatData(item.getCreatetime()));
        ImageView iv_image = container.getView(R.id.iv_image);
        String images = item.getSummaryImg();
        // A null summaryImg shows the placeholder image. Otherwise only the first
        // comma-separated entry is loaded.
        if (images != null) {
            String[] moreImg = images.split(",");
            GlideUtils.loadImage(mContext, moreImg[0], R.drawable.default_loading_image, iv_image);
        } else {
            iv_image.setImageResource(R.drawable.default_loading_image);
        }
        ((TextView) container.getView(R.id.tv_description)).setText(item.getSummary());
        ((TextView) container.getView(R.id.tv_page_views)).setText(String.valueOf(item.getReadnum()));
        ((TextView) container.getView(R.id.tv_support_num)).setText(String.valueOf(item.getLikenum()));

        View checkLayout = container.getView(R.id.check_layout);
        int state = item.getState();
        ImageView iv_state = container.getView(R.id.iv_check_state);
        // Only pending (2) shows the pass/reject layout. Other states clear the icon and hide
        // the layout.
        if (state==2){
            iv_state.setImageResource(R.drawable.check_pending);
            checkLayout.setVisibility(View.VISIBLE);
        }else if (state==3){
            iv_state.setImageResource(R.drawable.not_pass);
            checkLayout.setVisibility(View.GONE);
        }else if (state==4){
            iv_state.setImageResource(R.drawable.already_pass);
            checkLayout.setVisibility(View.GONE);
        }else {
            // Clearing the drawable stops a recycled row from showing a previous item's state
            // icon.
            iv_state.setImageDrawable(null);
            checkLayout.setVisibility(View.GONE);
        }

        View item_rl = container.getView(R.id.item_rl);
        // The position is stored as the tag and parsed back on click, so the listener receives the
        // position from the last bind of this view.
        item_rl.setTag(container.getPosition());
        item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(Integer.parseInt(v.getTag().toString()), v, item);
                }
            }
        });
        // A verdict carries the item id rather than its position; true means pass and false means
        // reject.
        container.getView(R.id.tv_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVerifyResult(id, true);
                }
            }
        });
        container.getView(R.id.tv_no_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVerifyResult(id, false);
                }
            }
        });
    }

    /**
     * onVerifyResult receives an item id and a pass flag; onItemClick receives the tapped
     * position, the view and the bound item.
     */
    public interface VerifyActionListener {
        void onVerifyResult(int id, boolean agree);
        void onItemClick(int pos, View view, ContentsBean item);
    }
}
