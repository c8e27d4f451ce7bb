/*
 * Connects SettleCheckInfoActivity to its layout. The constructor looks up six views by id, casts
 * them into the activity's fields and wires both buttons to onViewClicked, and unbind undoes all
 * of this. The lookups are required, so a missing id or a wrong view type fails at binding time
 * with a message naming the field.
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
import com.daltara.spsresident.widget.TitleLayout;

public class SettleCheckInfoActivity_ViewBinding implements Unbinder {
  private SettleCheckInfoActivity target;

  /**
   * The two button views are kept so that unbind can remove their click listeners.
   */
  private View todoBtnView;
  private View changeBtnView;

  @UiThread
  public SettleCheckInfoActivity_ViewBinding(final SettleCheckInfoActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
    target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", TextView.class);
    target.cause = Utils.findRequiredViewAsType(source, R.id.cause, "field 'cause'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.todo_btn, "field 'todoBtn' and method 'onViewClicked'");
    target.todoBtn = Utils.castView(view, R.id.todo_btn, "field 'todoBtn'", Button.class);
    todoBtnView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself after the
    // current one, so fast repeat taps reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_btn, "field 'changeBtn' and method 'onViewClicked'");
    target.changeBtn = Utils.castView(view, R.id.change_btn, "field 'changeBtn'", Button.class);
    changeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettleCheckInfoActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.contentTitle = null;
    target.cause = null;
    target.content = null;
    target.todoBtn = null;
    target.changeBtn = null;

    // Removing the listeners drops their references to the activity along with the cleared fields.
    todoBtnView.setOnClickListener(null);
    todoBtnView = null;
    changeBtnView.setOnClickListener(null);
    changeBtnView = null;
  }
}
