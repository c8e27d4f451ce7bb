/*
 * Binds ThreeHandleActivity's four buttons to its fields and sends each button's clicks to its
 * onClick(View), then undoes both on unbind. The same four steps repeat for each button: find the
 * view (failing with the quoted description if it is absent), cast it to Button, keep it in a
 * local field, and attach a debouncing listener. unbind clears the activity's fields, detaches
 * each listener, and may run only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;

public class ThreeHandleActivity_ViewBinding implements Unbinder {
    private ThreeHandleActivity target;

    /**
     * Held only so unbind can remove the listeners; the activity's own button fields are nulled
     * separately.
     */
    private View luohuView;
    private View zhengmingView;
    private View jifenView;
    private View yangguangView;

    public ThreeHandleActivity_ViewBinding(final ThreeHandleActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_luohu,
                "field 'mBtnLuohu' and method 'onClick'");
        target.mBtnLuohu = Utils.castView(view, R.id.btn_luohu,
                "field 'mBtnLuohu'", Button.class);
        luohuView = view;
        // The debouncing listener drops a click that comes too soon after an earlier one and
        // passes the clicked view on, so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_zhengming,
                "field 'mBtnZhengming' and method 'onClick'");
        target.mBtnZhengming = Utils.castView(view, R.id.btn_zhengming,
                "field 'mBtnZhengming'", Button.class);
        zhengmingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_jifen,
                "field 'mBtnJifen' and method 'onClick'");
        target.mBtnJifen = Utils.castView(view, R.id.btn_jifen,
                "field 'mBtnJifen'", Button.class);
        jifenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_yangguang,
                "field 'mBtnYangguang' and method 'onClick'");
        target.mBtnYangguang = Utils.castView(view, R.id.btn_yangguang,
                "field 'mBtnYangguang'", Button.class);
        yangguangView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ThreeHandleActivity target = this.target;
        // Guards against a second call: target is cleared right after this check, so calling
        // unbind twice throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBtnLuohu = null;
        target.mBtnZhengming = null;
        target.mBtnJifen = null;
        target.mBtnYangguang = null;

        // Removing each listener also drops the link to the activity that the listener holds
        // through the captured target.
        luohuView.setOnClickListener(null);
        luohuView = null;
        zhengmingView.setOnClickListener(null);
        zhengmingView = null;
        jifenView.setOnClickListener(null);
        jifenView = null;
        yangguangView.setOnClickListener(null);
        yangguangView = null;
    }
}
