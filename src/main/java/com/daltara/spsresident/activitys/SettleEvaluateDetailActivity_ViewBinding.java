/*
 * Finds each @BindView view of SettleEvaluateDetailActivity under the given root and stores it in
 * the matching field; unbind sets those fields back to null. Binding must happen before the
 * activity reads any of its views. Each binding object can be unbound only once.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SettleEvaluateDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; null marks the bindings as already cleared.
     */
    private SettleEvaluateDetailActivity target;

    @UiThread
    public SettleEvaluateDetailActivity_ViewBinding(SettleEvaluateDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the quoted
        // field in the message.
        target.mEvaluateTitle = Utils.findRequiredViewAsType(source, R.id.evaluate_title, "field 'mEvaluateTitle'", TitleLayout.class);
        target.mTotalEvaluateTv = Utils.findRequiredViewAsType(source, R.id.total_evaluate_tv, "field 'mTotalEvaluateTv'", TextView.class);
        target.mReasonTv = Utils.findRequiredViewAsType(source, R.id.reason_tv, "field 'mReasonTv'", TextView.class);
        target.mRbServiceAttitude = Utils.findRequiredViewAsType(source, R.id.rb_service_attitude, "field 'mRbServiceAttitude'", RatingBar.class);
        target.mRbHandleOntime = Utils.findRequiredViewAsType(source, R.id.rb_handle_ontime, "field 'mRbHandleOntime'", RatingBar.class);
        target.mRbDressCode = Utils.findRequiredViewAsType(source, R.id.rb_dress_code, "field 'mRbDressCode'", RatingBar.class);
        target.mSuggestionTv = Utils.findRequiredViewAsType(source, R.id.suggestion_tv, "field 'mSuggestionTv'", TextView.class);
        target.mAlarmTv = Utils.findRequiredViewAsType(source, R.id.alarm_tv, "field 'mAlarmTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettleEvaluateDetailActivity target = this.target;
        // Guards against a second unbind, which would otherwise null fields that may already
        // belong to a newer binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any further unbind call fails at the guard.
        this.target = null;

        target.mEvaluateTitle = null;
        target.mTotalEvaluateTv = null;
        target.mReasonTv = null;
        target.mRbServiceAttitude = null;
        target.mRbHandleOntime = null;
        target.mRbDressCode = null;
        target.mSuggestionTv = null;
        target.mAlarmTv = null;
    }
}
