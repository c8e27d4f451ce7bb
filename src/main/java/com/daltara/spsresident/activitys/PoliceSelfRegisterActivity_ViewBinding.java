/*
 * Connects PoliceSelfRegisterActivity's title, tab strip and pager fields to views found in the
 * given source view, and releases them on unbind. findRequiredViewAsType throws if an id is absent
 * or the view has another class, so a layout mismatch fails while the activity is being bound.
 * unbind may succeed once per binding.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;
import com.daltara.spsresident.widget.TitleLayout;

public class PoliceSelfRegisterActivity_ViewBinding implements Unbinder {
  private PoliceSelfRegisterActivity target;

  @UiThread
  public PoliceSelfRegisterActivity_ViewBinding(PoliceSelfRegisterActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
    target.pstsTabs = Utils.findRequiredViewAsType(source, R.id.psts_tabs, "field 'pstsTabs'", PagerSlidingTabStrip.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoliceSelfRegisterActivity target = this.target;
    // The target is cleared before the fields are, so a second unbind call finds null here and
    // throws instead of silently nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.pstsTabs = null;
    target.viewPager = null;
  }
}
