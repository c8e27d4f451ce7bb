/*
 * Binds the views of PostGoodsActivity's layout to the activity's fields and sends clicks on four
 * of them to the activity's single onClick method, using ButterKnife's Unbinder pattern. The
 * constructor looks up each view by id in the source view, casts it to the field's type and
 * assigns it. The four clickable views are also kept in this object's own fields so that unbind
 * can later detach their listeners. unbind may run only once after construction: it clears every
 * assigned field on the target and every listener, and a second call throws.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class PostGoodsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private PostGoodsActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view. The same holds for the three
   * view fields below.
   */
  private View viewGoodsDeliverTypeLl;

  private View viewPupilLayout;

  private View viewPostGoodsBtn;

  private View viewTracerouteRootview;

  /**
   * Must run on the UI thread with a source that contains every id listed. A missing id or a view
   * of the wrong class makes the ButterKnife lookups throw, and the quoted text names the field in
   * that error.
   */
  @UiThread
  public PostGoodsActivity_ViewBinding(final PostGoodsActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. It holds the raw View across the lookup, the cast and the
    // listener setup.
    View view;
    target.mPostGoodsTitleLayout = Utils.findRequiredViewAsType(source, R.id.post_goods_title_layout, "field 'mPostGoodsTitleLayout'", TitleLayout.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'mTextView2'", TextView.class);
    target.mGoodsNameEt = Utils.findRequiredViewAsType(source, R.id.goods_name_et, "field 'mGoodsNameEt'", EditText.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mTvDesStar = Utils.findRequiredViewAsType(source, R.id.tv_des_star, "field 'mTvDesStar'", TextView.class);
    target.mGoodsDescEt = Utils.findRequiredViewAsType(source, R.id.goods_desc_et, "field 'mGoodsDescEt'", EditText.class);
    target.mDescCountTv = Utils.findRequiredViewAsType(source, R.id.desc_count_tv, "field 'mDescCountTv'", TextView.class);
    target.mGoodsPointEt = Utils.findRequiredViewAsType(source, R.id.goods_point_et, "field 'mGoodsPointEt'", EditText.class);
    target.mGoodsNumberEt = Utils.findRequiredViewAsType(source, R.id.goods_number_et, "field 'mGoodsNumberEt'", EditText.class);
    target.mPicVideoLayout = Utils.findRequiredViewAsType(source, R.id.pic_video_layout, "field 'mPicVideoLayout'", FrameLayout.class);
    target.mGoodsDeliverTypeTv = Utils.findRequiredViewAsType(source, R.id.goods_deliver_type_tv, "field 'mGoodsDeliverTypeTv'", TextView.class);
    // Clickable views are looked up untyped first so that one reference can both be cast into the
    // target's field and receive the click listener. The error text names both the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.goods_deliver_type_ll, "field 'mGoodsDeliverTypeLl' and method 'onClick'");
    target.mGoodsDeliverTypeLl = Utils.castView(view, R.id.goods_deliver_type_ll, "field 'mGoodsDeliverTypeLl'", LinearLayout.class);
    viewGoodsDeliverTypeLl = view;
    // Each listener passes the clicked view to target.onClick, which tells the four sources apart
    // by v. The debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSeller = Utils.findRequiredViewAsType(source, R.id.seller, "field 'mSeller'", TextView.class);
    target.mArrowRight = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'mArrowRight'", ImageView.class);
    target.mGoodsSupplyNameTv = Utils.findRequiredViewAsType(source, R.id.goods_supply_name_tv, "field 'mGoodsSupplyNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pupil_layout, "field 'mPupilLayout' and method 'onClick'");
    target.mPupilLayout = Utils.castView(view, R.id.pupil_layout, "field 'mPupilLayout'", RelativeLayout.class);
    viewPupilLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGoodsRemarkTitleTv = Utils.findRequiredViewAsType(source, R.id.goods_remark_title_tv, "field 'mGoodsRemarkTitleTv'", TextView.class);
    target.mAddressStar = Utils.findRequiredViewAsType(source, R.id.address_star, "field 'mAddressStar'", TextView.class);
    target.mGoodsRemarkEt = Utils.findRequiredViewAsType(source, R.id.goods_remark_et, "field 'mGoodsRemarkEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.post_goods_btn, "field 'mPostGoodsBtn' and method 'onClick'");
    target.mPostGoodsBtn = Utils.castView(view, R.id.post_goods_btn, "field 'mPostGoodsBtn'", Button.class);
    viewPostGoodsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.traceroute_rootview, "field 'mTracerouteRootview' and method 'onClick'");
    target.mTracerouteRootview = Utils.castView(view, R.id.traceroute_rootview, "field 'mTracerouteRootview'", LinearLayout.class);
    viewTracerouteRootview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Runs in the reverse direction of the constructor: it first marks this binding as spent, then
   * nulls the target's view fields, then removes the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostGoodsActivity target = this.target;
    // A second call ends here with an exception and changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so this object no longer refers to the activity even while the
    // fields are being cleared.
    this.target = null;

    target.mPostGoodsTitleLayout = null;
    target.mTextView2 = null;
    target.mGoodsNameEt = null;
    target.mDescription = null;
    target.mTvDesStar = null;
    target.mGoodsDescEt = null;
    target.mDescCountTv = null;
    target.mGoodsPointEt = null;
    target.mGoodsNumberEt = null;
    target.mPicVideoLayout = null;
    target.mGoodsDeliverTypeTv = null;
    target.mGoodsDeliverTypeLl = null;
    target.mSeller = null;
    target.mArrowRight = null;
    target.mGoodsSupplyNameTv = null;
    target.mPupilLayout = null;
    target.mGoodsRemarkTitleTv = null;
    target.mAddressStar = null;
    target.mGoodsRemarkEt = null;
    target.mPostGoodsBtn = null;
    target.mTracerouteRootview = null;

    // Removing the listeners detaches from the views the anonymous classes, each of which captured
    // target.
    viewGoodsDeliverTypeLl.setOnClickListener(null);
    viewGoodsDeliverTypeLl = null;
    viewPupilLayout.setOnClickListener(null);
    viewPupilLayout = null;
    viewPostGoodsBtn.setOnClickListener(null);
    viewPostGoodsBtn = null;
    viewTracerouteRootview.setOnClickListener(null);
    viewTracerouteRootview = null;
  }
}
