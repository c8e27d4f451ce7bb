/*
 * Shows one application record, passed in as a SettleBean under the intent extra "data", and lets
 * the user act on it. showApplyInfo picks the detail section from processType and the entry type,
 * picks the action box from statusCode, then lists the material pictures. The buttons open the
 * reject screen, the foreign-affairs handling screen or the employee list, or post a submit
 * request directly. A submit success or an OK result from request 108 ends in sendResultAndFinish,
 * which posts event 1007 or 1006 and closes. An incoming 1007 event updates the pass count and
 * marks dataChanged, so that leaving later can report the change with a 1006 event.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.EventBusUtil;
import com.daltara.spsresident.widget.SettleDetailItemLinearLayout;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * Implements ResponseCallback itself, so the answer to the submit request in handleOperation comes
 * back to onSuccess or onError2 on this instance.
 */
public class PoliceSunDetailActivity extends BaseActivity implements ResponseCallback<JsonObject> {
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy; the bound views below are
     * only usable between those two calls.
     */
    private Unbinder unbinder;
    @BindView(R.id.settle_title)
    TitleLayout settleTitle;
    @BindView(R.id.tv_apply_status)
    TextView tvApplyStatus;
    @BindView(R.id.ll_apply_info)
    LinearLayout llApplyInfo;
    @BindView(R.id.btn_not_handle)
    Button btnNotHandle;
    @BindView(R.id.btn_reject)
    Button btnReject;
    @BindView(R.id.btn_finish_handle)
    Button btnFinishHandle;
    @BindView(R.id.btn_pass)
    Button btnPass;
    @BindView(R.id.ll_personal_apply)
    LinearLayout llPersonalApply;
    @BindView(R.id.tv_apply_name)
    TextView tvApplyName;
    @BindView(R.id.tv_apply_card)
    TextView tvApplyCard;
    @BindView(R.id.tv_apply_phone)
    TextView tvApplyPhone;
    @BindView(R.id.tv_their_relationship)
    TextView tvTheirRelationship;
    @BindView(R.id.tv_registration_name)
    TextView tvRegistrationName;
    @BindView(R.id.tv_registration_phone)
    TextView tvRegistrationPhone;
    @BindView(R.id.tv_registration_card)
    TextView tvRegistrationCard;
    @BindView(R.id.tv_home_services_address)
    TextView tvHomeServicesAddress;
    @BindView(R.id.tv_registration_address)
    TextView tvRegistrationAddress;
    @BindView(R.id.ll_company_apply)
    LinearLayout llCompanyApply;
    @BindView(R.id.tv_unit_name)
    TextView tvUnitName;
    @BindView(R.id.tv_unit_phone)
    TextView tvUnitPhone;
    @BindView(R.id.tv_legal_person_name)
    TextView tvLegalPersonName;
    @BindView(R.id.tv_legal_person_phone)
    TextView tvLegalPersonPhone;
    @BindView(R.id.tv_resident_assistant_name)
    TextView tvResidentAssistantName;
    @BindView(R.id.tv_resident_assistant_phone)
    TextView tvResidentAssistantPhone;
    @BindView(R.id.ll_company_employees)
    LinearLayout llCompanyEmployees;
    @BindView(R.id.tv_employees_name)
    TextView tvEmployeesName;
    @BindView(R.id.tv_employees_phone)
    TextView tvEmployeesPhone;
    @BindView(R.id.tv_employees_card)
    TextView tvEmployeesCard;
    @BindView(R.id.tv_appointment_time)
    TextView tvAppointmentTime;
    @BindView(R.id.ll_appointment_time)
    LinearLayout llAppointmentTime;
    @BindView(R.id.ll_audit_operating_box)
    LinearLayout llAuditOperatingBox;
    @BindView(R.id.tv_apply_time)
    TextView tvApplyTime;
    @BindView(R.id.tv_apply_big_category)
    TextView tvApplyBigCategory;
    @BindView(R.id.tv_apply_small_category)
    TextView tvApplySmallCategory;
    @BindView(R.id.ll_container_pic)
    LinearLayout llContainerPic;
    @BindView(R.id.btn_query)
    Button btnQuery;
    @BindView(R.id.ll_query_operating_box)
    LinearLayout llQueryOperatingBox;
    @BindView(R.id.ll_handle_operating_box)
    LinearLayout llHandleOperatingBox;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_company_code)
    TextView tvCompanyCode;
    @BindView(R.id.tv_company_total_person)
    TextView tvCompanyTotalPerson;
    @BindView(R.id.tv_company_address)
    TextView tvCompanyAddress;
    @BindView(R.id.tv_affiliation_police_station)
    TextView tvAffiliationPoliceStation;
    @BindView(R.id.tv_apply_title)
    TextView tvApplyTitle;
    @BindView(R.id.tv_registration_current_address)
    TextView tvRegistrationCurrentAddress;
    @BindView(R.id.tv_resident_assistant_card)
    TextView tvResidentAssistantCard;
    @BindView(R.id.tv_company_phone)
    TextView tvCompanyPhone;
    @BindView(R.id.tv_apply_settle_num)
    TextView tvApplySettleNum;
    @BindView(R.id.tv_apply_pass_num)
    TextView tvApplyPassNum;
    @BindView(R.id.tv_employee_apply_num)
    TextView tvEmployeeApplyNum;
    @BindView(R.id.tv_contact_person_name)
    TextView tvContactPersonName;
    @BindView(R.id.tv_contact_person_phone)
    TextView tvContactPersonPhone;
    @BindView(R.id.tv_contact_person_card)
    TextView tvContactPersonCard;
    @BindView(R.id.tv_unit_address)
    TextView tvUnitAddress;
    @BindView(R.id.tv_company_kind)
    TextView tvCompanyKind;
    @BindView(R.id.tv_concerning_foreign_affairs_num)
    TextView tvConcerningForeignAffairsNum;
    @BindView(R.id.ll_concerning_foreign_affairs_apply)
    LinearLayout llConcerningForeignAffairsApply;

    /**
     * 阳光快车申请项目类型
     * 1、2：个人申请；3、4、5：企业申请；6：涉外申请
     */
    private int processType;

    /**
     * waitAudit：待审核
     * waitDate：待预约
     * waitDo：待办理
     */
    private String statusCode;
    /**
     * Read from the "data" extra and never null-checked, so the screen must be opened with that
     * extra. onEvent changes its pass count, and it is handed whole to the reject screen.
     */
    private SettleBean settleBean;

    /**
     * 进入详情的类型 2:为企业申请数据,21:为企业员工数据
     */
    private int type;

    /**
     * 传递了数据是否改变到申请人界面
     */
    private boolean dataChanged = false;

    /**
     * Binding must come before initTitleBar and showApplyInfo because both touch bound views, and
     * type must be read before showApplyInfo because it chooses branches there. A missing "type"
     * extra gives 0, which matches neither 2 nor 21.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_sun_detail);
        unbinder = ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        settleBean = getIntent().getParcelableExtra("data");
        initTitleBar();
        showApplyInfo();
    }

    private void initTitleBar() {
        settleTitle.setTitle("阳光快车详情",TitleLayout.WhichPlace.CENTER);
        settleTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports pending changes before closing, the same as onBackPressed, so both ways
                // out send the 1006 event when it is due.
                notifyChangedOnExit();
                finish();
            }
        });
    }

    /**
     * Code 1007 is the code sendResultAndFinish posts when type is 21, with a Boolean payload.
     * dataChanged is set for either value, but only true raises the count. For example, a pass
     * count of 3 with a true payload becomes 4 and is shown at once.
     */
    @Override
    protected void onEvent(Event event) {
        /*当内勤界面确认了员工或者驳回员工，此界面需要通过员工人数做出变化*/
        if (event.getCode() == 1007) {
            dataChanged = true;
            // The payload must be a Boolean; any other type fails the cast, and null fails on
            // unboxing.
            boolean data = (boolean) event.getData();
            if (data) {
                settleBean.setPassManNumber(settleBean.getPassManNumber() + 1);
                tvApplyPassNum.setText(String.valueOf(settleBean.getPassManNumber()));
            }
        }
    }

    /**
     * Runs in three steps: choose the detail section by processType, choose the action box by
     * statusCode, then rebuild the picture list.
     */
    private void showApplyInfo() {
        processType = settleBean.getProcessType();
        statusCode = settleBean.getStatusCode();
        tvApplyTime.setText(DateUtils.formatData(settleBean.getCreateTime()));
        tvApplyTitle.setText(settleBean.getApplyCatelogName());
        tvApplyBigCategory.setText(settleBean.getCatelogName());
        tvApplySmallCategory.setText(settleBean.getSubCatelogName());
        // A processType outside 1 to 6 matches no case, so all three sections keep their layout
        // defaults and no detail fields are filled.
        switch (processType) {
            case 1:
            case 2:
                llPersonalApply.setVisibility(View.VISIBLE);
                llCompanyApply.setVisibility(View.GONE);
                llConcerningForeignAffairsApply.setVisibility(View.GONE);
                // Type 1 hides the applicant block and shows only the registered person; type 2
                // also shows the applicant and their relationship.
                if (processType == 1) {
                    llApplyInfo.setVisibility(View.GONE);
                } else {
                    llApplyInfo.setVisibility(View.VISIBLE);
                    tvApplyName.setText(settleBean.getApplyName());
                    tvApplyCard.setText(settleBean.getApplyIdcard());
                    tvApplyPhone.setText(settleBean.getApplyCellphone());
                    tvTheirRelationship.setText(settleBean.getApplyRelation());
                }
                tvRegistrationName.setText(settleBean.getName());
                tvRegistrationPhone.setText(settleBean.getCellphone());
                tvRegistrationCard.setText(settleBean.getIdcard());
                tvRegistrationCurrentAddress.setText(settleBean.getAddress());
                tvRegistrationAddress.setText(settleBean.getCensus());
                tvHomeServicesAddress.setText(settleBean.getServiceAddress());
                break;
            case 3:
            case 4:
            case 5:
                llPersonalApply.setVisibility(View.GONE);
                llCompanyApply.setVisibility(View.VISIBLE);
                llConcerningForeignAffairsApply.setVisibility(View.GONE);
                // Type 2 fills the company-level fields. Type 21 swaps the company block for the
                // employee block. Any other type leaves the company block visible but unfilled.
                if (type == 2) {
                    tvCompanyName.setText(settleBean.getDeptName());
                    tvCompanyCode.setText(settleBean.getDeptCode());
                    tvCompanyAddress.setText(settleBean.getDeptAddress());
                    tvCompanyKind.setText(settleBean.getDeptPro());
                    tvCompanyPhone.setText(settleBean.getDeptPhone());
                    tvCompanyTotalPerson.setText(settleBean.getDeptPeople());
                    tvLegalPersonName.setText(settleBean.getCorporateName());
                    tvLegalPersonPhone.setText(settleBean.getCorporatePhone());
                    tvAffiliationPoliceStation.setText(settleBean.getPoliceStation());
                    tvResidentAssistantName.setText(settleBean.getAccountName());
                    tvResidentAssistantPhone.setText(settleBean.getAccountPhone());
                    tvResidentAssistantCard.setText(settleBean.getAccountIdcard());
                    tvApplySettleNum.setText(String.valueOf(settleBean.getResidencePeople()));
                    tvApplyPassNum.setText(String.valueOf(settleBean.getPassManNumber()));
                } else if (type == 21) {
                    llCompanyApply.setVisibility(View.GONE);
                    // This is the only place the employee block is made visible, and nothing here
                    // hides it, so in every other case it keeps its layout state.
                    llCompanyEmployees.setVisibility(View.VISIBLE);
                    tvEmployeesName.setText(settleBean.getName());
                    tvEmployeesPhone.setText(settleBean.getCellphone());
                    tvEmployeesCard.setText(settleBean.getIdcard());
                }
                break;
            case 6:
                llPersonalApply.setVisibility(View.GONE);
                llCompanyApply.setVisibility(View.GONE);
                llConcerningForeignAffairsApply.setVisibility(View.VISIBLE);
                tvUnitName.setText(settleBean.getDeptName());
                tvContactPersonName.setText(settleBean.getName());
                tvContactPersonPhone.setText(settleBean.getCellphone());
                tvContactPersonCard.setText(settleBean.getIdcard());
                tvUnitPhone.setText(settleBean.getDeptPhone());
                tvUnitAddress.setText(settleBean.getDeptAddress());
                tvConcerningForeignAffairsNum.setText(String.valueOf(settleBean.getResidencePeople()));
                break;
        }
        // A status code other than the three handled here leaves every box and the status text as
        // the layout sets them.
        if ("waitAudit".equals(statusCode)) {
            llAuditOperatingBox.setVisibility(View.VISIBLE);
            llHandleOperatingBox.setVisibility(View.GONE);
            llQueryOperatingBox.setVisibility(View.GONE);
            llAppointmentTime.setVisibility(View.GONE);
            tvApplyStatus.setText("待审核");
        } else if ("waitDate".equals(statusCode)) {
            llAuditOperatingBox.setVisibility(View.GONE);
            llAppointmentTime.setVisibility(View.GONE);
            // For company applications, the company-level view (type 2) gets the query box with
            // the submitted-employee count, and the employee view (type 21) gets the handle box.
            // Other types change neither box.
            if (processType == 3 || processType == 4 || processType == 5) {
                if (type == 2) {
                    llHandleOperatingBox.setVisibility(View.GONE);
                    llQueryOperatingBox.setVisibility(View.VISIBLE);
                    tvEmployeeApplyNum.setText(String.valueOf(settleBean.getSubmitManNumber()));
                } else if (type == 21) {
                    llHandleOperatingBox.setVisibility(View.VISIBLE);
                    llQueryOperatingBox.setVisibility(View.GONE);
                }
            } else {
                // Personal and foreign-affairs applications waiting for an appointment show no
                // action box at all.
                llHandleOperatingBox.setVisibility(View.GONE);
                llQueryOperatingBox.setVisibility(View.GONE);
            }
            tvApplyStatus.setText("待预约");
        } else if ("waitDo".equals(statusCode)) {
            llAuditOperatingBox.setVisibility(View.GONE);
            llAppointmentTime.setVisibility(View.VISIBLE);
            if (processType == 3 || processType == 4 || processType == 5) {
                if (type == 2) {
                    llHandleOperatingBox.setVisibility(View.GONE);
                    llQueryOperatingBox.setVisibility(View.VISIBLE);
                    tvEmployeeApplyNum.setText(String.valueOf(settleBean.getSubmitManNumber()));
                } else if (type == 21) {
                    llHandleOperatingBox.setVisibility(View.VISIBLE);
                    llQueryOperatingBox.setVisibility(View.GONE);
                }
            } else {
                // Personal and foreign-affairs applications that are due for handling get the
                // handle box.
                llHandleOperatingBox.setVisibility(View.VISIBLE);
                llQueryOperatingBox.setVisibility(View.GONE);
            }
            tvApplyStatus.setText("待办理");
            // Joins date and time with one space. For example, "D" and "T" give "D T"; a null part
            // is printed as "null".
            tvAppointmentTime.setText(String.format("%s %s", settleBean.getAppointmentDate(), settleBean.getAppointmentTime()));
        }
        // The materials list must not be null. An empty list leaves the picture container empty.
        showMaterials(settleBean.getMaterials());
    }

    @OnClick({R.id.btn_not_handle, R.id.btn_reject, R.id.btn_finish_handle, R.id.btn_pass, R.id.btn_query})
    public void onViewClicked(View view) {
        // Not handle and reject share operation 1, and finish and pass share operation 2. Which of
        // each pair the user sees depends only on which box showApplyInfo made visible.
        switch (view.getId()) {
            case R.id.btn_not_handle://不办理
                handleOperation(1);
                break;
            case R.id.btn_reject://驳回
                handleOperation(1);
                break;
            case R.id.btn_finish_handle://办结
                handleOperation(2);
                break;
            case R.id.btn_pass://通过
                handleOperation(2);
                break;
            case R.id.btn_query://查看人员审核
                handleOperation(3);
                break;
        }
    }

    /**
     * 处理业务流程
     *
     * @param operation 1驳回或者不办理 2通过或者办结 3人员审核
     */
    private void handleOperation(int operation) {
        // Quick repeat taps are dropped, so one tap cannot open two screens or send the submit
        // twice.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (operation == 1) {
            // The reject screen gets entry type 3 and the whole bean, and its result returns under
            // request code 108.
            Intent intent = new Intent(this, SettleRejectDetailActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("data", settleBean);
            startActivityForResult(intent, 108);
        } else if (operation == 2) {
            // Only a foreign-affairs application that is due for handling goes to a separate
            // screen, which gets just the id and shares request code 108. Every other pass or
            // finish is submitted directly from here.
            if (processType == 6 && "waitDo".equals(statusCode)) {//涉外办理
                Intent intent = new Intent(this, HandleForeignAffairsActivity.class);
                intent.putExtra("id", settleBean.getId());
                startActivityForResult(intent, 108);
            } else {
                // The loading dialog opened here is closed in onSuccess or in onError2.
                showLoadingDialog(R.string.submitting);
                String token = UserInfoHelper.getInstance().getAccessToken();
                ApiClient requestManager = ApiClient.getInstance();
                requestManager.subscribe(requestManager.getApiService().submitPoliceManage(token, settleBean.getId(), 0),
                        DataRequestType.DATA_SUBMIT_TYPE_POST_POLICE_MANEGE, this);
            }
        } else if (operation == 3) {
            // Opens the employee list with entry type 21, the value this screen treats as an
            // employee record. It uses startActivity, so results come back through events, not
            // onActivityResult.
            Intent intent = new Intent(this, SunBusEmployeesListActivity.class);
            intent.putExtra("type", 21);
            intent.putExtra("serialNumber", settleBean.getSerialNumber());
            // Maps waitDate to waitAudit and any other status to waitDo. The status code must be
            // non-null here, since equals is called on it.
            if (settleBean.getStatusCode().equals("waitDate")) {
                intent.putExtra("statusCode", "waitAudit");
            } else {
                intent.putExtra("statusCode", "waitDo");
            }
            startActivity(intent);
        }
    }

    /**
     * 展示图片
     */
    private void showMaterials(List<SettleBean.MaterialsBean> picMaterials) {
        // Clearing first means each call rebuilds the container from the given list, without
        // leftover items.
        llContainerPic.removeAllViews();
        for (int i = 0; i < picMaterials.size(); i++) {
            SettleBean.MaterialsBean pictureItem = picMaterials.get(i);
            // Adds one item view per material, in list order.
            SettleDetailItemLinearLayout itemLayout = new SettleDetailItemLinearLayout(this, pictureItem);
            llContainerPic.addView(itemLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject resultObj) {
        dismissLoadingDialog();
        showToast(R.string.submit_success);
        sendResultAndFinish(true);
    }

    @Override
    public void onError2(DataRequestType type, String error) {
        dismissLoadingDialog();
        showToast(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 108 covers both the reject screen and the foreign-affairs screen. RESULT_OK from
        // either closes this one with changed set to false; any other result leaves it open.
        if (requestCode == 108) {//办理结果的界面返回
            if (resultCode == RESULT_OK) {
                sendResultAndFinish(false);
            }
        }
    }

    /**
     * 发送处理结果事件并关闭界面
     * @param changed 是否为提交成功
     */
    private void sendResultAndFinish(boolean changed) {
        // An employee view posts 1007 with the changed flag, the code onEvent handles. Any other
        // view posts 1006 with the status code this screen loaded. Either way, notifyChangedOnExit
        // is not called on this path.
        if (type == 21) {
            EventBusUtil.sendEvent(new Event(1007, changed));
        } else {
            EventBusUtil.sendEvent(new Event(1006, settleBean.getStatusCode()));
        }
        finish();
    }

    @Override
    protected boolean isEventEnabled() {
        // Always true, so this screen takes part in event delivery and its onEvent can receive
        // 1007.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Reports before calling super, which closes the screen.
        notifyChangedOnExit();
        super.onBackPressed();
    }

    /**
     * 退出前通知申请人界面数据改变
     */
    private void notifyChangedOnExit() {
        // Only the company-level view sends 1006 on exit, and only after at least one 1007 event
        // arrived while it was open. Otherwise it closes without an event.
        if (type == 2 && dataChanged) {
            EventBusUtil.sendEvent(new Event(1006, settleBean.getStatusCode()));
        }
    }
}
