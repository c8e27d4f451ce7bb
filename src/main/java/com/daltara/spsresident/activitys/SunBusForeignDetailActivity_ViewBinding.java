/*
 * Connects the foreign detail activity to its layout: the constructor stores each view found by id
 * in the target's fields, and unbind sets them back to null. Each lookup throws with the field
 * name in its message when an id is missing or the view has the wrong type, so the ids in the
 * layout must match these fields.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusForeignDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private SunBusForeignDetailActivity target;

  public SunBusForeignDetailActivity_ViewBinding(SunBusForeignDetailActivity target, View source) {
    this.target = target;

    target.mSettleTitle = Utils.findRequiredViewAsType(source, R.id.settle_title, "field 'mSettleTitle'", TitleLayout.class);
    // text_ll is fetched without a type check, matching the plain View field it fills.
    target.mTextLl = Utils.findRequiredView(source, R.id.text_ll, "field 'mTextLl'");
    target.mTvForeignName = Utils.findRequiredViewAsType(source, R.id.tv_foreign_name, "field 'mTvForeignName'", TextView.class);
    target.mTvForeignManageName = Utils.findRequiredViewAsType(source, R.id.tv_foreign_manage_name, "field 'mTvForeignManageName'", TextView.class);
    target.mTvForeignManageId = Utils.findRequiredViewAsType(source, R.id.tv_foreign_manage_id, "field 'mTvForeignManageId'", TextView.class);
    target.mTvForeignManagePhone = Utils.findRequiredViewAsType(source, R.id.tv_foreign_manage_phone, "field 'mTvForeignManagePhone'", TextView.class);
    target.mTvForeignAddress = Utils.findRequiredViewAsType(source, R.id.tv_foreign_address, "field 'mTvForeignAddress'", TextView.class);
    target.mTvForeignPhone = Utils.findRequiredViewAsType(source, R.id.tv_foreign_phone, "field 'mTvForeignPhone'", TextView.class);
    target.mTvForeignApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_foreign_apply_num, "field 'mTvForeignApplyNum'", TextView.class);
    target.mLlContainerPic = Utils.findRequiredViewAsType(source, R.id.ll_container_pic, "field 'mLlContainerPic'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SunBusForeignDetailActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached first and then each field is nulled, so the activity keeps no view
    // references after onDestroy.
    this.target = null;

    target.mSettleTitle = null;
    target.mTextLl = null;
    target.mTvForeignName = null;
    target.mTvForeignManageName = null;
    target.mTvForeignManageId = null;
    target.mTvForeignManagePhone = null;
    target.mTvForeignAddress = null;
    target.mTvForeignPhone = null;
    target.mTvForeignApplyNum = null;
    target.mLlContainerPic = null;
  }
}
