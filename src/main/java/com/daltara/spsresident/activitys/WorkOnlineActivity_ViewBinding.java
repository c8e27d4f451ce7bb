/*
 * Binds ten fields of WorkOnlineActivity and routes clicks on six of its views to onClick(View),
 * then undoes both on unbind. Each lookup fails with the quoted description if the id is absent,
 * and typed fields are cast, which throws if the view has another type. Clickable views are kept
 * in local fields so unbind can later detach their listeners. unbind nulls all ten activity fields
 * first and may run only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class WorkOnlineActivity_ViewBinding implements Unbinder {
    private WorkOnlineActivity target;

    /**
     * One field per clicked view: settle, sunshine, integral, prove, card and the enter text. The
     * circle, title, welcome and content views have no listener.
     */
    private View settleView;
    private View sunshineView;
    private View integralView;
    private View proveView;
    private View cardView;
    private View enterView;

    public WorkOnlineActivity_ViewBinding(final WorkOnlineActivity target, View source) {
        this.target = target;

        View view;
        // Bound as a plain View with no listener, so taps on it never reach onClick.
        target.ivWorkOnlineCircle = Utils.findRequiredView(source, R.id.iv_work_online_circle,
                "field 'ivWorkOnlineCircle'");
        view = Utils.findRequiredView(source, R.id.iv_work_online_settle,
                "field 'ivWorkOnlineSettle' and method 'onClick'");
        // These tile fields are declared as View, so no cast is needed, unlike enterTv below.
        target.ivWorkOnlineSettle = view;
        settleView = view;
        // Each debouncing listener drops a click that comes too soon after another and passes the
        // clicked view to onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_work_online_sunshine,
                "field 'ivWorkOnlineSunshine' and method 'onClick'");
        target.ivWorkOnlineSunshine = view;
        sunshineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_card,
                "field 'ivCard' and method 'onClick'");
        target.ivCard = view;
        cardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_work_online_integral,
                "field 'ivWorkOnlineIntegral' and method 'onClick'");
        target.ivWorkOnlineIntegral = view;
        integralView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_work_online_prove,
                "field 'ivWorkOnlineProve' and method 'onClick'");
        target.ivWorkOnlineProve = view;
        proveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that are only laid out are fetched and type-checked in one step, since they need
        // no listener.
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout,
                "field 'titleLayout'", TitleLayout.class);
        target.welcome = Utils.findRequiredViewAsType(source, R.id.welcome,
                "field 'welcome'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.enter_tv,
                "field 'enterTv' and method 'onClick'");
        // castView checks that the found view is a TextView before it is stored.
        target.enterTv = Utils.castView(view, R.id.enter_tv,
                "field 'enterTv'", TextView.class);
        enterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.content = Utils.findRequiredViewAsType(source, R.id.content,
                "field 'content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WorkOnlineActivity target = this.target;
        // target is cleared right after this check, so a second unbind throws here instead of
        // touching null views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivWorkOnlineCircle = null;
        target.ivWorkOnlineSettle = null;
        target.ivWorkOnlineSunshine = null;
        target.ivCard = null;
        target.ivWorkOnlineIntegral = null;
        target.ivWorkOnlineProve = null;
        target.titleLayout = null;
        target.welcome = null;
        target.enterTv = null;
        target.content = null;

        // Listeners are detached after the fields are nulled, using the locally kept views; this
        // drops each listener's link to the activity.
        settleView.setOnClickListener(null);
        settleView = null;
        sunshineView.setOnClickListener(null);
        sunshineView = null;
        cardView.setOnClickListener(null);
        cardView = null;
        integralView.setOnClickListener(null);
        integralView = null;
        proveView.setOnClickListener(null);
        proveView = null;
        enterView.setOnClickListener(null);
        enterView = null;
    }
}
