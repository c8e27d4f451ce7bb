/*
 * Binds the evaluation activity's title bar, total-rating spinner, three rating bars, three text
 * inputs and submit button by resource id into the target's fields, and routes debounced submit
 * clicks to the activity's onClick. unbind releases all of it once, so the activity's views are no
 * longer held after teardown.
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

public class NetcomEvaluateOperationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already released.
   */
  private NetcomEvaluateOperationActivity target;

  /**
   * Kept so that unbind can detach the click listener, which would otherwise keep a reference to
   * the target.
   */
  private View viewSubmitBtn;

  public NetcomEvaluateOperationActivity_ViewBinding(final NetcomEvaluateOperationActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the layout has no view with
    // that id.
    target.mEvaluateOperationTitle = Utils.findRequiredViewAsType(source, R.id.evaluate_operation_title, "field 'mEvaluateOperationTitle'", TitleLayout.class);
    target.mTotalEvaluateSpinner = Utils.findRequiredViewAsType(source, R.id.total_evaluate_spinner, "field 'mTotalEvaluateSpinner'", Spinner.class);
    target.mReasonEt = Utils.findRequiredViewAsType(source, R.id.reason_et, "field 'mReasonEt'", EmojiOrNotEditText.class);
    target.mRbServiceAttitude = Utils.findRequiredViewAsType(source, R.id.rb_service_attitude, "field 'mRbServiceAttitude'", RatingBar.class);
    target.mRbHandleOntime = Utils.findRequiredViewAsType(source, R.id.rb_handle_ontime, "field 'mRbHandleOntime'", RatingBar.class);
    target.mRbDressCode = Utils.findRequiredViewAsType(source, R.id.rb_dress_code, "field 'mRbDressCode'", RatingBar.class);
    target.mAdviceEt = Utils.findRequiredViewAsType(source, R.id.advice_et, "field 'mAdviceEt'", EmojiOrNotEditText.class);
    target.mAlarmidEt = Utils.findRequiredViewAsType(source, R.id.alarmid_et, "field 'mAlarmidEt'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onClick'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    viewSubmitBtn = view;
    // The debouncing listener drops a rapid repeat click before it reaches target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NetcomEvaluateOperationActivity target = this.target;
    // Because target is cleared first, a second unbind call always throws instead of clearing the
    // fields again.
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

    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
  }
}
