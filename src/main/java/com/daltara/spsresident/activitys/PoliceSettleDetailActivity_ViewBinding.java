/*
 * Connects PoliceSettleDetailActivity's annotated fields and click method to the views under a
 * given root. The constructor looks up each id under source, checks its type and assigns it to the
 * matching field of target, and ButterKnife throws if a required view is absent. The two button
 * views also get listeners that forward clicks to target.onClick. unbind reverses this once: it
 * nulls every field and detaches both listeners, and a second call throws IllegalStateException.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class PoliceSettleDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as already cleared.
   */
  private PoliceSettleDetailActivity target;

  /**
   * Kept so unbind can remove the listener set on the reject button.
   */
  private View settleRejectView;

  /**
   * Kept so unbind can remove the listener set on the pass button.
   */
  private View settlePassView;

  public PoliceSettleDetailActivity_ViewBinding(final PoliceSettleDetailActivity target,
      View source) {
    this.target = target;

    // Reused scratch reference for the two views that need both a field and a listener.
    View view;
    target.mBigSmall = Utils.findRequiredViewAsType(source, R.id.big_small, "field 'mBigSmall'", LinearLayout.class);
    target.mPolicestationName = Utils.findRequiredViewAsType(source, R.id.policestation_name, "field 'mPolicestationName'", TextView.class);
    target.mSettleTitle = Utils.findRequiredViewAsType(source, R.id.settle_title, "field 'mSettleTitle'", TitleLayout.class);
    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    target.mBigCategory = Utils.findRequiredViewAsType(source, R.id.big_category, "field 'mBigCategory'", TextView.class);
    target.mSmallCategory = Utils.findRequiredViewAsType(source, R.id.small_category, "field 'mSmallCategory'", TextView.class);
    target.mApplyTime = Utils.findRequiredViewAsType(source, R.id.apply_time, "field 'mApplyTime'", TextView.class);
    target.mAppointTimeLl = Utils.findRequiredViewAsType(source, R.id.appoint_time_ll, "field 'mAppointTimeLl'", LinearLayout.class);
    target.mAppointTime = Utils.findRequiredViewAsType(source, R.id.appoint_time, "field 'mAppointTime'", TextView.class);
    // mAppointTimeLine is a plain View, so it needs no type check or cast.
    target.mAppointTimeLine = Utils.findRequiredView(source, R.id.appoint_time_line, "field 'mAppointTimeLine'");
    target.mApplyStatus = Utils.findRequiredViewAsType(source, R.id.apply_status, "field 'mApplyStatus'", TextView.class);
    target.mApplyName = Utils.findRequiredViewAsType(source, R.id.apply_name, "field 'mApplyName'", TextView.class);
    target.mApplyCellphone = Utils.findRequiredViewAsType(source, R.id.apply_cellphone, "field 'mApplyCellphone'", TextView.class);
    target.mApplyIdcard = Utils.findRequiredViewAsType(source, R.id.apply_idcard, "field 'mApplyIdcard'", TextView.class);
    target.mSettlePolicestation = Utils.findRequiredViewAsType(source, R.id.settle_policestation, "field 'mSettlePolicestation'", TextView.class);
    target.mApplyMaterial = Utils.findRequiredViewAsType(source, R.id.apply_material, "field 'mApplyMaterial'", LinearLayout.class);
    // The reject view is looked up once for both the field and the listener, and the description
    // names both uses so a missing-id error reports each.
    view = Utils.findRequiredView(source, R.id.settle_reject, "field 'mSettleReject' and method 'onClick'");
    target.mSettleReject = Utils.castView(view, R.id.settle_reject, "field 'mSettleReject'", TextView.class);
    settleRejectView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, and it calls
    // doClick only for the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pass button is bound the same way as reject, and both route to the single onClick, which
    // switches on the view id.
    view = Utils.findRequiredView(source, R.id.settle_pass, "field 'mSettlePass' and method 'onClick'");
    target.mSettlePass = Utils.castView(view, R.id.settle_pass, "field 'mSettlePass'", TextView.class);
    settlePassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PoliceSettleDetailActivity target = this.target;
    // A second unbind is refused here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated call hits the check above instead of nulling fields
    // again.
    this.target = null;

    target.mBigSmall = null;
    target.mPolicestationName = null;
    target.mSettleTitle = null;
    target.mItemName = null;
    target.mBigCategory = null;
    target.mSmallCategory = null;
    target.mApplyTime = null;
    target.mAppointTimeLl = null;
    target.mAppointTime = null;
    target.mAppointTimeLine = null;
    target.mApplyStatus = null;
    target.mApplyName = null;
    target.mApplyCellphone = null;
    target.mApplyIdcard = null;
    target.mSettlePolicestation = null;
    target.mApplyMaterial = null;
    target.mSettleReject = null;
    target.mSettlePass = null;

    // Listeners are detached before the references are dropped, so the views no longer keep the
    // activity reachable through them.
    settleRejectView.setOnClickListener(null);
    settleRejectView = null;
    settlePassView.setOnClickListener(null);
    settlePassView = null;
  }
}
