/*
 * Binds a SaleGoods list into rows that show name, description, points, count, a status label and
 * the first image. It also wires the row root and the edit and delete buttons to one shared
 * GoodsActionListener. Each of those three views carries the row's adapter position as its tag.
 * The listener's onClick reads that tag back and routes by view id to onEdit, onDelete or
 * onItemClick. The editMode given at construction decides which parts of every row are visible.
 */
package com.daltara.spsresident.adapters;

import android.content.res.ColorStateList;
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
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.utils.StringUtils;

import java.util.List;

public class GoodsAdapter extends BaseRecyclerViewAdapter<SaleGoods> {
    /**
     * One instance serves every row and every clickable view, and it tells rows apart only by the
     * position tag set while binding.
     */
    private GoodsAdapter.GoodsActionListener mListener;

    /**
     * 界面模式：0 隐藏数量，1 显示编辑和删除按钮
     */
    private int editMode;

    public GoodsAdapter(int layoutRes, List<SaleGoods> list, GoodsAdapter.GoodsActionListener listener, int editMode) {
        super(layoutRes, list);
        this.mListener = listener;
        this.editMode = editMode;
    }

    /**
     * 绑定商品信息
     */
    protected void bindGoods(BaseViewHolder container, SaleGoods goods) {
        if (goods == null) {
            return;
        }
        //商品信息
        ((TextView) container.getView(R.id.vw_goods_item_name)).setText(goods.getName());
        ((TextView) container.getView(R.id.vw_goods_item_description)).setText(goods.getDescription());
        ((TextView) container.getView(R.id.vw_goods_item_need_point)).
                setText(goods.getScore() + StringUtils.getString(R.string.goods_point_unit));
        ((TextView) container.getView(R.id.vw_goods_item_number)).setText(String.valueOf(goods.getNumber()));
        LinearLayout vwGoodsNumberLayout = container.getView(R.id.ll_goods_number);
        // Mode 0 hides the count and any other mode shows it. A mode of 2, for example, shows the
        // count but hides the edit buttons, because of the mode 1 check further down.
        if (editMode == 0) {
            vwGoodsNumberLayout.setVisibility(View.GONE);
        } else {
            vwGoodsNumberLayout.setVisibility(View.VISIBLE);
        }
        TextView vwGoodsStatus = container.getView(R.id.goods_status);
        // Statuses 1 to 3 set their own colour. Status 0 restores the layout's colour, and other
        // statuses keep both text and colour.
        if (vwGoodsStatus.getTag(R.id.goods_status) == null) {
            vwGoodsStatus.setTag(R.id.goods_status, vwGoodsStatus.getTextColors());
        }
        switch (goods.getStatus()) {
            case 0:
                vwGoodsStatus.setText(R.string.goods_status_deleted);
                vwGoodsStatus.setTextColor((ColorStateList) vwGoodsStatus.getTag(R.id.goods_status));
                break;
            case 1:
                vwGoodsStatus.setText(R.string.goods_status_wait_check);
                vwGoodsStatus.setTextColor(Color.parseColor("#f22718"));
                break;
            case 2:
                vwGoodsStatus.setText(R.string.goods_status_checked);
                vwGoodsStatus.setTextColor(Color.parseColor("#2ed1aa"));
                break;
            case 3:
                vwGoodsStatus.setText(R.string.goods_status_checkfail);
                vwGoodsStatus.setTextColor(Color.parseColor("#8d79ff"));
                break;
        }
        ImageView ivHead = container.getView(R.id.vw_goods_item_img);
        List<String> photos = goods.getImages();
        String url = "";
        // Only the first image is used. A missing or empty list, an empty or "null" string, or a
        // value that does not start with "http" all show the placeholder.
        if (photos != null && photos.size() > 0) {
            url = photos.get(0);
        }
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            ivHead.setImageResource(R.drawable.default_loading_image);
        } else {
            if (url.startsWith("http")) {
                Glide.with(mContext).load(url).into(ivHead);
            } else {
                ivHead.setImageResource(R.drawable.default_loading_image);
            }
        }
        //编辑界面
        LinearLayout editLayout = container.getView(R.id.ll_edit_part);
        //父容器点击事件
        View vwItemRoot = container.getView(R.id.vw_goods_item_root);
        // The listener and the position tag are set again on every bind, because a recycled view
        // still carries the previous row's tag.
        vwItemRoot.setOnClickListener(mListener);
        vwItemRoot.setTag(container.getAdapterPosition());

        //编辑和删除按钮
        Button btnEdit = container.getView(R.id.update_goods_btn);
        btnEdit.setOnClickListener(mListener);
        btnEdit.setTag(container.getAdapterPosition());

        Button btnDelete = container.getView(R.id.delete_goods_btn);
        btnDelete.setOnClickListener(mListener);
        btnDelete.setTag(container.getAdapterPosition());

        // Only mode 1 shows the edit area and both buttons; every other mode hides all three.
        if (editMode == 1) {
            editLayout.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            editLayout.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 查看详情,点击父容器的点击事件，以及编辑、删除按钮的点击事件，带条目位置
     */
    public abstract static class GoodsActionListener implements View.OnClickListener {

        /**
         * 点击事件的入口
         */
        @Override
        public void onClick(View v) {
            // The tag is parsed from its string form, so each view routed here needs an integer
            // tag, as bindGoods sets. Clicks on views with other ids are ignored.
            switch (v.getId()) {
                case R.id.update_goods_btn:
                    onEdit(Integer.parseInt(v.getTag().toString()), v);
                    break;

                case R.id.delete_goods_btn:
                    onDelete(Integer.parseInt(v.getTag().toString()), v);
                    break;

                case R.id.vw_goods_item_root:
                    onItemClick(Integer.parseInt(v.getTag().toString()), v);
                    break;
            }
        }

        /**
         * 编辑
         */
        public abstract void onEdit(int position, View v);

        /**
         * 删除
         */
        public abstract void onDelete(int position, View v);

        /**
         * 点击事件
         */
        public abstract void onItemClick(int position, View v);
    }

    /**
     * Each row bind goes straight to bindGoods, which returns without touching the views when the
     * item is null.
     */
    @Override
    protected void convertItem(BaseViewHolder helper, SaleGoods item) {
        bindGoods(helper, item);
    }


}
