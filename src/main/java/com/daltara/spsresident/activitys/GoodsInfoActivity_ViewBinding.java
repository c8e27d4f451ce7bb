/*
 * Connects GoodsInfoActivity's @BindView fields and its @OnClick handler to the views of a layout.
 * The constructor looks up every view by id in source, fails with an exception naming the field if
 * a view is missing or has the wrong type, and hooks the five clickable buttons to target.onClick
 * through debouncing listeners. unbind reverses all of this: it nulls every field on the activity,
 * detaches the listeners and clears its own references. It may run only once.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.TitleLayout;

public class GoodsInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private GoodsInfoActivity target;

  /**
   * These button references are kept only so unbind can remove each click listener.
   */
  private View viewDeleteGoodsBtn;

  private View viewBtnDecrease;

  private View viewBtnIncrease;

  private View viewUpdateGoodsBtn;

  private View viewBuyGoodsBtn;

  @UiThread
  public GoodsInfoActivity_ViewBinding(final GoodsInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message when the view is absent or has
    // another type.
    target.mGoodsTitleLayout = Utils.findRequiredViewAsType(source, R.id.goods_title_layout, "field 'mGoodsTitleLayout'", TitleLayout.class);
    target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'mBannerViewPager'", AutoRollViewPager.class);
    target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'mGoodsNameTv'", TextView.class);
    target.mGoodsPointTv = Utils.findRequiredViewAsType(source, R.id.goods_point_tv, "field 'mGoodsPointTv'", TextView.class);
    target.mGoodsNumberTv = Utils.findRequiredViewAsType(source, R.id.goods_number_tv, "field 'mGoodsNumberTv'", TextView.class);
    target.mGoodsDescTv = Utils.findRequiredViewAsType(source, R.id.goods_desc_tv, "field 'mGoodsDescTv'", TextView.class);
    target.mGoodsDeliverTv = Utils.findRequiredViewAsType(source, R.id.goods_deliver_tv, "field 'mGoodsDeliverTv'", TextView.class);
    target.mGoodsRemarkTitleTv = Utils.findRequiredViewAsType(source, R.id.goods_remark_title_tv, "field 'mGoodsRemarkTitleTv'", TextView.class);
    target.mGoodsRemarkTv = Utils.findRequiredViewAsType(source, R.id.goods_remark_tv, "field 'mGoodsRemarkTv'", TextView.class);
    // For clickable views, lookup and cast are done as separate steps so the same View can also
    // receive the listener; the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_decrease, "field 'mBtnDecrease' and method 'onClick'");
    target.mBtnDecrease = Utils.castView(view, R.id.btn_decrease, "field 'mBtnDecrease'", Button.class);
    viewBtnDecrease = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another one, so a
    // rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBuyNumEt = Utils.findRequiredViewAsType(source, R.id.buy_num_et, "field 'mBuyNumEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_increase, "field 'mBtnIncrease' and method 'onClick'");
    target.mBtnIncrease = Utils.castView(view, R.id.btn_increase, "field 'mBtnIncrease'", Button.class);
    viewBtnIncrease = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlBuyInfoPart = Utils.findRequiredViewAsType(source, R.id.ll_buy_info_part, "field 'mLlBuyInfoPart'", LinearLayout.class);
    // Bound as a plain View, so no cast is needed.
    target.mLineBuyInfoDivide = Utils.findRequiredView(source, R.id.line_buy_info_divide, "field 'mLineBuyInfoDivide'");
    target.mGoodsStatusTv = Utils.findRequiredViewAsType(source, R.id.goods_status_tv, "field 'mGoodsStatusTv'", TextView.class);
    target.mGoodsAuthLayout1 = Utils.findRequiredViewAsType(source, R.id.goods_auth_layout_1, "field 'mGoodsAuthLayout1'", LinearLayout.class);
    target.mGoodsStatusRemarkTv = Utils.findRequiredViewAsType(source, R.id.goods_status_remark_tv, "field 'mGoodsStatusRemarkTv'", TextView.class);
    target.mGoodsAuthLayout2 = Utils.findRequiredViewAsType(source, R.id.goods_auth_layout_2, "field 'mGoodsAuthLayout2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.buy_goods_btn, "field 'mBuyGoodsBtn' and method 'onClick'");
    target.mBuyGoodsBtn = Utils.castView(view, R.id.buy_goods_btn, "field 'mBuyGoodsBtn'", Button.class);
    viewBuyGoodsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_goods_btn, "field 'mUpdateGoodsBtn' and method 'onClick'");
    target.mUpdateGoodsBtn = Utils.castView(view, R.id.update_goods_btn, "field 'mUpdateGoodsBtn'", Button.class);
    viewUpdateGoodsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_goods_btn, "field 'mDeleteGoodsBtn' and method 'onClick'");
    target.mDeleteGoodsBtn = Utils.castView(view, R.id.delete_goods_btn, "field 'mDeleteGoodsBtn'", Button.class);
    viewDeleteGoodsBtn = view;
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
    GoodsInfoActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind fails the check above.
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
    target.mBtnDecrease = null;
    target.mBuyNumEt = null;
    target.mBtnIncrease = null;
    target.mLlBuyInfoPart = null;
    target.mLineBuyInfoDivide = null;
    target.mGoodsStatusTv = null;
    target.mGoodsAuthLayout1 = null;
    target.mGoodsStatusRemarkTv = null;
    target.mGoodsAuthLayout2 = null;
    target.mBuyGoodsBtn = null;
    target.mUpdateGoodsBtn = null;
    target.mDeleteGoodsBtn = null;

    // Removing the listeners stops the buttons from holding a reference to the activity through
    // their anonymous click handlers.
    viewBtnDecrease.setOnClickListener(null);
    viewBtnDecrease = null;
    viewBtnIncrease.setOnClickListener(null);
    viewBtnIncrease = null;
    viewBuyGoodsBtn.setOnClickListener(null);
    viewBuyGoodsBtn = null;
    viewUpdateGoodsBtn.setOnClickListener(null);
    viewUpdateGoodsBtn = null;
    viewDeleteGoodsBtn.setOnClickListener(null);
    viewDeleteGoodsBtn = null;
  }
}
