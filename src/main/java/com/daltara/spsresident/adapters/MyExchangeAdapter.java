/*
 * Binds each exchange record to a list row: product code, gift delivery text and picture, and a
 * claimed or unclaimed badge. The base adapter calls convertItem, which casts each item to
 * MyExchangeBean, so the list must hold only that type.
 */
package com.daltara.spsresident.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.GiftBean;
import com.daltara.spsresident.bean.MyExchangeBean;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

/**
 * 积分管理--->我的兑换列表--管理适配器
 */

public class MyExchangeAdapter extends BaseRecyclerViewAdapter {

    @Override
    protected void convertItem(BaseViewHolder holder, Object item) {
        // An item of any other type throws ClassCastException at this cast.
        fillExchangeItem(holder, ((MyExchangeBean) item));
    }

    public MyExchangeAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Views are looked up through the row's convert view; every value is rewritten on each bind,
     * so a recycled row keeps nothing from its previous item.
     */
    protected void fillExchangeItem(BaseViewHolder holder, MyExchangeBean bean) {
        ImageView pro_pic = holder.getConvertView().findViewById(R.id.iv_product_pic);
        ImageView getState = holder.getConvertView().findViewById(R.id.iv_get_state);
        holder.setText(R.id.tv_product_id, String.valueOf(bean.getCode()));
        GiftBean giftBean = bean.getGift();
        // With no gift, the mode text is cleared and the default picture is shown.
        if(giftBean != null) {
            holder.setText(R.id.tv_get_mode, giftBean.getInform());
            GlideUtils.loadImage(mContext, giftBean.getImage(), R.drawable.default_loading_image, pro_pic);
        } else {
            holder.setText(R.id.tv_get_mode, "");
            GlideUtils.loadImage(mContext, R.drawable.default_loading_image, pro_pic);
        }
        //status:0未领取， 1已领取
        if (bean.getStatus() == 0) {
            GlideUtils.loadImage(mContext, R.drawable.my_exchange_unclaimed, getState);
        } else {
            GlideUtils.loadImage(mContext, R.drawable.my_exchange_have_to_receive, getState);
        }
    }
}
