/*
 * Assigns SettleRejectActivity's three view fields from views found by id in the given source
 * view, and sets them back to null on unbind.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SettleRejectActivity_ViewBinding implements Unbinder {
  private SettleRejectActivity target;

  @UiThread
  public SettleRejectActivity_ViewBinding(SettleRejectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is absent or of another type, naming the field in
    // its message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
    target.cause = Utils.findRequiredViewAsType(source, R.id.cause, "field 'cause'", TextView.class);
    target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettleRejectActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.cause = null;
    target.contentTitle = null;
  }
}
