/*
 * Connects OrderInfoActivity's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each view id in the given root view and assigns the view to the matching
 * activity field. It also wraps clicks on the two buttons in debouncing listeners that forward to
 * the activity's onClick. unbind reverses all of this by nulling the fields and removing both
 * listeners, and it may run only once per binding.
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

public class OrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null so that a second call can be
   * detected.
   */
  private OrderInfoActivity target;

  /**
   * The confirm and cancel buttons are kept here only so that unbind can remove the listeners set
   * on them.
   */
  private View viewConfirmTake;

  private View viewCancelOrder;

  @UiThread
  public OrderInfoActivity_ViewBinding(final OrderInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field in its description text when the
    // id is missing or the view has another type, so a layout that drops a view fails here at bind
    // time.
    target.mOrderTitleLayout = Utils.findRequiredViewAsType(source, R.id.order_title_layout, "field 'mOrderTitleLayout'", TitleLayout.class);
    target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'mBannerViewPager'", AutoRollViewPager.class);
    target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'mGoodsNameTv'", TextView.class);
    target.mGoodsPointTv = Utils.findRequiredViewAsType(source, R.id.goods_point_tv, "field 'mGoodsPointTv'", TextView.class);
    target.mGoodsNumberTv = Utils.findRequiredViewAsType(source, R.id.goods_number_tv, "field 'mGoodsNumberTv'", TextView.class);
    target.mGoodsNumLayout = Utils.findRequiredViewAsType(source, R.id.goods_num_layout, "field 'mGoodsNumLayout'", LinearLayout.class);
    target.mGoodsDescTv = Utils.findRequiredViewAsType(source, R.id.goods_desc_tv, "field 'mGoodsDescTv'", TextView.class);
    target.mGoodsDeliverTv = Utils.findRequiredViewAsType(source, R.id.goods_deliver_tv, "field 'mGoodsDeliverTv'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
    target.mGoodsRemarkTv = Utils.findRequiredViewAsType(source, R.id.goods_remark_tv, "field 'mGoodsRemarkTv'", TextView.class);
    target.mOrderStatusTv = Utils.findRequiredViewAsType(source, R.id.order_status_tv, "field 'mOrderStatusTv'", TextView.class);
    target.mBuyTimeTv = Utils.findRequiredViewAsType(source, R.id.buy_time_tv, "field 'mBuyTimeTv'", TextView.class);
    target.mBuyNumberTv = Utils.findRequiredViewAsType(source, R.id.buy_number_tv, "field 'mBuyNumberTv'", TextView.class);
    target.mBuyScoreTv = Utils.findRequiredViewAsType(source, R.id.buy_score_tv, "field 'mBuyScoreTv'", TextView.class);
    // Each button is found once as a plain view, cast for the field, and reused for the listener,
    // so one lookup serves both the field and the click method.
    view = Utils.findRequiredView(source, R.id.confirm_take_btn, "field 'mConfirmTakeBtn' and method 'onClick'");
    target.mConfirmTakeBtn = Utils.castView(view, R.id.confirm_take_btn, "field 'mConfirmTakeBtn'", Button.class);
    viewConfirmTake = view;
    // The debouncing listener drops clicks that arrive before the main thread has run again after
    // the first one, so a quick double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_order_btn, "field 'mCancelOrderBtn' and method 'onClick'");
    target.mCancelOrderBtn = Utils.castView(view, R.id.cancel_order_btn, "field 'mCancelOrderBtn'", Button.class);
    viewCancelOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderInfoActivity target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of touching an
    // activity that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderTitleLayout = null;
    target.mBannerViewPager = null;
    target.mGoodsNameTv = null;
    target.mGoodsPointTv = null;
    target.mGoodsNumberTv = null;
    target.mGoodsNumLayout = null;
    target.mGoodsDescTv = null;
    target.mGoodsDeliverTv = null;
    target.mTvRemark = null;
    target.mGoodsRemarkTv = null;
    target.mOrderStatusTv = null;
    target.mBuyTimeTv = null;
    target.mBuyNumberTv = null;
    target.mBuyScoreTv = null;
    target.mConfirmTakeBtn = null;
    target.mCancelOrderBtn = null;

    // The listeners capture the target, so removing them stops the buttons from keeping the
    // activity reachable.
    viewConfirmTake.setOnClickListener(null);
    viewConfirmTake = null;
    viewCancelOrder.setOnClickListener(null);
    viewCancelOrder = null;
  }
}
