/*
 * Binds PublicReturnActivity's six annotated fields to the views of its layout and sends clicks on
 * the send button to the activity's onClick. The constructor assigns each field by id from source
 * and registers the single listener. unbind nulls those fields, removes the listener, and throws
 * if it runs a second time.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class PublicReturnActivity_ViewBinding implements Unbinder {
  private PublicReturnActivity target;

  /**
   * Held only so unbind can detach the listener from the send button.
   */
  private View viewBtnSignIn;

  @UiThread
  public PublicReturnActivity_ViewBinding(final PublicReturnActivity target, View source) {
    this.target = target;

    View view;
    target.mPublicReturnTitlelayout = Utils.findRequiredViewAsType(source, R.id.public_return_titlelayout, "field 'mPublicReturnTitlelayout'", TitleLayout.class);
    target.mCallInfoNoticeContent = Utils.findRequiredViewAsType(source, R.id.call_info_notice_content, "field 'mCallInfoNoticeContent'", EditText.class);
    target.mContentCountTv = Utils.findRequiredViewAsType(source, R.id.content_count_tv, "field 'mContentCountTv'", TextView.class);
    target.mContentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'mContentRl'", RelativeLayout.class);
    // Looked up untyped so the same view can be cast into mBtnSignIn and also given the listener.
    // A missing id throws, with this text naming the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "field 'mBtnSignIn' and method 'onClick'");
    target.mBtnSignIn = Utils.castView(view, R.id.btn_sign_in, "field 'mBtnSignIn'", TextView.class);
    viewBtnSignIn = view;
    // Forwards to onClick, which applies its own double-click guard on top of this debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTracerouteRootview = Utils.findRequiredViewAsType(source, R.id.traceroute_rootview, "field 'mTracerouteRootview'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicReturnActivity target = this.target;
    // A binding that has been cleared cannot be unbound again; target is nulled right after this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPublicReturnTitlelayout = null;
    target.mCallInfoNoticeContent = null;
    target.mContentCountTv = null;
    target.mContentRl = null;
    target.mBtnSignIn = null;
    target.mTracerouteRootview = null;

    viewBtnSignIn.setOnClickListener(null);
    viewBtnSignIn = null;
  }
}
