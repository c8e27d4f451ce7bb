/*
 * Fills each @BindView field of SunBusSelfDetailActivity with the matching view found under the
 * given root, and clears those fields again on unbind. The constructor stores the activity as
 * target and performs every lookup at once. unbind nulls the target before clearing each field, so
 * a second unbind call throws instead of doing nothing.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusSelfDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; whether it is null is the only record of
   * whether the bindings are still live.
   */
  private SunBusSelfDetailActivity target;

  public SunBusSelfDetailActivity_ViewBinding(SunBusSelfDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws, and the quoted
    // field name identifies the failing binding in that message.
    target.mSettleTitle = Utils.findRequiredViewAsType(source, R.id.settle_title, "field 'mSettleTitle'", TitleLayout.class);
    target.mTvHandlePersonName = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_name, "field 'mTvHandlePersonName'", TextView.class);
    target.mTvHandlePersonId = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_id, "field 'mTvHandlePersonId'", TextView.class);
    target.mTvHandlePersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_phone, "field 'mTvHandlePersonPhone'", TextView.class);
    target.mEtHandlePersonAddress = Utils.findRequiredViewAsType(source, R.id.et_handle_person_address, "field 'mEtHandlePersonAddress'", TextView.class);
    target.mTvHandlePersonRegisterAddress = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_register_address, "field 'mTvHandlePersonRegisterAddress'", TextView.class);
    target.mTvHandlePersonHandleAddress = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_handle_address, "field 'mTvHandlePersonHandleAddress'", TextView.class);
    target.mLlContainerPic = Utils.findRequiredViewAsType(source, R.id.ll_container_pic, "field 'mLlContainerPic'", LinearLayout.class);
    target.mTvHandlePersonHandleAddressPoliceStation = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_handle_address_police_station, "field 'mTvHandlePersonHandleAddressPoliceStation'", TextView.class);
  }

  @Override
  public void unbind() {
    SunBusSelfDetailActivity target = this.target;
    // A second unbind reaches this check because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after it is destroyed.
    target.mSettleTitle = null;
    target.mTvHandlePersonName = null;
    target.mTvHandlePersonId = null;
    target.mTvHandlePersonPhone = null;
    target.mEtHandlePersonAddress = null;
    target.mTvHandlePersonRegisterAddress = null;
    target.mTvHandlePersonHandleAddress = null;
    target.mLlContainerPic = null;
    target.mTvHandlePersonHandleAddressPoliceStation = null;
  }
}
