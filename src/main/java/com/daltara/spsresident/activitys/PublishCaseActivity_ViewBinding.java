/*
 * Binds PublishCaseActivity's annotated fields to views found under the given source view and
 * sends clicks on the image-picker and submit views to the activity's onClick through debouncing
 * listeners. unbind undoes this once by clearing the fields and listeners, and a second call
 * throws IllegalStateException. The activity keeps this object as its Unbinder and calls unbind in
 * onDestroy.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.GridViewInScrollView;
import com.daltara.spsresident.widget.TitleLayout;

public class PublishCaseActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private PublishCaseActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View choosePicView;

  private View caseSubmitView;

  @UiThread
  public PublishCaseActivity_ViewBinding(final PublishCaseActivity target, View source) {
    this.target = target;

    View view;
    target.mTitlePublishCase = Utils.findRequiredViewAsType(source, R.id.title_publish_case, "field 'mTitlePublishCase'", TitleLayout.class);
    target.mEtCaseTitle = Utils.findRequiredViewAsType(source, R.id.et_case_title, "field 'mEtCaseTitle'", EditText.class);
    target.mEtCaseDetail = Utils.findRequiredViewAsType(source, R.id.et_case_detail, "field 'mEtCaseDetail'", EditText.class);
    target.mTvImg = Utils.findRequiredViewAsType(source, R.id.tv_img, "field 'mTvImg'", TextView.class);
    // The description string names the field and method in the error reported if the layout lacks
    // this view.
    view = Utils.findRequiredView(source, R.id.iv_choose_pic, "field 'mIvChoosePic' and method 'onClick'");
    target.mIvChoosePic = Utils.castView(view, R.id.iv_choose_pic, "field 'mIvChoosePic'", ImageView.class);
    choosePicView = view;
    // Both clickable views forward to the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mGvCase = Utils.findRequiredViewAsType(source, R.id.gv_case, "field 'mGvCase'", GridViewInScrollView.class);
    view = Utils.findRequiredView(source, R.id.case_submit, "field 'mCaseSubmit' and method 'onClick'");
    target.mCaseSubmit = Utils.castView(view, R.id.case_submit, "field 'mCaseSubmit'", Button.class);
    caseSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishCaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call fails the null check above.
    this.target = null;

    target.mTitlePublishCase = null;
    target.mEtCaseTitle = null;
    target.mEtCaseDetail = null;
    target.mTvImg = null;
    target.mIvChoosePic = null;
    target.mGvCase = null;
    target.mCaseSubmit = null;
    target.mRootView = null;

    // Removing the listeners leaves the views with no reference to the activity.
    choosePicView.setOnClickListener(null);
    choosePicView = null;
    caseSubmitView.setOnClickListener(null);
    caseSubmitView = null;
  }
}
