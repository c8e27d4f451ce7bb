/*
 * Binds SaleGoods items into review rows with name, description, score, quantity, short apply
 * date, verify status text and first image. Agree and reject buttons appear only for status 1.
 * Those buttons and the summary area share one SaleVerifyClickListener, which reads the holder
 * position from each view's tag to pick a callback. The tags are rewritten on every bind.
 */
package com.daltara.spsresident.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class SaleVerifyAdapter extends BaseRecyclerViewAdapter {

    /**
     * Set on three views per row: both buttons and the summary layout.
     */
    private SaleVerifyClickListener clickListener;


    /**
     * Dispatches clicks by view id, and each tag must parse as an int. Clicks from views with
     * other ids are ignored.
     */
    public static abstract class SaleVerifyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.agree_post_goods_btn) {    // 同意
                onAgreeClick(Integer.parseInt(v.getTag().toString()), v);
            } else if (vId == R.id.reject_post_goods_btn) { // 拒绝
                onRejectClick(Integer.parseInt(v.getTag().toString()), v);
            } else if(vId == R.id.vw_content_item_summary_layout) {  //  描述
                onSummaryClick(Integer.parseInt(v.getTag().toString()), v);
            }
        }

        public abstract void onAgreeClick(int position, View v);
        public abstract void onRejectClick(int position, View v);
        public abstract void onSummaryClick(int position, View v);

    }

    public SaleVerifyAdapter(int layoutResId, List<SaleGoods> dataList,
                             SaleVerifyClickListener clickListener) {
        super(layoutResId, dataList);
        this.clickListener = clickListener;
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        SaleGoods saleGoods = (SaleGoods) item;
        bindSaleGoods(helper,saleGoods);
    }

    protected void bindSaleGoods(BaseViewHolder holder, SaleGoods saleGoods){
        TextView name = holder.getView(R.id.vw_goods_item_name);
        name.setText(saleGoods.getName());
        TextView description = holder.getView(R.id.vw_goods_item_description);
        description.setText(saleGoods.getDescription());
        TextView itemNeedScore = holder.getView(R.id.vw_goods_item_need_point);
        itemNeedScore.setText(saleGoods.getScore() + "");
        TextView itemNumber = holder.getView(R.id.vw_goods_item_number);
        itemNumber.setText(saleGoods.getNumber() + "");
        TextView itemApplyTime = holder.getView(R.id.vw_goods_item_apply_time);
        itemApplyTime.setText(DateUtils.formatShortData(saleGoods.getApplyTime()));
        TextView verifyStatus = holder.getView(R.id.vw_goods_item_verify_status);
        String[] statusArray = mContext.getApplicationContext().getResources().
                getStringArray(R.array.verify_status_array);
        // Status indexes verify_status_array directly. A value at or beyond its length leaves the
        // previous text.
        if(statusArray != null && saleGoods.getStatus() < statusArray.length) {
            verifyStatus.setText(statusArray[saleGoods.getStatus()]);
        }
        LinearLayout goodsNumberLayout = holder.getView(R.id.ll_goods_number);
        // The number layout is made visible on every bind.
        goodsNumberLayout.setVisibility(View.VISIBLE);
        String imageUrl = "";
        ImageView itemImg = holder.getView(R.id.vw_goods_item_img);
        List<String> itemImageList = saleGoods.getImages();
        if(itemImageList != null && itemImageList.size() > 0) {
            imageUrl = itemImageList.get(0);
        }
        // Only the first image is used. An http URL shows the view and loads it. Any other
        // non-empty value that is not the literal text null hides the view. An empty value or null
        // shows the default_loading_image through GlideUtils.
        if(!TextUtils.isEmpty(imageUrl) && !"null".equals(imageUrl)) {
            if(imageUrl.startsWith("http")) {
                itemImg.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext,imageUrl,itemImg);
            } else {
                itemImg.setVisibility(View.GONE);
            }

        } else {
            itemImg.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext,R.drawable.default_loading_image,itemImg);
        }

        LinearLayout editPart = holder.getView(R.id.ll_edit_part);
        Button agreeBtn = holder.getView(R.id.agree_post_goods_btn);
        agreeBtn.setOnClickListener(clickListener);
        // holder.getPosition() is stored as the tag, for the listener to parse back into an int.
        agreeBtn.setTag(holder.getPosition());
        Button rejectBtn = holder.getView(R.id.reject_post_goods_btn);
        rejectBtn.setOnClickListener(clickListener);
        rejectBtn.setTag(holder.getPosition());
        // Example: status 1 shows editPart with both buttons, while status 0 or 2 hides all three.
        if(saleGoods.getStatus() == 1) {
            editPart.setVisibility(View.VISIBLE);
            agreeBtn.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.VISIBLE);
        } else {
            editPart.setVisibility(View.GONE);
            agreeBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
        }

        // Clicks on the summary area reach onSummaryClick with the same position tag as the
        // buttons.
        View descriptionLayout = holder.getView(R.id.vw_content_item_summary_layout);
        descriptionLayout.setOnClickListener(clickListener);
        descriptionLayout.setTag(holder.getPosition());
    }

}
