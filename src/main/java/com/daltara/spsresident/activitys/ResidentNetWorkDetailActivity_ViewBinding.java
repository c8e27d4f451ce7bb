/*
 * Binds the views of ResidentNetWorkDetailActivity's layout to that activity's fields and connects
 * three of them to its click handler, using ButterKnife's Unbinder contract. The constructor looks
 * up each view by id under source, casts it to the field's type and stores it in the target. The
 * commit button, the hospital text and the drug-time text also get a debouncing click listener
 * that forwards to target.onViewClicked. The binding keeps the target and those three views, so
 * that unbind can later clear the activity's fields and detach the listeners. Construct it once;
 * unbind may then be called once.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;

public class ResidentNetWorkDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private ResidentNetWorkDetailActivity target;

  /**
   * This field and the two below it hold the views that received click listeners. unbind clears
   * the activity's fields before it removes the listeners, so it needs its own references to reach
   * those views.
   */
  private View commitBtnView;

  private View pupilHospitalView;

  private View drugTimeView;

  /**
   * Runs on the UI thread. Every lookup is required, so if the layout under source lacks any of
   * these ids, binding fails with an exception that names the field.
   */
  @UiThread
  public ResidentNetWorkDetailActivity_ViewBinding(final ResidentNetWorkDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type. The quoted
    // description is used in that error message.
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
    // Finding the view and casting it are separate steps here, so that the same View can be stored
    // for unbind and given a listener. The description names both the field and the method, so a
    // failure points at both.
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    // The debouncing listener filters rapid repeated clicks before it calls doClick. All three
    // listeners pass the clicked view to the same onViewClicked handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.auditFlowRv = Utils.findRequiredViewAsType(source, R.id.audit_flow_rv, "field 'auditFlowRv'", RecyclerView.class);
    // auditFlowLayout, parent and drugTimeLl are bound as plain View, with no cast and no type
    // check.
    target.auditFlowLayout = Utils.findRequiredView(source, R.id.audit_flow_layout, "field 'auditFlowLayout'");
    target.pupilIllnessEt = Utils.findRequiredViewAsType(source, R.id.pupil_illness_et, "field 'pupilIllnessEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.pupil_hospital_tv, "field 'pupilHospitalTv' and method 'onViewClicked'");
    target.pupilHospitalTv = Utils.castView(view, R.id.pupil_hospital_tv, "field 'pupilHospitalTv'", TextView.class);
    pupilHospitalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    target.drugTimeLl = Utils.findRequiredView(source, R.id.drug_time_ll, "field 'drugTimeLl'");
    view = Utils.findRequiredView(source, R.id.drug_time_tv, "field 'drugTimeTv' and method 'onViewClicked'");
    target.drugTimeTv = Utils.castView(view, R.id.drug_time_tv, "field 'drugTimeTv'", TextView.class);
    drugTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must follow construction and be called at most once. A repeated call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ResidentNetWorkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference is cleared before any other work, so a second call fails fast at the
    // null check above.
    this.target = null;

    // Drops every bound view reference from the activity, so these fields read as null after
    // unbinding.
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
    target.pupilIllnessEt = null;
    target.pupilHospitalTv = null;
    target.parent = null;
    target.drugTimeLl = null;
    target.drugTimeTv = null;

    // Each anonymous listener captured target. Removing the listeners stops the views from keeping
    // the activity reachable.
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    pupilHospitalView.setOnClickListener(null);
    pupilHospitalView = null;
    drugTimeView.setOnClickListener(null);
    drugTimeView = null;
  }
}
