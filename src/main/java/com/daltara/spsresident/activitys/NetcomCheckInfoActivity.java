/*
 * Shows the state of one settlement application and offers the next action for that state. The
 * SettleBean and a status string come in the intent, either at creation or through onNewIntent.
 * renderStatus then fills the title, icon, cause text and buttons for that status. Button clicks
 * route by status to one of three paths: a new appointment, a resubmission form, or a confirm
 * dialog. That dialog either cancels the appointment over the network or opens a change-cause
 * picker that leads to a new appointment. The activity closes when a launched screen returns
 * RESULT_OK or after the cancel outcome is acknowledged.
 */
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
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.SettleBusinessDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.Arrays;

public class NetcomCheckInfoActivity extends BaseActivity implements ResponseCallback<JsonObject>,
        SettleBusinessDialog.OnDialogItemClickListener {

    @BindView(R.id.title)
    TitleLayout title;
    @BindView(R.id.status_iv)
    ImageView statusIv;
    @BindView(R.id.content_title)
    TextView contentTitle;
    @BindView(R.id.line_cause)
    View lineCause;
    @BindView(R.id.layout_cause)
    LinearLayout layoutCause;
    @BindView(R.id.cause)
    TextView cause;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.todo_btn)
    Button todoBtn;
    @BindView(R.id.change_btn)
    Button changeBtn;

    /**
     * Holds the application shown on screen; every render and most clicks read it, so it must be
     * non-null once readIntent has run.
     */
    private SettleBean settleBean;
    private String status;

    /**
     * Labels for the change-cause picker, loaded from resources; the label at index i pairs with
     * changeCodes[i].
     */
    private String[] changeCauses;

    private String[] changeCodes;

    /**
     * Extra key under which the chosen change code is passed to NetcomMakeAppointmentActivity.
     */
    public static final String CHANGE_CODE = "changeCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcom_reject);
        ButterKnife.bind(this);
        readIntent(getIntent());
    }

    /**
     * Re-reads all state from the intent and redraws, so a reused instance shows the new
     * application instead of the old one.
     */
    private void readIntent(Intent intent) {
        settleBean = (SettleBean) intent.getParcelableExtra("data");
        status = intent.getStringExtra("type");
        changeCauses = getResources().getStringArray(R.array.settle_change_cause);
        // The order must match the settle_change_cause array, because the picker position indexes
        // both; the resource array must therefore hold no more than three entries for every
        // position to stay in range.
        changeCodes = new String[]{"change_person", "change_emergency", "change_other"};
        renderStatus();
    }

    /**
     * Called when an existing instance receives a new intent; without the re-read, the old bean
     * and status would remain on screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
    }

    private void renderStatus() {
        title.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A null status would make the string switch throw. An unlisted value matches no case and
        // leaves the layout's default views and button labels.
        switch (status) {
            case "certificateReject"://证件审核拒绝（拒绝后可返回修改并提交）
                contentTitle.setText(R.string.certificatereject);
                statusIv.setImageResource(R.drawable.netcom_reject);
                // getCauseText maps the reject code to readable text, which the cause_str format
                // then wraps; an unknown or empty code yields an empty argument.
                cause.setText(getString(R.string.cause_str, getCauseText(settleBean.getRejectCode())));
                // The reason line is hidden when the bean carries no free-text reason.
                content.setVisibility(TextUtils.isEmpty(settleBean.getRejectReason()) ? View.GONE : View.VISIBLE);
                content.setText(settleBean.getRejectReason());
                todoBtn.setText(getString(R.string.modify));
                changeBtn.setVisibility(View.GONE);
                break;
            case "hasReject"://申告审核不通过
                contentTitle.setText(R.string.reject);
                statusIv.setImageResource(R.drawable.netcom_reject);

                cause.setText(getString(R.string.cause_str, getCauseText(settleBean.getRejectCode())));
                content.setVisibility(TextUtils.isEmpty(settleBean.getRejectReason()) ? View.GONE : View.VISIBLE);
                content.setText(settleBean.getRejectReason());
                todoBtn.setText(getString(R.string.modify));
                changeBtn.setVisibility(View.GONE);
                break;
            case "waitSubmit": //待提交
                contentTitle.setText(R.string.not_completed);
                statusIv.setImageResource(R.drawable.netcom_reject);

                cause.setText(getString(R.string.cause_str, getCauseText(settleBean.getRejectCode())));
                content.setVisibility(TextUtils.isEmpty(settleBean.getRejectReason()) ? View.GONE : View.VISIBLE);
                content.setText(settleBean.getRejectReason());
                todoBtn.setText(getString(R.string.modify));
                changeBtn.setVisibility(View.GONE);
                break;
            case "waitDo": //已预约，待办理
                // Change is offered only for the first appointment. Both buttons are enabled only
                // when is24HoursAgo returns true; otherwise the appointment can be neither changed
                // nor cancelled here.
                changeBtn.setVisibility(settleBean.isFistAppointment() ? View.VISIBLE : View.GONE);//第一次预约才会显示修改按钮
                changeBtn.setEnabled(settleBean.is24HoursAgo());
                todoBtn.setEnabled(settleBean.is24HoursAgo());
                todoBtn.setText(R.string.cancel_order);
                contentTitle.setText(R.string.order_success);
                statusIv.setImageResource(R.drawable.netcom_pass);
                // The appointment date, time and station address fill the settle_ordered_1
                // template, which is then parsed with Html.fromHtml.
                cause.setText(Html.fromHtml(getString(R.string.settle_ordered_1, settleBean.getAppointmentDate(), settleBean.getAppointmentTime(), settleBean.getStationAddress())));
                break;
            case "waitDate"://待预约
                // The screen shows as overdue only when the bean has a nonzero date number and the
                // reject code is deal_timeout. For example, dateNumber 2 with deal_timeout shows
                // the invalid reason, while dateNumber 0 or any other code shows the
                // station-address prompt.
                if (settleBean.getDateNumber() == 0 || !"deal_timeout".equals(settleBean.getRejectCode())) {
                    cause.setText(Html.fromHtml(getString(R.string.settle_handle_1, settleBean.getStationAddress())));
                    contentTitle.setText(R.string.dialog_agree_goods_title);
                    statusIv.setImageResource(R.drawable.netcom_pass);
                } else {
                    String reason = settleBean.getInvalidReason();
                    cause.setText(reason);
                    contentTitle.setText(R.string.overdue);
                    statusIv.setImageResource(R.drawable.netcom_reject);
                }

                todoBtn.setVisibility(View.VISIBLE);
                changeBtn.setVisibility(View.GONE);
                todoBtn.setText(R.string.order_handle);
                break;

            case "materialIncomplete":
                contentTitle.setText(R.string.materialincomplete);
                statusIv.setImageResource(R.drawable.netcom_pass);
                // This state hides the divider, the cause block and both texts, and also blanks
                // the texts so nothing from an earlier render remains.
                lineCause.setVisibility(View.GONE);
                layoutCause.setVisibility(View.GONE);
                cause.setText("");
                cause.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                content.setText("");
                todoBtn.setText(getString(R.string.btn_perfect));
                changeBtn.setVisibility(View.GONE);
                break;
        }
    }

    @OnClick({R.id.todo_btn, R.id.change_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.todo_btn: {
                if (status.equals("waitDate")) { // 去预约
                    Intent intent = new Intent(this, NetcomMakeAppointmentActivity.class);
                    intent.putExtra("data", settleBean);
                    // Request code 666 marks the booking screen; onActivityResult closes this
                    // activity when it returns RESULT_OK.
                    startActivityForResult(intent, 666);
                } else if (status.equals("waitDo")) { //取消预约
                    showConfirmDialog(getString(R.string.sure_cancel), 1);
                } else if (status.equals("waitSubmit") || status.equals("hasReject") || status.equals("materialIncomplete") || status.equals("certificateReject")) {
                    // Ignores a fast repeat tap and opens the form only when checkLogin returns
                    // true for this activity.
                    if (!CommonUtils.isFastDoubleClick() && UserInfoHelper.getInstance().checkLogin(NetcomCheckInfoActivity.this)) {
                        Intent intent = new Intent(this, NetcomHandleActivity.class);
                        intent.putExtra("data", settleBean);
                        //拒绝重新申请的 跳转到申请页面
                        intent.putExtra("pageType", 1);
                        // Request code 333 marks the resubmission form, which onActivityResult
                        // also handles.
                        startActivityForResult(intent, 333);
                    }
                }
                break;
            }
            case R.id.change_btn:// 修改预约
                showConfirmDialog(getString(R.string.sure_change), 0);
                break;
        }
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog(String title, final int action) {
        OriDialog encloserDialog = new OriDialog(NetcomCheckInfoActivity.this, null, title, getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        encloserDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // The action code decides what confirm does: 1 cancels the appointment and 0 opens
                // the change-cause picker; any other value does nothing.
                if (action == 1)
                    cancelAppointment();
                else if (action == 0)
                    showChangeCauseDialog();
            }
        });
        encloserDialog.show();
    }

    /**
     * 取消预约
     */
    private void cancelAppointment() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // The bean id is turned into a string for the call, and both trailing arguments are left
        // null.
        String appointmentId = "" + settleBean.getId();
        ApiClient requestManager = ApiClient.getInstance();
        requestManager.subscribe(requestManager.getApiService().cancelAppointmentDate(accessToken, appointmentId, null, null),
                DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE, this);
        // The loading dialog is shown after subscribing; onSuccess or onError2 dismisses it.
        showLoadingDialog();
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject result) {
        // Only the cancel request is handled here; the dialog's single button closes the screen
        // once the user has read the result.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            OriDialog oriDialog = new OriDialog(this, null, getString(R.string.cancel_order_success), getString(R.string.i_know), null);
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    finish();
                }
            });
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, final String errorMsg) {
        // A cancel failure is shown in the same one-button dialog, which also closes the screen;
        // errors from any other request type only show a toast.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            OriDialog oriDialog = new OriDialog(this, null, errorMsg, getString(R.string.i_know), null);
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    finish();
                }
            });
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        } else {
            dismissLoadingDialog();
            showToast(errorMsg);
        }
    }

    /**
     * 显示修改预约原因弹窗
     */
    private void showChangeCauseDialog() {
        // The picker lists changeCauses in array order, and this activity receives the tapped
        // position through onDialogItemClick.
        SettleBusinessDialog businessDialog = new SettleBusinessDialog(this, getString(R.string.please_choose_change_cause), this);
        SettleCancelAppointDialogAdapter adapter = new SettleCancelAppointDialogAdapter(R.layout.item_settle_dialog, Arrays.asList(changeCauses));
        businessDialog.setAdapter(adapter);
        businessDialog.show();
    }

    @Override
    public void onDialogItemClick(int position) {
        Intent intent = new Intent(this, NetcomMakeAppointmentActivity.class);
        intent.putExtra("data", settleBean);
        // The position selects the matching code and sends it under CHANGE_CODE alongside the
        // bean; for example, position 1 sends change_emergency.
        intent.putExtra(CHANGE_CODE, changeCodes[position]);
        startActivityForResult(intent, 666);
    }

    /**
     * 根据拒绝代码返回原因文字
     */
    private String getCauseText(String reason) {
        String result = "";
        // Empty or null codes return an empty string before the switch, which would otherwise
        // throw on null.
        if (TextUtils.isEmpty(reason)) return result;
        switch (reason) {
            case "check_materialLack":
                result = getString(R.string.incomplete_material);
                break;
            case "check_noPolicy":
                result = getString(R.string.non_conformity_policy);
                break;
            case "check_other":
                result = getString(R.string.others);
                break;
            case "deal_timeout":
                result = getString(R.string.overdue);
                break;
            case "deal_realCheck":
                result = getString(R.string.authenticity_should_be_checked);
                break;
            case "deal_other":
                result = getString(R.string.others);
                break;
            case "auth_materialLack":
                result = getString(R.string.auth_materialLack);
                break;
            case "auth_other":
                result = getString(R.string.auth_other);
                break;

            // Unrecognised codes also map to an empty string, so the cause text gets an empty
            // argument.
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when the booking screen (666) or the resubmission form (333) reports
        // success; a cancelled return keeps this screen open.
        if (resultCode == RESULT_OK && (requestCode == 666 || requestCode == 333)) {
            finish();
        }
    }
}
