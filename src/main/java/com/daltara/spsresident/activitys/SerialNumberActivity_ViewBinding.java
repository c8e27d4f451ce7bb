/*
 * Binds SerialNumberActivity's four views to its layout for ButterKnife and sends clicks on the
 * content view through a debouncing listener to the activity's onClick. The constructor looks up
 * each view as required and throws IllegalStateException if one is missing or of the wrong type.
 * unbind can be called only once; it nulls the activity's fields and removes the listener.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SerialNumberActivity_ViewBinding implements Unbinder {
  private SerialNumberActivity target;

  /**
   * Kept apart from target.mContent so that unbind can still remove the listener after nulling the
   * activity's field.
   */
  private View viewContent;

  public SerialNumberActivity_ViewBinding(final SerialNumberActivity target, View source) {
    this.target = target;

    View view;
    target.mTitlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'mTitlelayout'", TitleLayout.class);
    target.mContentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'mContentTitle'", TextView.class);
    target.mCause = Utils.findRequiredViewAsType(source, R.id.cause, "field 'mCause'", TextView.class);
    view = Utils.findRequiredView(source, R.id.content, "field 'mContent' and method 'onClick'");
    target.mContent = Utils.castView(view, R.id.content, "field 'mContent'", TextView.class);
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SerialNumberActivity target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlelayout = null;
    target.mContentTitle = null;
    target.mCause = null;
    target.mContent = null;

    // The listener captures target, so removing it stops the view from keeping the activity
    // reachable.
    viewContent.setOnClickListener(null);
    viewContent = null;
  }
}
