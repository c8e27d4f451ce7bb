/*
 * Fills the activity's viewpager and tabLayout fields from the inflated view, failing at bind time
 * if either id is missing or has the wrong type, and unbind nulls both fields again.
 */
package com.daltara.spsresident.activitys;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.NoScrollViewPager;
import com.daltara.spsresident.widget.WorkOnlineTabLayout;

public class WorkOnlineMainActivity_ViewBinding implements Unbinder {
    private WorkOnlineMainActivity target;

    public WorkOnlineMainActivity_ViewBinding(WorkOnlineMainActivity target, View source) {
        this.target = target;

        // The description string is used only in the exception message when the view cannot be
        // found or cast.
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", WorkOnlineTabLayout.class);
    }

    @Override
    public void unbind() {
        WorkOnlineMainActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewpager = null;
        target.tabLayout = null;
    }
}
