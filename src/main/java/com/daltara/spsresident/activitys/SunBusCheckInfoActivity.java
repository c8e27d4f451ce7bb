package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleCancelAppointDialogAdapter;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.SettleBusinessDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.Arrays;

public class SunBusCheckInfoActivity extends BaseActivity implements ResponseCallback<JsonObject>, SettleBusinessDialog.OnDialogItemClickListener {
    /**
     * Extra key under which onDialogItemClick passes the chosen change code to
     * SunBusMakeAppointmentActivity.
     */
    public final static String CHANGE_CODE = "changeCode";

    @BindView(R.id.title)
    TitleLayout title;
    @BindView(R.id.status_iv)
    ImageView statusIv;
    @BindView(R.id.content_title)
    TextView contentTitle;
    @BindView(R.id.cause)
    TextView cause;
    @BindView(R.id.line_cause)
    View lineCause;
    @BindView(R.id.layout_cause)
    LinearLayout layoutCause;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.todo_btn)
    Button todoBtn;
    @BindView(R.id.change_btn)
    Button changeBtn;
    @BindView(R.id.tv_company_id)
    TextView mTvCompanyId;
    @BindView(R.id.tv_pass_num)
    TextView mTvPassNum;
    @BindView(R.id.tv_total_num)
    TextView mTvTotalNum;
    @BindView(R.id.tv_upload_end_date)
    TextView mTvUploadEndDate;
    @BindView(R.id.tv_yuyue_end_date)
    TextView mTvYuyueEndDate;
    /**
     * Made visible only for processType 3 or 4 in the waitDate state, where it carries the serial
     * number, the passed and residence counts, and the two expiration dates.
     */
    @BindView(R.id.layout_tips)
    LinearLayout mLayoutTips;//过期温馨提示

    /**
     * The application on screen, replaced on every loadIntent and read by refreshView and by every
     * click path.
     */
    private SettleBean settleBean;
    /**
     * Status key from the Intent. refreshView handles waitSubmit, hasReject, waitDate and waitDo,
     * while onViewClicked also routes materialIncomplete and certificateReject to the editing
     * screens.
     */
    private String type;
    /**
     * refreshView sets placeName and address from processType. For a processType outside 1 to 6
     * they keep their earlier values, which are null on the first load.
     */
    private String placeName;
    /**
     * Parallel to changeCodes: row i of the cause dialog maps to changeCodes[i], so the resource
     * array must not hold more than the three codes.
     */
    private String[] changeCauses;
    private String[] changeCodes;
    private String address;
    private int processType;

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_self_info);
        ButterKnife.bind(this);
        // Binding has to come before loadIntent, because refreshView writes to the bound views at
        // once.
        loadIntent(getIntent());
    }

    @Override
    protected void onEvent(Event event) {
        // Codes 101 through 105 all close this screen, and every other code is ignored.
        switch (event.getCode()) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on both creation and onNewIntent, so the cause and code arrays are rebuilt and the
     * whole screen is redrawn for each new Intent.
     */
    private void loadIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        type = intent.getStringExtra("type");
        changeCauses = getResources().getStringArray(R.array.sunbus_change_cause);
        changeCodes = new String[]{"change_person", "change_emergency", "change_other"};
        refreshView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this instance for another application by rebuilding everything from the new
        // Intent's extras.
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    /**
     * Example: type waitDo with processType 3 takes the address from getDeptAddress, shows the
     * change button only for a first appointment, and enables both buttons only when is24HoursAgo
     * is true.
     */
    private void refreshView() {
        title.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        processType = settleBean.getProcessType();
        // Types 1 and 2 use the service address, and types 3 to 6 use the department address with
        // the same place label.
        if (processType == 1 ||
                processType == 2) {
            placeName = "家中";
            address = settleBean.getServiceAddress();
        } else if (processType == 3
                || processType == 4
                || processType == 5) {
            placeName = "单位";
            address = settleBean.getDeptAddress();
        } else if (processType == 6) {
            placeName = "单位";
            address = settleBean.getDeptAddress();
        }
        // Any type other than the four cases below leaves the views as the layout set them, apart
        // from the title bar.
        switch (type) {
            case "waitSubmit":
                contentTitle.setText(R.string.not_completed);
                statusIv.setImageResource(R.drawable.netcom_reject);
                cause.setText(getString(R.string.cause_str, getRejectCauseText(settleBean.getRejectCode())));
                // The detail line is hidden when there is no reject reason, so only the mapped
                // cause shows.
                content.setVisibility(TextUtils.isEmpty(settleBean.getRejectReason()) ? View.GONE : View.VISIBLE);
                content.setText(settleBean.getRejectReason());
                todoBtn.setText(getString(R.string.modify));
                changeBtn.setVisibility(View.GONE);
                break;
            case "hasReject":
                contentTitle.setText(R.string.reject);
                statusIv.setImageResource(R.drawable.netcom_reject);
                cause.setText(getString(R.string.cause_str, getRejectCauseText(settleBean.getRejectCode())));
                content.setVisibility(TextUtils.isEmpty(settleBean.getRejectReason()) ? View.GONE : View.VISIBLE);
                content.setText(settleBean.getRejectReason());
                todoBtn.setText(getString(R.string.modify));
                changeBtn.setVisibility(View.GONE);
                break;
            case "waitDate":
                // processType 5 in waitDate shows a passed state with both buttons hidden, so no
                // appointment can be started from this screen.
                if (processType == 5) {
                    todoBtn.setVisibility(View.GONE);
                    changeBtn.setVisibility(View.GONE);
                    contentTitle.setText(R.string.dialog_agree_goods_title);
                    statusIv.setImageResource(R.drawable.netcom_pass);
                    cause.setText(Html.fromHtml(getString(R.string.sun_bus_handle_3, address)));
                    mLayoutTips.setVisibility(View.GONE);
                } else {
                    // The overdue branch needs both a non-zero date number and the deal_timeout
                    // reject code; otherwise the normal waitDate texts apply. In this branch the
                    // cause shows the invalid reason as plain text rather than through an HTML
                    // template.
                    if (settleBean.getDateNumber() != 0 && "deal_timeout".equals(settleBean.getRejectCode())) {
                        String reasonStr = settleBean.getInvalidReason();
                        cause.setText(reasonStr);
                        contentTitle.setText(R.string.overdue);
                        statusIv.setImageResource(R.drawable.netcom_reject);
                        if (processType == 3
                                || processType == 4) {
                            contentTitle.setText(R.string.overdue_sunbus);
                            mLayoutTips.setVisibility(View.VISIBLE);
                            mTvCompanyId.setText(settleBean.getSerialNumber());
                            // The empty-string concatenation turns the int count into text,
                            // because TextView.setText with an int would treat it as a string
                            // resource id.
                            mTvPassNum.setText(settleBean.getPassManNumber() + "");
                            mTvTotalNum.setText(settleBean.getResidencePeople());
                            mTvUploadEndDate.setText(settleBean.getSubmitExpirationDate());
                            mTvYuyueEndDate.setText(settleBean.getWaitExpirationDate());
                            // For types 3 and 4 the handle button works only when at least one
                            // person passed. For example, getPassManNumber of 0 disables it while
                            // the tips panel still shows.
                            if (settleBean.getPassManNumber() > 0) {
                                todoBtn.setEnabled(true);
                            } else {
                                todoBtn.setEnabled(false);
                            }
                        } else {
                            todoBtn.setEnabled(true);
                            mLayoutTips.setVisibility(View.GONE);
                        }
                    } else {
                        if (processType == 3
                                || processType == 4) {
                            cause.setText(Html.fromHtml(getString(R.string.sun_bus_handle_2, address)));
                            mLayoutTips.setVisibility(View.VISIBLE);
                            mTvCompanyId.setText(settleBean.getSerialNumber());
                            mTvPassNum.setText(settleBean.getPassManNumber() + "");
                            mTvTotalNum.setText(settleBean.getResidencePeople());
                            mTvUploadEndDate.setText(settleBean.getSubmitExpirationDate());
                            mTvYuyueEndDate.setText(settleBean.getWaitExpirationDate());
                            if (settleBean.getPassManNumber() > 0) {
                                todoBtn.setEnabled(true);
                            } else {
                                todoBtn.setEnabled(false);
                            }
                        } else if (processType == 1 || processType == 2) {
                            todoBtn.setEnabled(true);
                            mLayoutTips.setVisibility(View.GONE);
                            cause.setText(Html.fromHtml(getString(R.string.sun_bus_handle_1, address)));
                        } else if (processType == 6) {
                            todoBtn.setEnabled(true);
                            mLayoutTips.setVisibility(View.GONE);
                            cause.setText(Html.fromHtml(getString(R.string.sun_bus_handle_11, address)));
                        }
                        // Shared by every non-overdue branch. A processType outside 1, 2, 3, 4 and
                        // 6 gets these titles but keeps whatever cause text was already there.
                        contentTitle.setText(R.string.dialog_agree_goods_title);
                        statusIv.setImageResource(R.drawable.netcom_pass);
                    }
                    // Set after both branches, so the handle button is visible with the same label
                    // whether or not the application is overdue.
                    todoBtn.setVisibility(View.VISIBLE);
                    changeBtn.setVisibility(View.GONE);
                    todoBtn.setText(R.string.order_handle);
                }
                break;
            case "waitDo":
                if (processType != 5) {
                    // The change button appears only for a first appointment, and both buttons are
                    // enabled only while is24HoursAgo is true.
                    changeBtn.setVisibility(settleBean.isFistAppointment() ? View.VISIBLE : View.GONE);
                    changeBtn.setEnabled(settleBean.is24HoursAgo());
                    todoBtn.setEnabled(settleBean.is24HoursAgo());
                    todoBtn.setText(R.string.cancel_order);
                } else {
                    changeBtn.setVisibility(View.GONE);
                    todoBtn.setVisibility(View.GONE);
                }
                contentTitle.setText(R.string.order_success);
                statusIv.setImageResource(R.drawable.netcom_pass);
                // The template is filled with the date, the time, the address and the place label,
                // in that order.
                cause.setText(Html.fromHtml(getString(R.string.sun_bus_ordered_1, settleBean.getAppointmentDate(), settleBean.getAppointmentTime(), address, placeName)));
                break;
        }
    }

    @OnClick({R.id.change_btn, R.id.todo_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_btn:
                showConfirmDialog(getString(R.string.sunbus_sure_change), 0);
                break;
            case R.id.todo_btn:
                if (type.equals("waitDate")) {
                    Intent intent = new Intent(this, SunBusMakeAppointmentActivity.class);
                    intent.putExtra("data", settleBean);
                    // Request code 666 is shared with the change path in onDialogItemClick, and
                    // onActivityResult closes this screen on RESULT_OK for it.
                    startActivityForResult(intent, 666);
                } else if (type.equals("waitDo")) {
                    showConfirmDialog(getString(R.string.sure_cancel), 1);
                } else if (type.equals("waitSubmit") || type.equals("hasReject")
                        || type.equals("materialIncomplete") || type.equals("certificateReject")) {
                    // Taps for which CommonUtils.isFastDoubleClick returns true are ignored, so a
                    // quick second tap does not open a second editing screen.
                    if (!CommonUtils.isFastDoubleClick()) {
                        // Each processType opens its own editing screen with pageType 1 and
                        // request code 333. Only type 1 skips the real-name check, and types 3, 4
                        // and 6 also pass processType explicitly.
                        if (settleBean.getProcessType() == 1) {
                            Intent intent = new Intent(this, SunBusSelfHandleActivity.class);
                            intent.putExtra("data", settleBean);
                            intent.putExtra("pageType", 1);
                            startActivityForResult(intent, 333);
                        } else if (settleBean.getProcessType() == 2) {
                            // When checkRealName returns false, no screen is opened.
                            if (UserInfoHelper.getInstance().checkRealName(SunBusCheckInfoActivity.this)) {
                                Intent intent = new Intent(this, SunBusNonSelfHandleActivity.class);
                                intent.putExtra("data", settleBean);
                                intent.putExtra("pageType", 1);
                                startActivityForResult(intent, 333);
                            }
                        } else if (settleBean.getProcessType() == 3 || settleBean.getProcessType() == 4) {
                            if (UserInfoHelper.getInstance().checkRealName(SunBusCheckInfoActivity.this)) {
                                Intent intent = new Intent(this, SunBusCompanyHandleActivity.class);
                                intent.putExtra("data", settleBean);
                                intent.putExtra("processType", settleBean.getProcessType());
                                intent.putExtra("pageType", 1);
                                startActivityForResult(intent, 333);
                            }
                        } else if (settleBean.getProcessType() == 5) {
                            if (UserInfoHelper.getInstance().checkRealName(SunBusCheckInfoActivity.this)) {
                                Intent intent = new Intent(this, SunBusSettleSelfHandleActivity.class);
                                intent.putExtra("data", settleBean);
                                intent.putExtra("pageType", 1);
                                startActivityForResult(intent, 333);
                            }
                        } else if (settleBean.getProcessType() == 6) {
                            if (UserInfoHelper.getInstance().checkRealName(SunBusCheckInfoActivity.this)) {
                                Intent intent = new Intent(this, SunBusForeignHandleActivity.class);
                                intent.putExtra("data", settleBean);
                                intent.putExtra("processType", settleBean.getProcessType());
                                intent.putExtra("pageType", 1);
                                startActivityForResult(intent, 333);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * action selects what pressing confirm does: 1 sends the cancel request and 0 opens the list
     * of change causes.
     */
    private void showConfirmDialog(String message, final int action) {
        OriDialog dialog = new OriDialog(this, null, message, getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                if (action == 1)
                    requestCancelAppointment();
                else if (action == 0) {
                    showChangeCauseDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * The result comes back to onSuccess or onError2, tagged with the cancel request type so those
     * callbacks can tell it from other requests.
     */
    private void requestCancelAppointment() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // The numeric id is sent as text.
        String applyId = settleBean.getId() + "";
        ApiClient manager = ApiClient.getInstance();
        // The loading dialog is closed in onSuccess and in onError2 for this request type.
        manager.subscribe(manager.getApiService().cancelAppointmentDate(accessToken, applyId, null, null), DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE, this);
        showLoadingDialog();
    }

    @Override
    public void onSuccess(DataRequestType sequence, JsonObject response) {
        // Once the user acknowledges the single-button message, this screen closes. onError2 does
        // the same for this request type.
        if (sequence == DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            // The response body is not read, and success is shown with a fixed string.
            OriDialog dialog = new OriDialog(this, null, getString(R.string.cancel_order_success),
                    getString(R.string.i_know), null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    finish();
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();

        }
    }

    @Override
    public void onError2(DataRequestType sequence, String message) {
        // For the cancel request, the server message goes into a single-button dialog that closes
        // the screen. For any other request type the loading dialog is dismissed and the message
        // is shown as a toast.
        if (sequence == DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            OriDialog dialog = new OriDialog(this, null, message,
                    getString(R.string.i_know), null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    finish();
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            dismissLoadingDialog();
            showToast(message);
        }
    }

    /**
     * The dialog reports the tapped row back to onDialogItemClick on this activity, which maps it
     * to a change code.
     */
    private void showChangeCauseDialog() {
        SettleBusinessDialog dialog = new SettleBusinessDialog(this, getString(R.string.please_choose_change_cause), this);
        dialog.setAdapter(new SettleCancelAppointDialogAdapter(R.layout.item_settle_dialog, Arrays.asList(changeCauses)));
        dialog.show();
    }

    @Override
    public void onDialogItemClick(int position) {
        Intent intent = new Intent(this, SunBusMakeAppointmentActivity.class);
        intent.putExtra("data", settleBean);
        // Example: tapping row 1 sends change_emergency under CHANGE_CODE.
        intent.putExtra(CHANGE_CODE, changeCodes[position]);
        startActivityForResult(intent, 666);
    }

    /**
     * Maps a reject code to display text. An empty, null or unknown code gives an empty string, so
     * the cause template shows no reason. check_other and deal_other map to the same text.
     */
    private String getRejectCauseText(String rejectCode) {
        String reason = "";
        if (TextUtils.isEmpty(rejectCode)) return reason;
        switch (rejectCode) {
            case "check_materialLack":
                reason = getString(R.string.incomplete_material);
                break;
            case "check_noPolicy":
                reason = getString(R.string.non_conformity_policy);
                break;
            case "check_other":
                reason = getString(R.string.others);
                break;
            case "deal_timeout":
                reason = getString(R.string.overdue);
                break;
            case "deal_realCheck":
                reason = getString(R.string.authenticity_should_be_checked);
                break;
            case "deal_other":
                reason = getString(R.string.others);
                break;
            case "auth_materialLack":
                reason = getString(R.string.auth_materialLack);
                break;
            case "auth_other":
                reason = getString(R.string.auth_other);
                break;
        }
        return reason;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the appointment (666) or editing (333) screens closes this one. A
        // child screen that is cancelled leaves this screen open and unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 666 || requestCode == 333) finish();
        }
    }
}
