/*
 * Connects an activity's screen fields to the views in an inflated layout and wires three buttons
 * to the activity's click handler. The constructor looks up each view by resource id inside
 * `source`, checks or casts it to the field's type, and stores it on `target`. The commit, pass
 * and reject buttons also get a click listener that forwards to `target.onViewClicked`, and those
 * three views are kept here as well. `unbind` undoes all of this in one pass: it clears every
 * field on the activity and removes the three listeners. It may be called only once per binding.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;

public class PoliceNetWorkDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by the first `unbind`, so it also records whether this binding has already been
   * cleared.
   */
  private PoliceNetWorkDetailActivity target;

  /**
   * Kept so `unbind` can still reach these buttons after it has nulled the activity's own
   * `commitBtn`, `auditPass` and `auditReject` fields.
   */
  private View commitBtnView;
  private View auditPassView;
  private View auditRejectView;

  /**
   * Must run on the UI thread, and `source` must contain every id below. `findRequiredView` throws
   * if any id is absent, and uses the quoted description string in its error message to name the
   * missing field.
   */
  @UiThread
  public PoliceNetWorkDetailActivity_ViewBinding(PoliceNetWorkDetailActivity target, View source) {
    this.target = target;

    // Reused for the three clickable buttons, which need both their raw view and a cast copy.
    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", TitleLayout.class);
    target.redIcon1 = Utils.findRequiredViewAsType(source, R.id.red_icon_1, "field 'redIcon1'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EmojiOrNotEditText.class);
    target.redIcon2 = Utils.findRequiredViewAsType(source, R.id.red_icon_2, "field 'redIcon2'", TextView.class);
    target.pupilStyleTv = Utils.findRequiredViewAsType(source, R.id.pupil_style_tv, "field 'pupilStyleTv'", TextView.class);
    target.redIcon3 = Utils.findRequiredViewAsType(source, R.id.red_icon_3, "field 'redIcon3'", TextView.class);
    target.headImageIv = Utils.findRequiredViewAsType(source, R.id.head_image_iv, "field 'headImageIv'", SelectImageLayout.class);
    target.redIcon4 = Utils.findRequiredViewAsType(source, R.id.red_icon_4, "field 'redIcon4'", TextView.class);
    target.idCardNumEt = Utils.findRequiredViewAsType(source, R.id.id_card_num_et, "field 'idCardNumEt'", EditText.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.gender_tv, "field 'genderTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.redIcon5 = Utils.findRequiredViewAsType(source, R.id.red_icon_5, "field 'redIcon5'", TextView.class);
    target.relationshipTv = Utils.findRequiredViewAsType(source, R.id.relationship_tv, "field 'relationshipTv'", EmojiOrNotEditText.class);
    target.redIcon6 = Utils.findRequiredViewAsType(source, R.id.red_icon_6, "field 'redIcon6'", TextView.class);
    target.selectCommunityTv = Utils.findRequiredViewAsType(source, R.id.select_community_tv, "field 'selectCommunityTv'", TextView.class);
    target.redIcon7 = Utils.findRequiredViewAsType(source, R.id.red_icon_7, "field 'redIcon7'", TextView.class);
    target.liveAddrEt = Utils.findRequiredViewAsType(source, R.id.live_addr_et, "field 'liveAddrEt'", EmojiOrNotEditText.class);
    target.redIcon8 = Utils.findRequiredViewAsType(source, R.id.red_icon_8, "field 'redIcon8'", TextView.class);
    target.permanentAddrEt = Utils.findRequiredViewAsType(source, R.id.permanent_addr_et, "field 'permanentAddrEt'", EmojiOrNotEditText.class);
    target.doctorProtectNumEt = Utils.findRequiredViewAsType(source, R.id.doctor_protect_num_et, "field 'doctorProtectNumEt'", EditText.class);
    target.doctorProtectImg = Utils.findRequiredViewAsType(source, R.id.doctor_protect_img, "field 'doctorProtectImg'", SelectImageLayout.class);
    target.lowestProtectNumEt = Utils.findRequiredViewAsType(source, R.id.lowest_protect_num_et, "field 'lowestProtectNumEt'", EditText.class);
    target.lowestProtectImg = Utils.findRequiredViewAsType(source, R.id.lowest_protect_img, "field 'lowestProtectImg'", SelectImageLayout.class);
    target.disabilityNumEt = Utils.findRequiredViewAsType(source, R.id.disability_num_et, "field 'disabilityNumEt'", EditText.class);
    target.disabilityImg = Utils.findRequiredViewAsType(source, R.id.disability_img, "field 'disabilityImg'", SelectImageLayout.class);
    // Lookup and cast are two separate steps here because the uncast view is also stored and given
    // a listener, unlike the single-call `findRequiredViewAsType` used for plain fields.
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    // The debouncing listener drops a further click that arrives before the main thread has
    // handled the previous one. This guards against double submission from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three buttons share one handler, so the activity must tell them apart from the
        // clicked view, for example by its id.
        target.onViewClicked(clicked);
      }
    });
    target.auditFlowRv = Utils.findRequiredViewAsType(source, R.id.audit_flow_rv, "field 'auditFlowRv'", RecyclerView.class);
    // Assigned as a plain `View` with no cast, so any widget type in the layout is accepted for
    // this id.
    target.auditFlowLayout = Utils.findRequiredView(source, R.id.audit_flow_layout, "field 'auditFlowLayout'");
    target.auditEt = Utils.findRequiredViewAsType(source, R.id.audit_et, "field 'auditEt'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.audit_pass, "field 'auditPass' and method 'onViewClicked'");
    target.auditPass = Utils.castView(view, R.id.audit_pass, "field 'auditPass'", Button.class);
    auditPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_reject, "field 'auditReject' and method 'onViewClicked'");
    target.auditReject = Utils.castView(view, R.id.audit_reject, "field 'auditReject'", Button.class);
    auditRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.auditLayout = Utils.findRequiredViewAsType(source, R.id.audit_layout, "field 'auditLayout'", RelativeLayout.class);
    target.pupilIllnessEt = Utils.findRequiredViewAsType(source, R.id.pupil_illness_et, "field 'pupilIllnessEt'", EditText.class);
    target.pupilHospitalTv = Utils.findRequiredViewAsType(source, R.id.pupil_hospital_tv, "field 'pupilHospitalTv'", TextView.class);
    // Like `auditFlowLayout`, `drugTimeLine` and `drugTimeLinearLayout`, this view is bound
    // without a type check.
    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    target.drugTimeLine = Utils.findRequiredView(source, R.id.drug_time_line, "field 'drugTimeLine'");
    target.drugTimeLinearLayout = Utils.findRequiredView(source, R.id.drug_time_ll, "field 'drugTimeLinearLayout'");
    target.drugTimeTv = Utils.findRequiredViewAsType(source, R.id.drug_time_tv, "field 'drugTimeTv'", TextView.class);
  }

  /**
   * Call once, typically when the activity's views are torn down. After it returns, the activity's
   * bound fields are null and must not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    PoliceNetWorkDetailActivity target = this.target;
    // A second call fails here before touching anything, because the first call has already
    // cleared `this.target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled. If a later step throws, the binding still counts as
    // cleared.
    this.target = null;

    target.titleLayout = null;
    target.redIcon1 = null;
    target.nameEt = null;
    target.redIcon2 = null;
    target.pupilStyleTv = null;
    target.redIcon3 = null;
    target.headImageIv = null;
    target.redIcon4 = null;
    target.idCardNumEt = null;
    target.genderTv = null;
    target.ageTv = null;
    target.redIcon5 = null;
    target.relationshipTv = null;
    target.redIcon6 = null;
    target.selectCommunityTv = null;
    target.redIcon7 = null;
    target.liveAddrEt = null;
    target.redIcon8 = null;
    target.permanentAddrEt = null;
    target.doctorProtectNumEt = null;
    target.doctorProtectImg = null;
    target.lowestProtectNumEt = null;
    target.lowestProtectImg = null;
    target.disabilityNumEt = null;
    target.disabilityImg = null;
    target.commitBtn = null;
    target.auditFlowRv = null;
    target.auditFlowLayout = null;
    target.auditEt = null;
    target.auditPass = null;
    target.auditReject = null;
    target.auditLayout = null;
    target.pupilIllnessEt = null;
    target.pupilHospitalTv = null;
    target.parent = null;
    target.drugTimeLine = null;
    target.drugTimeLinearLayout = null;
    target.drugTimeTv = null;

    // Each anonymous listener captures the activity. Removing the listeners stops the buttons from
    // keeping the activity reachable, and stops further clicks from reaching a handler whose
    // fields are now null.
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    auditPassView.setOnClickListener(null);
    auditPassView = null;
    auditRejectView.setOnClickListener(null);
    auditRejectView = null;
  }
}
