/*
 * Binds and clears the three view fields of PoliceNetWorkActivity that carry @BindView.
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

public class PoliceNetWorkActivity_ViewBinding implements Unbinder {
    private PoliceNetWorkActivity target;

    @UiThread
    public PoliceNetWorkActivity_ViewBinding(PoliceNetWorkActivity target, View source) {
        this.target = target;

        // Each lookup fails when the view is absent or has another type; the quoted field name is
        // used in that error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
        target.pstsTabs = Utils.findRequiredViewAsType(source, R.id.psts_tabs, "field 'pstsTabs'", PagerSlidingTabStrip.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PoliceNetWorkActivity target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind call throws
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.pstsTabs = null;
        target.viewPager = null;
    }
}
