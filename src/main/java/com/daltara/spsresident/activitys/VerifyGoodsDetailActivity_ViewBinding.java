/*
 * Binds the views of VerifyGoodsDetailActivity's layout into its fields and routes clicks on the
 * agree and reject buttons to its onClick method. The constructor looks up every view under source
 * by id and fails fast if a view is absent or of the wrong type. It keeps the two button views so
 * unbind can detach their listeners later. unbind reverses all of this: it clears the stored
 * target, nulls every bound field and removes both click listeners, and it may run only once per
 * binding.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.TitleLayout;

public class VerifyGoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the binding as cleared.
   */
  private VerifyGoodsDetailActivity target;

  /**
   * Kept so unbind removes the listener from the same View object it was set on.
   */
  private View agreePostGoodsBtnView;
  private View rejectPostGoodsBtnView;

  @UiThread
  public VerifyGoodsDetailActivity_ViewBinding(final VerifyGoodsDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, quoting the field description, when the
    // id is missing from source or the view is not of the given class.
    target.mGoodsTitleLayout = Utils.findRequiredViewAsType(source, R.id.goods_title_layout, "field 'mGoodsTitleLayout'", TitleLayout.class);
    target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'mBannerViewPager'", AutoRollViewPager.class);
    target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'mGoodsNameTv'", TextView.class);
    target.mGoodsPointTv = Utils.findRequiredViewAsType(source, R.id.goods_point_tv, "field 'mGoodsPointTv'", TextView.class);
    target.mGoodsNumberTv = Utils.findRequiredViewAsType(source, R.id.goods_number_tv, "field 'mGoodsNumberTv'", TextView.class);
    target.mGoodsDescTv = Utils.findRequiredViewAsType(source, R.id.goods_desc_tv, "field 'mGoodsDescTv'", TextView.class);
    target.mGoodsDeliverTv = Utils.findRequiredViewAsType(source, R.id.goods_deliver_tv, "field 'mGoodsDeliverTv'", TextView.class);
    target.mGoodsRemarkTitleTv = Utils.findRequiredViewAsType(source, R.id.goods_remark_title_tv, "field 'mGoodsRemarkTitleTv'", TextView.class);
    target.mGoodsRemarkTv = Utils.findRequiredViewAsType(source, R.id.goods_remark_tv, "field 'mGoodsRemarkTv'", TextView.class);
    target.mVerifyStatusTv = Utils.findRequiredViewAsType(source, R.id.verify_status_tv, "field 'mVerifyStatusTv'", TextView.class);
    // The button is first fetched as a plain View, so that one object can carry the listener, be
    // cast into the field and be remembered for unbind.
    view = Utils.findRequiredView(source, R.id.agree_post_goods_btn, "field 'mAgreePostGoodsBtn' and method 'onClick'");
    target.mAgreePostGoodsBtn = Utils.castView(view, R.id.agree_post_goods_btn, "field 'mAgreePostGoodsBtn'", Button.class);
    agreePostGoodsBtnView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reject_post_goods_btn, "field 'mRejectPostGoodsBtn' and method 'onClick'");
    target.mRejectPostGoodsBtn = Utils.castView(view, R.id.reject_post_goods_btn, "field 'mRejectPostGoodsBtn'", Button.class);
    rejectPostGoodsBtnView = view;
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
    VerifyGoodsDetailActivity target = this.target;
    // A second unbind on the same binding throws here instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodsTitleLayout = null;
    target.mBannerViewPager = null;
    target.mGoodsNameTv = null;
    target.mGoodsPointTv = null;
    target.mGoodsNumberTv = null;
    target.mGoodsDescTv = null;
    target.mGoodsDeliverTv = null;
    target.mGoodsRemarkTitleTv = null;
    target.mGoodsRemarkTv = null;
    target.mVerifyStatusTv = null;
    target.mAgreePostGoodsBtn = null;
    target.mRejectPostGoodsBtn = null;

    // Removing the listener also drops the anonymous listener's reference to the activity, which
    // it captured through target.
    agreePostGoodsBtnView.setOnClickListener(null);
    agreePostGoodsBtnView = null;
    rejectPostGoodsBtnView.setOnClickListener(null);
    rejectPostGoodsBtnView = null;
  }
}
