/*
 * Connects SunBusCompanyDetailActivity's view fields to the views of an inflated layout and later
 * disconnects them, following ButterKnife's Unbinder contract. The constructor looks up each view
 * by resource ID under the given source view and writes it straight into the activity's fields.
 * Those fields must therefore be reachable from this class, and the layout must contain every ID.
 * unbind clears the same fields and the stored target, and it may run only once. No listeners are
 * attached here, so unbinding only drops references.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusCompanyDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind and null afterwards, which is how a second unbind is
   * detected.
   */
  private SunBusCompanyDetailActivity target;

  public SunBusCompanyDetailActivity_ViewBinding(SunBusCompanyDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the ID is absent under source or the view has a different class,
    // ButterKnife throws, and the quoted description names the field in that error. No lookup
    // depends on another, so their order does not matter.
    target.mSettleTitle = Utils.findRequiredViewAsType(source, R.id.settle_title, "field 'mSettleTitle'", TitleLayout.class);
    target.mTvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'mTvCompanyName'", TextView.class);
    target.mTvCompanyNo = Utils.findRequiredViewAsType(source, R.id.tv_company_no, "field 'mTvCompanyNo'", TextView.class);
    target.mTvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'mTvCompanyAddress'", TextView.class);
    target.mTvCompanyType = Utils.findRequiredViewAsType(source, R.id.tv_company_type, "field 'mTvCompanyType'", TextView.class);
    // mLlCompanyType and mLlContainerPic are bound as LinearLayout containers, not as TextViews,
    // so the activity's fields must be declared with a compatible type.
    target.mLlCompanyType = Utils.findRequiredViewAsType(source, R.id.ll_company_type, "field 'mLlCompanyType'", LinearLayout.class);
    target.mTvCompanyTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_company_total_num, "field 'mTvCompanyTotalNum'", TextView.class);
    target.mTvCompanyPhone = Utils.findRequiredViewAsType(source, R.id.tv_company_phone, "field 'mTvCompanyPhone'", TextView.class);
    target.mTvCompanyLegal = Utils.findRequiredViewAsType(source, R.id.tv_company_legal, "field 'mTvCompanyLegal'", TextView.class);
    target.mTvCompanyLegalPhone = Utils.findRequiredViewAsType(source, R.id.tv_company_legal_phone, "field 'mTvCompanyLegalPhone'", TextView.class);
    target.mTvCompanyPoliceStation = Utils.findRequiredViewAsType(source, R.id.tv_company_police_station, "field 'mTvCompanyPoliceStation'", TextView.class);
    target.mTvCompanyManageName = Utils.findRequiredViewAsType(source, R.id.tv_company_manage_name, "field 'mTvCompanyManageName'", TextView.class);
    target.mTvCompanyManageId = Utils.findRequiredViewAsType(source, R.id.tv_company_manage_id, "field 'mTvCompanyManageId'", TextView.class);
    target.mTvCompanyManagePhone = Utils.findRequiredViewAsType(source, R.id.tv_company_manage_phone, "field 'mTvCompanyManagePhone'", TextView.class);
    target.mTvCompanyApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_company_apply_num, "field 'mTvCompanyApplyNum'", TextView.class);
    target.mLlContainerPic = Utils.findRequiredViewAsType(source, R.id.ll_container_pic, "field 'mLlContainerPic'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SunBusCompanyDetailActivity target = this.target;
    // Guards against double unbinding: target is nulled just below, before the fields are cleared,
    // so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the view hierarchy even while the activity object lives on. Any
    // activity code that touches these fields after unbind will see null.
    target.mSettleTitle = null;
    target.mTvCompanyName = null;
    target.mTvCompanyNo = null;
    target.mTvCompanyAddress = null;
    target.mTvCompanyType = null;
    target.mLlCompanyType = null;
    target.mTvCompanyTotalNum = null;
    target.mTvCompanyPhone = null;
    target.mTvCompanyLegal = null;
    target.mTvCompanyLegalPhone = null;
    target.mTvCompanyPoliceStation = null;
    target.mTvCompanyManageName = null;
    target.mTvCompanyManageId = null;
    target.mTvCompanyManagePhone = null;
    target.mTvCompanyApplyNum = null;
    target.mLlContainerPic = null;
  }
}
