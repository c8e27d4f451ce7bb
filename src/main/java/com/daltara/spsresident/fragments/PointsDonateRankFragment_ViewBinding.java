/*
 * Binds the views of PointsDonateRankFragment for ButterKnife. The constructor finds each required
 * view in the inflated layout, assigns it to the fragment's package-visible field, and routes
 * clicks on the three period tabs to the fragment's onClick through debounced listeners. unbind
 * reverses this by nulling every field and detaching the listeners; it may run only once.
 */
package com.daltara.spsresident.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.LoadingLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PointsDonateRankFragment_ViewBinding implements Unbinder {
  private PointsDonateRankFragment target;

  private View weekRankView;
  private View monthRankView;
  private View totalRankView;

  @UiThread
  public PointsDonateRankFragment_ViewBinding(final PointsDonateRankFragment target, View source) {
    this.target = target;

    View view;
    // The same view is also kept in weekRankView so unbind can remove its listener after the
    // fragment field is cleared.
    target.tvWeekRank = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_week_rank, "field 'tvWeekRank' and method 'onClick'"), R.id.tv_week_rank, "field 'tvWeekRank'", TextView.class);
    weekRankView = view;
    // DebouncingOnClickListener ignores a click that follows another debounced click too closely,
    // so rapid taps on the tabs reach onClick once.
    weekRankView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvMonthRank = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_month_rank, "field 'tvMonthRank' and method 'onClick'"), R.id.tv_month_rank, "field 'tvMonthRank'", TextView.class);
    monthRankView = view;
    monthRankView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTotalRank = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_total_rank, "field 'tvTotalRank' and method 'onClick'"), R.id.tv_total_rank, "field 'tvTotalRank'", TextView.class);
    totalRankView = view;
    totalRankView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views have no click handlers and are only looked up and cast to their declared
    // types.
    target.ivTabBottomImg = Utils.findRequiredViewAsType(source, R.id.iv_tab_bottom_img, "field 'ivTabBottomImg'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.rotateHeaderListViewFrame = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'rotateHeaderListViewFrame'", PtrClassicFrameLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    target.tabLayoutParent = Utils.findRequiredViewAsType(source, R.id.tab_layout_parent, "field 'tabLayoutParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointsDonateRankFragment target = this.target;
    // A second unbind finds target already null and throws, so the fragment must call it only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWeekRank = null;
    target.tvMonthRank = null;
    target.tvTotalRank = null;
    target.ivTabBottomImg = null;
    target.tabLayout = null;
    target.rvList = null;
    target.rotateHeaderListViewFrame = null;
    target.tvTips = null;
    target.loadingLayout = null;
    target.tabLayoutParent = null;

    // The listeners are removed from the held views so they no longer point back to the fragment.
    weekRankView.setOnClickListener(null);
    weekRankView = null;
    monthRankView.setOnClickListener(null);
    monthRankView = null;
    totalRankView.setOnClickListener(null);
    totalRankView = null;
  }
}
