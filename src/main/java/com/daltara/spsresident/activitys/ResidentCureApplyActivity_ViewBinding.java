/*
 * Connects the layout's views to ResidentCureApplyActivity's fields and routes clicks on the pupil
 * name, hospital and commit views to its onViewClicked. The constructor looks up each view by ID
 * in source and must run before the activity reads any bound field. unbind reverses this by
 * nulling the fields and removing the three click listeners.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class ResidentCureApplyActivity_ViewBinding implements Unbinder {
  private ResidentCureApplyActivity target;

  /**
   * The three clickable views are kept so unbind can detach their listeners after the target's
   * fields are cleared.
   */
  private View pupilNameView;
  private View pupilHospitalView;
  private View commitView;

  @UiThread
  public ResidentCureApplyActivity_ViewBinding(final ResidentCureApplyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error built from this description if the ID is missing from
    // the layout, so every bound view must exist.
    view = Utils.findRequiredView(source, R.id.pupil_name_tv, "field 'pupilNameTv' and method 'onViewClicked'");
    target.pupilNameTv = Utils.castView(view, R.id.pupil_name_tv, "field 'pupilNameTv'", TextView.class);
    pupilNameView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.pupilIllnessEt = Utils.findRequiredViewAsType(source, R.id.pupil_illness_et, "field 'pupilIllnessEt'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.pupil_hospital_tv, "field 'pupilHospitalTv' and method 'onViewClicked'");
    target.pupilHospitalTv = Utils.castView(view, R.id.pupil_hospital_tv, "field 'pupilHospitalTv'", TextView.class);
    pupilHospitalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.pupilKeeperName = Utils.findRequiredViewAsType(source, R.id.pupil_keeper_name, "field 'pupilKeeperName'", TextView.class);
    target.pupilKeeperWorkEt = Utils.findRequiredViewAsType(source, R.id.pupil_keeper_work_et, "field 'pupilKeeperWorkEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResidentCureApplyActivity target = this.target;
    // A second call to unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pupilNameTv = null;
    target.pupilIllnessEt = null;
    target.pupilHospitalTv = null;
    target.pupilKeeperName = null;
    target.pupilKeeperWorkEt = null;
    target.commitBtn = null;
    target.parent = null;
    target.title = null;

    // Removing the listeners stops these anonymous classes, which hold target, from keeping the
    // activity reachable through the views.
    pupilNameView.setOnClickListener(null);
    pupilNameView = null;
    pupilHospitalView.setOnClickListener(null);
    pupilHospitalView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
