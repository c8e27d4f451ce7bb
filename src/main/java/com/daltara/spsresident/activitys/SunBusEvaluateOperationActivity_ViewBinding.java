/*
 * Connects the evaluation operation activity to its layout: the constructor fills each view field
 * by id and routes clicks on the submit button to the activity's onClick, and unbind reverses
 * both. A missing id or a view of the wrong type makes the lookup throw with the field name in its
 * message, so the layout and the fields must stay in step.
 */
package com.daltara.spsresident.activitys;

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

public class SunBusEvaluateOperationActivity_ViewBinding implements Unbinder {
  private SunBusEvaluateOperationActivity target;

  /**
   * Kept so unbind can still remove the click listener after target has been cleared.
   */
  private View submitBtnView;

  public SunBusEvaluateOperationActivity_ViewBinding(final SunBusEvaluateOperationActivity target,
      View source) {
    this.target = target;

    View view;
    target.mEvaluateOperationTitle = Utils.findRequiredViewAsType(source, R.id.evaluate_operation_title, "field 'mEvaluateOperationTitle'", TitleLayout.class);
    target.mTotalEvaluateSpinner = Utils.findRequiredViewAsType(source, R.id.total_evaluate_spinner, "field 'mTotalEvaluateSpinner'", Spinner.class);
    target.mReasonEt = Utils.findRequiredViewAsType(source, R.id.reason_et, "field 'mReasonEt'", EmojiOrNotEditText.class);
    target.mRbServiceAttitude = Utils.findRequiredViewAsType(source, R.id.rb_service_attitude, "field 'mRbServiceAttitude'", RatingBar.class);
    target.mRbHandleOntime = Utils.findRequiredViewAsType(source, R.id.rb_handle_ontime, "field 'mRbHandleOntime'", RatingBar.class);
    target.mRbDressCode = Utils.findRequiredViewAsType(source, R.id.rb_dress_code, "field 'mRbDressCode'", RatingBar.class);
    target.mAdviceEt = Utils.findRequiredViewAsType(source, R.id.advice_et, "field 'mAdviceEt'", EmojiOrNotEditText.class);
    target.mAlarmidEt = Utils.findRequiredViewAsType(source, R.id.alarmid_et, "field 'mAlarmidEt'", EmojiOrNotEditText.class);
    // The submit button is looked up once as a plain View and then cast, because the same view
    // both fills mSubmitBtn and receives the click listener.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtnView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, which adds to the fast double click check inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view through, so the id check in onClick sees submit_btn.
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SunBusEvaluateOperationActivity target = this.target;
    // A second unbind throws instead of running again.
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

    // Removing the listener stops later clicks from reaching the detached activity.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
