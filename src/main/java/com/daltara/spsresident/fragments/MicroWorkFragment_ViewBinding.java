/*
 * Binds MicroWorkFragment's title layout field and routes clicks on its five tile views to its
 * onClick through debouncing listeners. The constructor looks up each view in the given root and
 * stores it. unbind uses those stored references to remove the listeners and drop the fragment
 * reference, and it may run only once.
 */
package com.daltara.spsresident.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class MicroWorkFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; setting it to null marks the bindings as cleared.
   */
  private MicroWorkFragment target;

  private View selfRegisterView;
  private View netWorkView;
  private View saleVerifyView;
  private View videoMeetingView;
  private View healthTipsView;

  @UiThread
  public MicroWorkFragment_ViewBinding(final MicroWorkFragment target, View source) {
    this.target = target;

    View view;
    // If an id is missing from the root view, the required lookup throws an exception whose
    // message includes the given field or method text.
    target.mServerTitleLayout = Utils.findRequiredViewAsType(source, R.id.server_title_layout, "field 'mServerTitleLayout'", TitleLayout.class);
    view = Utils.findRequiredView(source, R.id.content_self_register_layout, "method 'onClick'");
    selfRegisterView = view;
    // Each listener forwards to the fragment's single onClick, which tells the tiles apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_net_work_layout, "method 'onClick'");
    netWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_sale_verify_layout, "method 'onClick'");
    saleVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_video_meeting_layout, "method 'onClick'");
    videoMeetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.content_health_tips_layout, "method 'onClick'");
    healthTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MicroWorkFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServerTitleLayout = null;

    selfRegisterView.setOnClickListener(null);
    selfRegisterView = null;
    netWorkView.setOnClickListener(null);
    netWorkView = null;
    saleVerifyView.setOnClickListener(null);
    saleVerifyView = null;
    videoMeetingView.setOnClickListener(null);
    videoMeetingView = null;
    healthTipsView.setOnClickListener(null);
    healthTipsView = null;
  }
}
