package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * Binds the fields of SettleEvaluateOperationActivity and routes submit button clicks through
 * ButterKnife's DebouncingOnClickListener to target.onClick. unbind nulls every field and detaches
 * the click listener. The binding must be created before setupViews uses the fields, and it can be
 * unbound only once.
 */
public class SettleEvaluateOperationActivity_ViewBinding implements Unbinder {
    private SettleEvaluateOperationActivity target;

    /**
     * Kept apart from the target field so unbind can still detach the listener after the target's
     * field is cleared.
     */
    private View submitView;

    @UiThread
    public SettleEvaluateOperationActivity_ViewBinding(SettleEvaluateOperationActivity target, View source) {
        this.target = target;

        target.mEvaluateOperationTitle = Utils.findRequiredViewAsType(source, R.id.evaluate_operation_title, "field 'mEvaluateOperationTitle'", TitleLayout.class);
        target.mTotalEvaluateSpinner = Utils.findRequiredViewAsType(source, R.id.total_evaluate_spinner, "field 'mTotalEvaluateSpinner'", Spinner.class);
        target.mReasonEt = Utils.findRequiredViewAsType(source, R.id.reason_et, "field 'mReasonEt'", EmojiOrNotEditText.class);
        target.mRbServiceAttitude = Utils.findRequiredViewAsType(source, R.id.rb_service_attitude, "field 'mRbServiceAttitude'", RatingBar.class);
        target.mRbHandleOntime = Utils.findRequiredViewAsType(source, R.id.rb_handle_ontime, "field 'mRbHandleOntime'", RatingBar.class);
        target.mRbDressCode = Utils.findRequiredViewAsType(source, R.id.rb_dress_code, "field 'mRbDressCode'", RatingBar.class);
        target.mAdviceEt = Utils.findRequiredViewAsType(source, R.id.advice_et, "field 'mAdviceEt'", EmojiOrNotEditText.class);
        target.mAlarmidEt = Utils.findRequiredViewAsType(source, R.id.alarmid_et, "field 'mAlarmidEt'", EmojiOrNotEditText.class);
        View view;
        // The view is fetched once and used both for the field and for the click listener, so the
        // lookup and the cast are separate steps.
        view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClick'");
        target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
        submitView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, in
        // addition to the activity's own isFastDoubleClick check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is the constructor parameter; after unbind the listener is removed, so
                // onClick is not reached with cleared fields.
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettleEvaluateOperationActivity target = this.target;
        // A second unbind throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEvaluateOperationTitle = null;
        target.mTotalEvaluateSpinner = null;
        target.mReasonEt = null;
        target.mRbServiceAttitude = null;
        target.mRbHandleOntime = null;
        target.mRbDressCode = null;
        target.mAdviceEt = null;
        target.mAlarmidEt = null;
        target.mSubmitBtn = null;
        // Removing the listener drops its reference to the activity, so the button no longer calls
        // into a destroyed screen.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
