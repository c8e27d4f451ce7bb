/*
 * Looks up each view field of NetcomEvaluateDetailActivity by id in the given source view and
 * assigns it; unbind sets them all back to null. findRequiredViewAsType fails, naming the field,
 * if an id is missing or the view has another type. unbind may run only once: a second call throws
 * IllegalStateException because target has already been cleared.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class NetcomEvaluateDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  private NetcomEvaluateDetailActivity target;

  public NetcomEvaluateDetailActivity_ViewBinding(NetcomEvaluateDetailActivity target,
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
    NetcomEvaluateDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above.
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
