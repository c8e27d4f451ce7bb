/*
 * Binds SunBusCompanyMainActivity's title bar and its two buttons. Clicks on both buttons go
 * through debounced listeners to the activity's onClick(View), which branches on the view's ID.
 * Each button view is also kept in its own field so unbind can remove the listeners after the
 * activity's fields are cleared.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusCompanyMainActivity_ViewBinding implements Unbinder {
  private SunBusCompanyMainActivity target;

  private View viewBtnCompany;

  private View viewBtnSelf;

  public SunBusCompanyMainActivity_ViewBinding(final SunBusCompanyMainActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTlTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'mTlTitle'", TitleLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_company, "field 'mBtnCompany' and method 'onClick'");
    target.mBtnCompany = Utils.castView(view, R.id.btn_company, "field 'mBtnCompany'", Button.class);
    viewBtnCompany = view;
    // The clicked view is passed through unchanged so the activity can tell the two buttons apart
    // by getId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_self, "field 'mBtnSelf' and method 'onClick'");
    target.mBtnSelf = Utils.castView(view, R.id.btn_self, "field 'mBtnSelf'", Button.class);
    viewBtnSelf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SunBusCompanyMainActivity target = this.target;
    // Throws if unbind already ran, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlTitle = null;
    target.mBtnCompany = null;
    target.mBtnSelf = null;

    // Detaching the listeners drops the anonymous listeners' references to the activity. It must
    // run after the null check, while these fields still hold the views.
    viewBtnCompany.setOnClickListener(null);
    viewBtnCompany = null;
    viewBtnSelf.setOnClickListener(null);
    viewBtnSelf = null;
  }
}
