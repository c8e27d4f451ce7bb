/*
 * Binds the ten view fields of SunBusSelfHandleActivity to the views with matching ids under a
 * source view, and clears them again on unbind. The constructor does all lookups in one pass;
 * unbind may run only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusSelfHandleActivity_ViewBinding implements Unbinder {
  private SunBusSelfHandleActivity target;

  /**
   * Each lookup finds the id under source and casts it to the field's type. A missing or wrongly
   * typed view fails with an exception whose message names the field given in the quoted string.
   */
  public SunBusSelfHandleActivity_ViewBinding(SunBusSelfHandleActivity target, View source) {
    this.target = target;

    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", TitleLayout.class);
    target.mEtHandlePersonName = Utils.findRequiredViewAsType(source, R.id.et_handle_person_name, "field 'mEtHandlePersonName'", EmojiOrNotEditText.class);
    target.mEtHandlePersonId = Utils.findRequiredViewAsType(source, R.id.et_handle_person_id, "field 'mEtHandlePersonId'", EmojiOrNotEditText.class);
    target.mEtHandlePersonPhone = Utils.findRequiredViewAsType(source, R.id.et_handle_person_phone, "field 'mEtHandlePersonPhone'", EmojiOrNotEditText.class);
    target.mEtHandlePersonAddress = Utils.findRequiredViewAsType(source, R.id.et_handle_person_address, "field 'mEtHandlePersonAddress'", EmojiOrNotEditText.class);
    target.mEtHandlePersonRegisterAddress = Utils.findRequiredViewAsType(source, R.id.et_handle_person_register_address, "field 'mEtHandlePersonRegisterAddress'", EmojiOrNotEditText.class);
    target.mEtHandlePersonHandleAddress = Utils.findRequiredViewAsType(source, R.id.et_handle_person_handle_address, "field 'mEtHandlePersonHandleAddress'", EmojiOrNotEditText.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mTvHandlePersonHandleAddressPoliceStation = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_handle_address_police_station, "field 'mTvHandlePersonHandleAddressPoliceStation'", TextView.class);
    target.mLlHandlePersonHandlePoliceStation = Utils.findRequiredViewAsType(source, R.id.ll_handle_person_handle_police_station, "field 'mLlHandlePersonHandlePoliceStation'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SunBusSelfHandleActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so even if a later step fails, any repeat call is
    // rejected. Setting the fields to null drops the activity's references to the views.
    this.target = null;

    target.mTitleLayout = null;
    target.mEtHandlePersonName = null;
    target.mEtHandlePersonId = null;
    target.mEtHandlePersonPhone = null;
    target.mEtHandlePersonAddress = null;
    target.mEtHandlePersonRegisterAddress = null;
    target.mEtHandlePersonHandleAddress = null;
    target.mBtnConfirm = null;
    target.mTvHandlePersonHandleAddressPoliceStation = null;
    target.mLlHandlePersonHandlePoliceStation = null;
  }
}
