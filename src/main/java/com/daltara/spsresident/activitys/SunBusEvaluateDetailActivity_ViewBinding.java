/*
 * Connects the evaluation detail activity to its inflated layout: the constructor looks up each
 * view by id and stores it in the matching field of the target, and unbind later drops those
 * references. findRequiredViewAsType throws with the field name in its message when an id is
 * missing or the view has another type, so the layout ids and the field types must stay in step.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusEvaluateDetailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private SunBusEvaluateDetailActivity target;

  public SunBusEvaluateDetailActivity_ViewBinding(SunBusEvaluateDetailActivity target,
      View source) {
    this.target = target;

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
  public void unbind() {
    SunBusEvaluateDetailActivity target = this.target;
    // Guards against a double unbind; the target is detached before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
