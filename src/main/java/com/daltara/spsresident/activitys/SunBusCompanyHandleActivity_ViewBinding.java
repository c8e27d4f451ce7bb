/*
 * Binds SunBusCompanyHandleActivity's input form: emoji-aware edit fields, a company-type label
 * and a clickable company-type row. The constructor finds each view under source by ID and assigns
 * it into the activity's fields. The type row also gets a debounced click listener that forwards
 * to the activity's no-argument onClick. That row is remembered in viewLlCompanyType so unbind can
 * detach the listener after clearing the fields. Construction must come before unbind, and unbind
 * may run only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;

public class SunBusCompanyHandleActivity_ViewBinding implements Unbinder {
  private SunBusCompanyHandleActivity target;

  /**
   * Kept apart from the activity field so the listener can still be removed in unbind after
   * target.mLlCompanyType has been set to null.
   */
  private View viewLlCompanyType;

  public SunBusCompanyHandleActivity_ViewBinding(final SunBusCompanyHandleActivity target,
      View source) {
    this.target = target;

    // Scratch variable, used only for the one view that needs both a field and a listener.
    View view;
    target.mEtCompanyName = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'mEtCompanyName'", EmojiOrNotEditText.class);
    target.mEtCompanyNo = Utils.findRequiredViewAsType(source, R.id.et_company_no, "field 'mEtCompanyNo'", EmojiOrNotEditText.class);
    target.mEtCompanyAddress = Utils.findRequiredViewAsType(source, R.id.et_company_address, "field 'mEtCompanyAddress'", EmojiOrNotEditText.class);
    target.mTvCompanyType = Utils.findRequiredViewAsType(source, R.id.tv_company_type, "field 'mTvCompanyType'", TextView.class);
    // Splitting the work into findRequiredView and castView lets the untyped View receive the
    // listener while the typed reference goes to the field. A missing ID or a wrong class throws,
    // with the quoted description in the message.
    view = Utils.findRequiredView(source, R.id.ll_company_type, "field 'mLlCompanyType' and method 'onClick'");
    target.mLlCompanyType = Utils.castView(view, R.id.ll_company_type, "field 'mLlCompanyType'", LinearLayout.class);
    viewLlCompanyType = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has been
    // handled, so rapid taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, because the activity's onClick takes no arguments; in
        // this binding it is wired only to the company-type row.
        target.onClick();
      }
    });
    target.mEtCompanyTotalNum = Utils.findRequiredViewAsType(source, R.id.et_company_total_num, "field 'mEtCompanyTotalNum'", EmojiOrNotEditText.class);
    target.mEtCompanyPhone = Utils.findRequiredViewAsType(source, R.id.et_company_phone, "field 'mEtCompanyPhone'", EmojiOrNotEditText.class);
    target.mEtCompanyLegal = Utils.findRequiredViewAsType(source, R.id.et_company_legal, "field 'mEtCompanyLegal'", EmojiOrNotEditText.class);
    target.mEtCompanyLegalPhone = Utils.findRequiredViewAsType(source, R.id.et_company_legal_phone, "field 'mEtCompanyLegalPhone'", EmojiOrNotEditText.class);
    target.mEtCompanyPoliceStation = Utils.findRequiredViewAsType(source, R.id.et_company_police_station, "field 'mEtCompanyPoliceStation'", EmojiOrNotEditText.class);
    target.mEtCompanyManageName = Utils.findRequiredViewAsType(source, R.id.et_company_manage_name, "field 'mEtCompanyManageName'", EmojiOrNotEditText.class);
    target.mEtCompanyManageId = Utils.findRequiredViewAsType(source, R.id.et_company_manage_id, "field 'mEtCompanyManageId'", EmojiOrNotEditText.class);
    target.mEtCompanyManagePhone = Utils.findRequiredViewAsType(source, R.id.et_company_manage_phone, "field 'mEtCompanyManagePhone'", EmojiOrNotEditText.class);
    target.mEtCompanyApplyNum = Utils.findRequiredViewAsType(source, R.id.et_company_apply_num, "field 'mEtCompanyApplyNum'", EmojiOrNotEditText.class);
  }

  @Override
  public void unbind() {
    SunBusCompanyHandleActivity target = this.target;
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtCompanyName = null;
    target.mEtCompanyNo = null;
    target.mEtCompanyAddress = null;
    target.mTvCompanyType = null;
    target.mLlCompanyType = null;
    target.mEtCompanyTotalNum = null;
    target.mEtCompanyPhone = null;
    target.mEtCompanyLegal = null;
    target.mEtCompanyLegalPhone = null;
    target.mEtCompanyPoliceStation = null;
    target.mEtCompanyManageName = null;
    target.mEtCompanyManageId = null;
    target.mEtCompanyManagePhone = null;
    target.mEtCompanyApplyNum = null;

    // Removing the listener drops the anonymous class's reference to the activity. This has to
    // come after the null check above, since viewLlCompanyType is non-null only between
    // construction and the first unbind.
    viewLlCompanyType.setOnClickListener(null);
    viewLlCompanyType = null;
  }
}
