/*
 * Binds each SaleRecord to an order row showing goods name, description, score, quantity, status
 * text and first image, plus buttons and a buyer block whose visibility depends on status and on
 * the mode given at construction. Clicks on the row root, the confirm button and the cancel button
 * all go to one OrderItemClickListener. That listener reads the adapter position stored in the
 * clicked view's tag and dispatches to the matching abstract callback. bindOrderItem rewrites
 * those tags on every bind, so each one holds the position the row had when it was last bound.
 */
package com.daltara.spsresident.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.SaleRecord;

import java.util.List;

public class OrderAdapter extends BaseRecyclerViewAdapter {

    /**
     * One instance is set on three views of every bound row: the root, the confirm button and the
     * cancel button.
     */
    private OrderItemClickListener clickListener;

    /**
     * Selects the extra row parts: 2 allows the confirm button for status below 1, and 3 shows the
     * buyer block when buy info exists.
     */
    private int mode;

    /**
     * Routes clicks by view id. The tag must hold text that Integer.parseInt accepts, as
     * bindOrderItem sets it, or parsing throws NumberFormatException. Clicks from views with any
     * other id are ignored.
     */
    public static abstract class OrderItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.confirm_take_btn) {    // 确认收货
                onConfirmClick(Integer.parseInt(v.getTag().toString()), v);
            } else if (vId == R.id.cancel_order_btn) { // 取消预约
                onCancelClick(Integer.parseInt(v.getTag().toString()), v);
            } else if (vId == R.id.vw_order_item_root) { // 订单
                onItemClick(Integer.parseInt(v.getTag().toString()), v);
            }
        }

        public abstract void onConfirmClick(int position, View v);

        public abstract void onCancelClick(int position, View v);

        public abstract void onItemClick(int position, View v);

    }

    public OrderAdapter(int layoutResId, List<SaleRecord> dataList, OrderItemClickListener clickListener, int mode) {
        super(layoutResId, dataList);
        this.clickListener = clickListener;
        this.mode = mode;
    }

    @Override
    protected void convertItem(BaseViewHolder helper, Object item) {
        SaleRecord record = (SaleRecord) item;
        bindOrderItem(helper, record);
    }

    /**
     * Returns early when the record or its goods info is null, leaving whatever the recycled row
     * showed before.
     */
    protected void bindOrderItem(BaseViewHolder holder, SaleRecord record) {
        if (record == null || record.getGoodsInfo() == null) {
            return;
        }
        TextView name = holder.getView(R.id.vw_goods_item_name);
        name.setText(record.getGoodsInfo().getName());
        TextView description = holder.getView(R.id.vw_goods_item_description);
        description.setText(record.getGoodsInfo().getDescription());
        TextView itemNeedScore = holder.getView(R.id.vw_order_item_score);
        itemNeedScore.setText(record.getBuyscore() + "");
        TextView itemNumber = holder.getView(R.id.vw_order_item_number);
        itemNumber.setText(record.getBuynum() + "");
        TextView itemStatus = holder.getView(R.id.vw_order_item_status);
        // The status integer indexes this array directly. A status at or beyond its length gets no
        // text or color change here. Status 0 shows red and any other indexed status a fixed dark
        // color.
        String[] orderStatusArray = mContext.getResources().getStringArray(R.array.order_status_array);
        if (record.getStatus() < orderStatusArray.length) {
            itemStatus.setText(orderStatusArray[record.getStatus()]);
            if (record.getStatus() == 0) {
                itemStatus.setTextColor(Color.RED);
            } else {
                itemStatus.setTextColor(Color.parseColor("#333333"));
            }
        }
        // Type 1 with status 0 replaces the array text with the order_self_get_status string and
        // keeps it red.
        if (record.getType() == 1) {
            if (record.getStatus() == 0) {
                itemStatus.setText(mContext.getApplicationContext().getResources().getString(R.string.order_self_get_status));
                itemStatus.setTextColor(Color.RED);
            }
        }

        // Only the first image is used. It loads through Glide when it starts with http. Any other
        // non-empty value, and an empty value or the literal text null, shows
        // default_loading_image instead.
        String imageUrl = "";
        ImageView itemImg = holder.getView(R.id.vw_goods_item_img);
        List<String> itemImageList = record.getGoodsInfo().getImages();
        if (itemImageList != null && itemImageList.size() > 0) {
            imageUrl = itemImageList.get(0);
        }
        if (!TextUtils.isEmpty(imageUrl) && !"null".equals(imageUrl)) {
            if (imageUrl.startsWith("http")) {
                Glide.with(mContext).load(imageUrl).into(itemImg);
            } else {
                itemImg.setImageResource(R.drawable.default_loading_image);
            }

        } else {
            itemImg.setImageResource(R.drawable.default_loading_image);
        }

        LinearLayout editPart = holder.getView(R.id.ll_edit_part);

        View itemRootLayout = holder.getView(R.id.vw_order_item_root);
        itemRootLayout.setOnClickListener(clickListener);
        // The tag carries the adapter position at bind time, and the listener parses it back to an
        // int.
        itemRootLayout.setTag(holder.getAdapterPosition());

        Button confirmTakeBtn = holder.getView(R.id.confirm_take_btn);
        confirmTakeBtn.setOnClickListener(clickListener);
        confirmTakeBtn.setTag(holder.getAdapterPosition());

        Button cancelOrderBtn = holder.getView(R.id.cancel_order_btn);
        cancelOrderBtn.setOnClickListener(clickListener);
        cancelOrderBtn.setTag(holder.getAdapterPosition());

        // Example: mode 2 with status 0 shows the confirm button, while status 1 or any other mode
        // hides it.
        if (mode == 2 && record.getStatus() < 1) {
            confirmTakeBtn.setVisibility(View.VISIBLE);
            editPart.setVisibility(View.VISIBLE);
        } else {
            confirmTakeBtn.setVisibility(View.GONE);
            editPart.setVisibility(View.GONE);
        }

        // This block runs after the confirm block, so editPart's final visibility follows only
        // status <= 0. With mode 1 and status 0, editPart is shown holding just the cancel button.
        if (record.getStatus() <= 0) {
            cancelOrderBtn.setVisibility(View.VISIBLE);
            editPart.setVisibility(View.VISIBLE);
        } else {
            cancelOrderBtn.setVisibility(View.GONE);
            editPart.setVisibility(View.GONE);
        }

        // Buyer phone and address are filled whenever buy info exists, but the block is shown only
        // in mode 3. A null or empty address falls back to the buy_user_address_empty string.
        if (record.getBuyInfo() != null) {
            TextView buyTel = holder.getView(R.id.vw_order_item_buy_tel);
            buyTel.setText(mContext.getApplicationContext().getResources()
                    .getString(R.string.buy_user_cellphone) + record.getBuyInfo().getCellphone());
            TextView buyAddr = holder.getView(R.id.vw_order_item_buy_addr);
            String address = "";
            if (record.getAddr() != null && !record.getAddr().equals("")) {
                address = record.getAddr();
            } else {
                address = mContext.getApplicationContext().getResources()
                        .getString(R.string.buy_user_address_empty);
            }

            buyAddr.setText(mContext.getApplicationContext().getResources()
                    .getString(R.string.buy_user_address) + address);
            LinearLayout buyInfoLayout = holder.getView(R.id.ll_buy_info_part);
            if (mode == 3) {
                buyInfoLayout.setVisibility(View.VISIBLE);
            } else {
                buyInfoLayout.setVisibility(View.GONE);
            }

        } else {
            holder.getView(R.id.ll_buy_info_part).setVisibility(View.GONE);
        }

    }

}
