/*
 * Wires MallsInfoActivity's annotated view fields to views found in a source hierarchy, and routes
 * buy button clicks to the activity's onClick. The constructor fills every field and attaches the
 * click listener. unbind nulls the fields, detaches the listener and releases the target, and may
 * run once per binding.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.TitleLayout;

public class MallsInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks this binding as already released.
     */
    private MallsInfoActivity target;

    /**
     * Kept so unbind can still detach the click listener after the activity's mBuyGoodsBtn field
     * has been nulled.
     */
    private View buyGoodsView;

    @UiThread
    public MallsInfoActivity_ViewBinding(final MallsInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception if the ID is absent or the view has
        // another type; the quoted text names the field in that message.
        target.mGoodsTitleLayout = Utils.findRequiredViewAsType(source, R.id.goods_title_layout, "field 'mGoodsTitleLayout'", TitleLayout.class);
        target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'mBannerViewPager'", AutoRollViewPager.class);
        target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'mGoodsNameTv'", TextView.class);
        target.mGoodsPointTv = Utils.findRequiredViewAsType(source, R.id.goods_point_tv, "field 'mGoodsPointTv'", TextView.class);
        target.totalNumLl = Utils.findRequiredViewAsType(source, R.id.total_num_ll, "field 'totalNumLl'", LinearLayout.class);
        target.mGoodsNumberTv = Utils.findRequiredViewAsType(source, R.id.goods_number_tv, "field 'mGoodsNumberTv'", TextView.class);
        target.mGoodsDescTv = Utils.findRequiredViewAsType(source, R.id.goods_desc_tv, "field 'mGoodsDescTv'", TextView.class);
        // The button is looked up once, then cast for the field and reused for the listener.
        View view = Utils.findRequiredView(source, R.id.buy_goods_btn, "field 'mBuyGoodsBtn' and method 'onClick'");
        target.mBuyGoodsBtn = Utils.castView(view, R.id.buy_goods_btn, "field 'mBuyGoodsBtn'", Button.class);
        buyGoodsView = view;
        // DebouncingOnClickListener drops clicks that follow another too quickly, in addition to
        // the activity's own isFastDoubleClick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.receiveNoticeTv = Utils.findRequiredViewAsType(source, R.id.receive_notice_tv, "field 'receiveNoticeTv'", TextView.class);
        target.orderStatusTv = Utils.findRequiredViewAsType(source, R.id.order_status_tv, "field 'orderStatusTv'", TextView.class);
        target.payMoneyTimeTv = Utils.findRequiredViewAsType(source, R.id.pay_money_time_tv, "field 'payMoneyTimeTv'", TextView.class);
        target.payPointTv = Utils.findRequiredViewAsType(source, R.id.pay_point_tv, "field 'payPointTv'", TextView.class);
        target.modifyLl = Utils.findRequiredViewAsType(source, R.id.modify_ll, "field 'modifyLl'", LinearLayout.class);
        target.showLl = Utils.findRequiredViewAsType(source, R.id.show_ll, "field 'showLl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MallsInfoActivity target = this.target;
        // A second unbind throws IllegalStateException, because the target was already cleared by
        // the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGoodsTitleLayout = null;
        target.mBannerViewPager = null;
        target.mGoodsNameTv = null;
        target.mGoodsPointTv = null;
        target.totalNumLl = null;
        target.mGoodsNumberTv = null;
        target.mGoodsDescTv = null;
        target.mBuyGoodsBtn = null;
        target.receiveNoticeTv = null;
        target.orderStatusTv = null;
        target.payMoneyTimeTv = null;
        target.payPointTv = null;
        target.modifyLl = null;
        target.showLl = null;

        // Clearing the listener drops its reference to the activity, along with the binding's own
        // reference to the button.
        buyGoodsView.setOnClickListener(null);
        buyGoodsView = null;
    }
}
