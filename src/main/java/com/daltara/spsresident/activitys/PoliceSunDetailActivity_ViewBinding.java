/*
 * Wires PoliceSunDetailActivity to its inflated layout for ButterKnife. The constructor looks up
 * every required view in source, stores each one in the matching field of the activity, and
 * attaches a debouncing click listener to the five action buttons. Each listener forwards its
 * click to the activity's onViewClicked. The binder keeps the activity and those five clickable
 * views so that unbind can later null all of the activity's view fields and remove the listeners.
 * The constructor needs the layout to be in place already, and unbind can be called only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class PoliceSunDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value here is how unbind detects a second call and throws.
   */
  private PoliceSunDetailActivity target;

  /**
   * Kept apart from target.btnReject because unbind nulls the activity's field first and still
   * needs this view afterwards to remove its click listener.
   */
  private View viewBtnReject;

  /**
   * Same role as viewBtnReject, for the pass button.
   */
  private View viewBtnPass;

  /**
   * Same role as viewBtnReject, for the not-handle button.
   */
  private View viewBtnNotHandle;

  /**
   * Same role as viewBtnReject, for the finish-handle button.
   */
  private View viewBtnFinishHandle;

  /**
   * Same role as viewBtnReject, for the query button.
   */
  private View viewBtnQuery;

  /**
   * Every lookup below is required. If an ID is absent from source, or the view found is not of
   * the requested class, the ButterKnife helper throws IllegalStateException. The constructor then
   * stops partway, and the fields assigned before that point stay set on the activity.
   */
  public PoliceSunDetailActivity_ViewBinding(final PoliceSunDetailActivity target, View source) {
    this.target = target;

    View view;
    // The quoted third argument only describes the field in the failure message. It has no effect
    // on which view is found.
    target.settleTitle = Utils.findRequiredViewAsType(source, R.id.settle_title, "field 'settleTitle'", TitleLayout.class);
    target.tvApplyTitle = Utils.findRequiredViewAsType(source, R.id.tv_apply_title, "field 'tvApplyTitle'", TextView.class);
    target.tvApplyBigCategory = Utils.findRequiredViewAsType(source, R.id.tv_apply_big_category, "field 'tvApplyBigCategory'", TextView.class);
    target.tvApplySmallCategory = Utils.findRequiredViewAsType(source, R.id.tv_apply_small_category, "field 'tvApplySmallCategory'", TextView.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvAppointmentTime = Utils.findRequiredViewAsType(source, R.id.tv_appointment_time, "field 'tvAppointmentTime'", TextView.class);
    target.tvApplyStatus = Utils.findRequiredViewAsType(source, R.id.tv_apply_status, "field 'tvApplyStatus'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvCompanyCode = Utils.findRequiredViewAsType(source, R.id.tv_company_code, "field 'tvCompanyCode'", TextView.class);
    target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tvCompanyAddress'", TextView.class);
    target.tvCompanyKind = Utils.findRequiredViewAsType(source, R.id.tv_company_kind, "field 'tvCompanyKind'", TextView.class);
    target.tvCompanyPhone = Utils.findRequiredViewAsType(source, R.id.tv_company_phone, "field 'tvCompanyPhone'", TextView.class);
    target.tvCompanyTotalPerson = Utils.findRequiredViewAsType(source, R.id.tv_company_total_person, "field 'tvCompanyTotalPerson'", TextView.class);
    target.tvLegalPersonName = Utils.findRequiredViewAsType(source, R.id.tv_legal_person_name, "field 'tvLegalPersonName'", TextView.class);
    target.tvLegalPersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_legal_person_phone, "field 'tvLegalPersonPhone'", TextView.class);
    target.tvAffiliationPoliceStation = Utils.findRequiredViewAsType(source, R.id.tv_affiliation_police_station, "field 'tvAffiliationPoliceStation'", TextView.class);
    target.tvResidentAssistantName = Utils.findRequiredViewAsType(source, R.id.tv_resident_assistant_name, "field 'tvResidentAssistantName'", TextView.class);
    target.tvResidentAssistantPhone = Utils.findRequiredViewAsType(source, R.id.tv_resident_assistant_phone, "field 'tvResidentAssistantPhone'", TextView.class);
    target.tvResidentAssistantCard = Utils.findRequiredViewAsType(source, R.id.tv_resident_assistant_card, "field 'tvResidentAssistantCard'", TextView.class);
    target.tvApplySettleNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_settle_num, "field 'tvApplySettleNum'", TextView.class);
    target.tvApplyPassNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_pass_num, "field 'tvApplyPassNum'", TextView.class);
    target.tvRegistrationName = Utils.findRequiredViewAsType(source, R.id.tv_registration_name, "field 'tvRegistrationName'", TextView.class);
    target.tvRegistrationPhone = Utils.findRequiredViewAsType(source, R.id.tv_registration_phone, "field 'tvRegistrationPhone'", TextView.class);
    target.tvRegistrationCard = Utils.findRequiredViewAsType(source, R.id.tv_registration_card, "field 'tvRegistrationCard'", TextView.class);
    target.tvRegistrationCurrentAddress = Utils.findRequiredViewAsType(source, R.id.tv_registration_current_address, "field 'tvRegistrationCurrentAddress'", TextView.class);
    target.tvRegistrationAddress = Utils.findRequiredViewAsType(source, R.id.tv_registration_address, "field 'tvRegistrationAddress'", TextView.class);
    target.tvHomeServicesAddress = Utils.findRequiredViewAsType(source, R.id.tv_home_services_address, "field 'tvHomeServicesAddress'", TextView.class);
    target.tvApplyName = Utils.findRequiredViewAsType(source, R.id.tv_apply_name, "field 'tvApplyName'", TextView.class);
    target.tvApplyCard = Utils.findRequiredViewAsType(source, R.id.tv_apply_card, "field 'tvApplyCard'", TextView.class);
    target.tvApplyPhone = Utils.findRequiredViewAsType(source, R.id.tv_apply_phone, "field 'tvApplyPhone'", TextView.class);
    target.tvTheirRelationship = Utils.findRequiredViewAsType(source, R.id.tv_their_relationship, "field 'tvTheirRelationship'", TextView.class);
    // Like every LinearLayout bound here, this is looked up as a plain container with no listener.
    // Only the five buttons get click handling.
    target.llApplyInfo = Utils.findRequiredViewAsType(source, R.id.ll_apply_info, "field 'llApplyInfo'", LinearLayout.class);
    target.tvUnitName = Utils.findRequiredViewAsType(source, R.id.tv_unit_name, "field 'tvUnitName'", TextView.class);
    target.tvContactPersonName = Utils.findRequiredViewAsType(source, R.id.tv_contact_person_name, "field 'tvContactPersonName'", TextView.class);
    target.tvContactPersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_person_phone, "field 'tvContactPersonPhone'", TextView.class);
    target.tvContactPersonCard = Utils.findRequiredViewAsType(source, R.id.tv_contact_person_card, "field 'tvContactPersonCard'", TextView.class);
    target.tvUnitPhone = Utils.findRequiredViewAsType(source, R.id.tv_unit_phone, "field 'tvUnitPhone'", TextView.class);
    target.tvUnitAddress = Utils.findRequiredViewAsType(source, R.id.tv_unit_address, "field 'tvUnitAddress'", TextView.class);
    target.tvConcerningForeignAffairsNum = Utils.findRequiredViewAsType(source, R.id.tv_concerning_foreign_affairs_num, "field 'tvConcerningForeignAffairsNum'", TextView.class);
    target.llContainerPic = Utils.findRequiredViewAsType(source, R.id.ll_container_pic, "field 'llContainerPic'", LinearLayout.class);
    // Clickable views are first found untyped so that the same View can be cast into the
    // activity's field and also kept for removing its listener later. The description names both
    // the field and the handler for the failure message.
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'btnReject' and method 'onViewClicked'");
    // castView checks that the found view is a Button and throws IllegalStateException otherwise.
    target.btnReject = Utils.castView(view, R.id.btn_reject, "field 'btnReject'", Button.class);
    viewBtnReject = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been processed, so a rapid repeat tap reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All five buttons call this same handler, so the clicked view passed in is the only thing
        // that tells them apart there.
        target.onViewClicked(clicked);
      }
    });
    // Same pattern as the reject button: typed into btnPass, kept in viewBtnPass, and clicks
    // forwarded to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_pass, "field 'btnPass' and method 'onViewClicked'");
    target.btnPass = Utils.castView(view, R.id.btn_pass, "field 'btnPass'", Button.class);
    viewBtnPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llAuditOperatingBox = Utils.findRequiredViewAsType(source, R.id.ll_audit_operating_box, "field 'llAuditOperatingBox'", LinearLayout.class);
    // Same pattern again for btnNotHandle; its view is kept in viewBtnNotHandle.
    view = Utils.findRequiredView(source, R.id.btn_not_handle, "field 'btnNotHandle' and method 'onViewClicked'");
    target.btnNotHandle = Utils.castView(view, R.id.btn_not_handle, "field 'btnNotHandle'", Button.class);
    viewBtnNotHandle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Same pattern for btnFinishHandle; its view is kept in viewBtnFinishHandle.
    view = Utils.findRequiredView(source, R.id.btn_finish_handle, "field 'btnFinishHandle' and method 'onViewClicked'");
    target.btnFinishHandle = Utils.castView(view, R.id.btn_finish_handle, "field 'btnFinishHandle'", Button.class);
    viewBtnFinishHandle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llHandleOperatingBox = Utils.findRequiredViewAsType(source, R.id.ll_handle_operating_box, "field 'llHandleOperatingBox'", LinearLayout.class);
    target.tvEmployeeApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_employee_apply_num, "field 'tvEmployeeApplyNum'", TextView.class);
    // Last of the five clickable buttons; its view is kept in viewBtnQuery so that unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_query, "field 'btnQuery' and method 'onViewClicked'");
    target.btnQuery = Utils.castView(view, R.id.btn_query, "field 'btnQuery'", Button.class);
    viewBtnQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llQueryOperatingBox = Utils.findRequiredViewAsType(source, R.id.ll_query_operating_box, "field 'llQueryOperatingBox'", LinearLayout.class);
    target.llCompanyApply = Utils.findRequiredViewAsType(source, R.id.ll_company_apply, "field 'llCompanyApply'", LinearLayout.class);
    target.llPersonalApply = Utils.findRequiredViewAsType(source, R.id.ll_personal_apply, "field 'llPersonalApply'", LinearLayout.class);
    target.llConcerningForeignAffairsApply = Utils.findRequiredViewAsType(source, R.id.ll_concerning_foreign_affairs_apply, "field 'llConcerningForeignAffairsApply'", LinearLayout.class);
    target.llAppointmentTime = Utils.findRequiredViewAsType(source, R.id.ll_appointment_time, "field 'llAppointmentTime'", LinearLayout.class);
    target.tvEmployeesName = Utils.findRequiredViewAsType(source, R.id.tv_employees_name, "field 'tvEmployeesName'", TextView.class);
    target.tvEmployeesPhone = Utils.findRequiredViewAsType(source, R.id.tv_employees_phone, "field 'tvEmployeesPhone'", TextView.class);
    target.tvEmployeesCard = Utils.findRequiredViewAsType(source, R.id.tv_employees_card, "field 'tvEmployeesCard'", TextView.class);
    target.llCompanyEmployees = Utils.findRequiredViewAsType(source, R.id.ll_company_employees, "field 'llCompanyEmployees'", LinearLayout.class);
  }

  /**
   * Releases the activity's view references and the listeners' hold on the activity. Afterwards
   * the activity's bound fields are null, so reading one of them and dereferencing it throws
   * NullPointerException.
   */
  @Override
  public void unbind() {
    // Read into a local before this.target is cleared, so the rest of the method can still null
    // the activity's fields.
    PoliceSunDetailActivity target = this.target;
    // A second call finds target already null and throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields assigned in the constructor, in the same order. A field added there
    // needs a matching line here.
    target.settleTitle = null;
    target.tvApplyTitle = null;
    target.tvApplyBigCategory = null;
    target.tvApplySmallCategory = null;
    target.tvApplyTime = null;
    target.tvAppointmentTime = null;
    target.tvApplyStatus = null;
    target.tvCompanyName = null;
    target.tvCompanyCode = null;
    target.tvCompanyAddress = null;
    target.tvCompanyKind = null;
    target.tvCompanyPhone = null;
    target.tvCompanyTotalPerson = null;
    target.tvLegalPersonName = null;
    target.tvLegalPersonPhone = null;
    target.tvAffiliationPoliceStation = null;
    target.tvResidentAssistantName = null;
    target.tvResidentAssistantPhone = null;
    target.tvResidentAssistantCard = null;
    target.tvApplySettleNum = null;
    target.tvApplyPassNum = null;
    target.tvRegistrationName = null;
    target.tvRegistrationPhone = null;
    target.tvRegistrationCard = null;
    target.tvRegistrationCurrentAddress = null;
    target.tvRegistrationAddress = null;
    target.tvHomeServicesAddress = null;
    target.tvApplyName = null;
    target.tvApplyCard = null;
    target.tvApplyPhone = null;
    target.tvTheirRelationship = null;
    target.llApplyInfo = null;
    target.tvUnitName = null;
    target.tvContactPersonName = null;
    target.tvContactPersonPhone = null;
    target.tvContactPersonCard = null;
    target.tvUnitPhone = null;
    target.tvUnitAddress = null;
    target.tvConcerningForeignAffairsNum = null;
    target.llContainerPic = null;
    target.btnReject = null;
    target.btnPass = null;
    target.llAuditOperatingBox = null;
    target.btnNotHandle = null;
    target.btnFinishHandle = null;
    target.llHandleOperatingBox = null;
    target.tvEmployeeApplyNum = null;
    target.btnQuery = null;
    target.llQueryOperatingBox = null;
    target.llCompanyApply = null;
    target.llPersonalApply = null;
    target.llConcerningForeignAffairsApply = null;
    target.llAppointmentTime = null;
    target.tvEmployeesName = null;
    target.tvEmployeesPhone = null;
    target.tvEmployeesCard = null;
    target.llCompanyEmployees = null;

    // Each anonymous listener captures target, so removing the listeners stops the buttons from
    // keeping the activity reachable. These fields are non-null at this point because the
    // constructor either assigned them or threw.
    viewBtnReject.setOnClickListener(null);
    viewBtnReject = null;
    viewBtnPass.setOnClickListener(null);
    viewBtnPass = null;
    viewBtnNotHandle.setOnClickListener(null);
    viewBtnNotHandle = null;
    viewBtnFinishHandle.setOnClickListener(null);
    viewBtnFinishHandle = null;
    viewBtnQuery.setOnClickListener(null);
    viewBtnQuery = null;
  }
}
