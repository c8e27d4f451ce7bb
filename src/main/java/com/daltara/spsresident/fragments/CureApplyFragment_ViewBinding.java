/*
 * Connects CureApplyFragment's annotated fields to the views with matching ids in its layout, and
 * routes clicks on six views to its onViewClicked. Every click listener is a
 * DebouncingOnClickListener, which ignores a click that follows another too closely. The fragment
 * keeps this object as its Unbinder and calls unbind from onDestroyView, which clears the fields
 * and listeners.
 */
package com.daltara.spsresident.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.TitleLayout;

public class CureApplyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private CureApplyFragment target;

  /**
   * The six click targets are kept only so unbind can remove their listeners.
   */
  private View viewPupilNameTv;

  private View viewPupilHospitalTv;

  private View viewCommitBtn;

  private View viewDrugCureTv;

  private View viewProtocolTv;

  private View viewProtocolView;

  @UiThread
  public CureApplyFragment_ViewBinding(final CureApplyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or has another view type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
    // The view is looked up first and cast afterwards because the same view is used both as a
    // field and as a click target.
    view = Utils.findRequiredView(source, R.id.pupil_name_tv, "field 'pupilNameTv' and method 'onViewClicked'");
    target.pupilNameTv = Utils.castView(view, R.id.pupil_name_tv, "field 'pupilNameTv'", TextView.class);
    viewPupilNameTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPupilTypeTv = Utils.findRequiredViewAsType(source, R.id.cure_pupil_type_tv, "field 'mPupilTypeTv'", TextView.class);
    target.pupilIllnessEt = Utils.findRequiredViewAsType(source, R.id.pupil_illness_et, "field 'pupilIllnessEt'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.pupil_hospital_tv, "field 'pupilHospitalTv' and method 'onViewClicked'");
    target.pupilHospitalTv = Utils.castView(view, R.id.pupil_hospital_tv, "field 'pupilHospitalTv'", TextView.class);
    viewPupilHospitalTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pupilKeeperName = Utils.findRequiredViewAsType(source, R.id.pupil_keeper_name, "field 'pupilKeeperName'", TextView.class);
    target.pupilKeeperWorkEt = Utils.findRequiredViewAsType(source, R.id.pupil_keeper_work_et, "field 'pupilKeeperWorkEt'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    viewCommitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.drug_cure_tv, "field 'mDrugCureTv' and method 'onViewClicked'");
    target.mDrugCureTv = Utils.castView(view, R.id.drug_cure_tv, "field 'mDrugCureTv'", TextView.class);
    viewDrugCureTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDrugCureLl = Utils.findRequiredViewAsType(source, R.id.drug_cure_ll, "field 'mDrugCureLl'", LinearLayout.class);
    target.mProtocolCk = Utils.findRequiredViewAsType(source, R.id.protocol_ck, "field 'mProtocolCk'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.protocol_tv, "field 'mProtocolTv' and method 'onViewClicked'");
    target.mProtocolTv = Utils.castView(view, R.id.protocol_tv, "field 'mProtocolTv'", TextView.class);
    viewProtocolTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mProtocolLl = Utils.findRequiredViewAsType(source, R.id.protocol_ll, "field 'mProtocolLl'", LinearLayout.class);
    // protocol_view has no field in the fragment, so it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.protocol_view, "method 'onViewClicked'");
    viewProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CureApplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.pupilNameTv = null;
    target.mPupilTypeTv = null;
    target.pupilIllnessEt = null;
    target.pupilHospitalTv = null;
    target.pupilKeeperName = null;
    target.pupilKeeperWorkEt = null;
    target.commitBtn = null;
    target.parent = null;
    target.mDrugCureTv = null;
    target.mDrugCureLl = null;
    target.mProtocolCk = null;
    target.mProtocolTv = null;
    target.mProtocolLl = null;

    // Each listener is removed before its view reference is dropped, because afterwards the view
    // could no longer be reached.
    viewPupilNameTv.setOnClickListener(null);
    viewPupilNameTv = null;
    viewPupilHospitalTv.setOnClickListener(null);
    viewPupilHospitalTv = null;
    viewCommitBtn.setOnClickListener(null);
    viewCommitBtn = null;
    viewDrugCureTv.setOnClickListener(null);
    viewDrugCureTv = null;
    viewProtocolTv.setOnClickListener(null);
    viewProtocolTv = null;
    viewProtocolView.setOnClickListener(null);
    viewProtocolView = null;
  }
}
