/*
 * Binds GiftBean rows for a two-column gift grid. Each row sizes its product image, loads the
 * image, and shows the name, the points price and the stock. The exchange button and the image
 * report the row's gift to a GiftActionListener set through setListener. The listener is read only
 * when a click happens, so clicks do nothing while it is null.
 */
package com.daltara.spsresident.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.bean.GiftBean;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUtils;
import com.daltara.spsresident.utils.GlideUtils;

import java.util.List;

public class MallAdapter extends BaseRecyclerViewAdapter<GiftBean> {

    private GiftActionListener listener;

    public MallAdapter(int layoutId, List data) {
        super(layoutId, data);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, GiftBean item) {
        bindGift(helper, item);
    }

    protected void bindGift(BaseViewHolder container, final GiftBean gift) {
        // A null item returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (gift == null) {
            return;
        }
        ImageView productImage = container.getConvertView().findViewById(R.id.iv_product_pic);
        Button btnExchange = container.getConvertView().findViewById(R.id.btn_exchange);
        // 两列布局，图片高度取半个屏宽（扣除边距）
        ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
        // For example, on a 1080-pixel-wide screen where 48dp converts to 144 pixels, the height
        // is (1080 - 144) / 2 = 468 pixels. Integer division drops any odd pixel.
        layoutParams.height = (DeviceUtils.getScreenWidth(DaltaraApplicationLike.getInstance().getAppContext()) - CommonUtils.dp2px(DaltaraApplicationLike.getInstance().getAppContext(), 48))/2;
        productImage.setLayoutParams(layoutParams);

        GlideUtils.loadImage(mContext,gift.getImage(), R.drawable.default_loading_image, productImage);
        container.setText(R.id.tv_product_name, gift.getName());
        container.setText(R.id.tv_product_price, gift.getPoints() + mContext.getResources().getString(R.string.goods_point_unit));
        container.setText(R.id.tv_product_num, mContext.getResources().getString(R.string.goods_num) + gift.getStocks());

        // New handlers are made on every bind, and each holds that bind's gift, so a recycled view
        // reports the gift it currently shows.
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExchange(gift);
                }
            }
        });
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(gift);
                }
            }
        });
    }

    public void setListener(GiftActionListener listener) {
        this.listener = listener;
    }

    public interface GiftActionListener {
        void onExchange(GiftBean gift);
        void onImageClick(GiftBean gift);
    }
}
