/*
 * Shows one settlement application in one of four states, chosen by the intent's type extra
 * (waitSubmit, hasReject, waitDate or waitDo), and sets the heading, cause text and both buttons
 * to match. The main button opens the booking screen, asks to cancel the appointment, or opens the
 * edit screen. The change button runs a confirm dialog and then a cause picker before opening the
 * booking screen with a change code. Cancelling calls the server and reports the outcome in a
 * dialog that closes this screen. A launched screen that returns RESULT_OK for request code 666 or
 * 333 also closes this screen.
 */
package com.daltara.spsresident.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleCancelAppointDialogAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.SettleBusinessDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.Arrays;

/**
 * 查看申请信息
 */

public class SettleCheckInfoActivity extends BaseActivity implements ResponseCallback<JsonObject>, SettleBusinessDialog.OnDialogItemClickListener {

    /**
     * These views are injected by ButterKnife.bind in onCreate, before handleIntent first writes
     * to them.
     */
    @BindView(R.id.title)
    TitleLayout title;
    @BindView(R.id.content_title)
    TextView contentTitle;
    @BindView(R.id.cause)
    TextView cause;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.todo_btn)
    Button todoBtn;
    @BindView(R.id.change_btn)
    Button changeBtn;
    /**
     * Read from the intent in handleIntent and replaced on each new intent. type selects both the
     * layout state in updateView and the action of the main button.
     */
    private SettleBean settleBean;
    private String type;
    private String[] causeArray;
    /**
     * Matched by index to the entries of the settle_change_cause array shown in the cause dialog,
     * so the reported position picks the change code. Both lists must keep the same order.
     */
    private String[] changeCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settle_reject);
        // Binding has to come before handleIntent, because updateView writes to the bound views.
        ButterKnife.bind(this);
        handleIntent(getIntent());
    }


    private void handleIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        type = intent.getStringExtra("type");
        causeArray = getResources().getStringArray(R.array.settle_change_cause);
        changeCodes = new String[]{ "change_person", "change_emergency", "change_other"};

        updateView();
    }

    /**
     * Re-reads the extras and redraws the screen when this activity is reused with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void updateView() {
        title.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettleCheckInfoActivity.this.finish();
            }
        });

        // An unrecognized type sets only the title; the texts and buttons keep what the layout
        // defines.
        switch (type) {
            // waitSubmit and hasReject differ only in the heading. Both show the mapped reject
            // cause, show the free-text reason only when it is non-empty, and offer modify.
            case "waitSubmit":
                contentTitle.setText(R.string.not_completed);
                cause.setText(getString(R.string.cause_str, getRejectText(settleBean.getRejectCode())));
                content.setVisibility(TextUtils.isEmpty(settleBean.getRejectReason()) ? View.GONE : View.VISIBLE);
                content.setText(settleBean.getRejectReason());
                todoBtn.setText(getString(R.string.modify));
                changeBtn.setVisibility(View.GONE);
                break;

            case "hasReject":
                contentTitle.setText(R.string.reject);
                cause.setText(getString(R.string.cause_str, getRejectText(settleBean.getRejectCode())));
                content.setVisibility(TextUtils.isEmpty(settleBean.getRejectReason()) ? View.GONE : View.VISIBLE);
                content.setText(settleBean.getRejectReason());
                todoBtn.setText(getString(R.string.modify));
                changeBtn.setVisibility(View.GONE);
                break;

            case "waitDate":

                // Overdue applies only when dateNumber is non-zero and the reject code is
                // deal_timeout; the invalid reason then replaces the station text. In both
                // branches the main button offers booking.
                if(settleBean.getDateNumber() != 0 && ("deal_timeout").equals(settleBean.getRejectCode())){
                    String failure = settleBean.getInvalidReason();
                    cause.setText(failure);
                    contentTitle.setText(R.string.overdue);
                }else {
                    String handleText = getString(R.string.settle_handle_1, settleBean.getStationAddress());
                    // The formatted string is rendered through Html.fromHtml, so markup in the
                    // resource template appears as styling.
                    cause.setText(Html.fromHtml(handleText));
                    contentTitle.setText(R.string.dialog_agree_goods_title);
                }

                todoBtn.setVisibility(View.VISIBLE);
                changeBtn.setVisibility(View.GONE);
                todoBtn.setText(R.string.order_handle);
                break;

            case "waitDo":
                changeBtn.setVisibility(settleBean.isFistAppointment() ? View.VISIBLE : View.GONE); //是否有更改预约的机会
                changeBtn.setEnabled(settleBean.is24HoursAgo()); //是否右变色效果
                // Both buttons stay disabled unless is24HoursAgo holds, and the change button
                // appears only for a first appointment.
                todoBtn.setEnabled(settleBean.is24HoursAgo()); //是否右变色效果
                todoBtn.setText(R.string.cancel_order);
                //预约成功文案
                contentTitle.setText(R.string.order_success);
                String ordered = getString(R.string.settle_ordered_1,
                        settleBean.getAppointmentDate(),
                        settleBean.getAppointmentTime(),
                        settleBean.getStationAddress());
                cause.setText(Html.fromHtml(ordered));
                break;
        }
    }


    @OnClick({R.id.change_btn, R.id.todo_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_btn:
                showConfirmDialog(getString(R.string.sure_change), 0);
                break;

            // Requests 666 (book or change) and 333 (modify) are both handled in onActivityResult,
            // which closes this screen on RESULT_OK.
            case R.id.todo_btn:
                if (type.equals("waitDate")) { //预约办理
                    Intent intent = new Intent(this, SettleMakeAppointmentActivity.class);
                    intent.putExtra("data", settleBean);
                    startActivityForResult(intent, 666);

                } else if (type.equals("waitDo")) { //取消预约
                    showConfirmDialog(getString(R.string.sure_cancel), 1);

                } else if (type.equals("waitSubmit") || type.equals("hasReject")) { //修改申请
                    if (!CommonUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(SettleCheckInfoActivity.this, SettleHandleActivity.class);
                        intent.putExtra("data", settleBean);
                        intent.putExtra("pageType", 1);
                        startActivityForResult(intent, 333);
                    }
                }
                break;
        }
    }

    /**
     * 显示确认提示dialog
     *
     * @param type 0表示修改预约时间， 1表示取消预约
     */
    private void showConfirmDialog(String text, final int type) {
        // The int parameter hides the field of the same name and is final so the listener can read
        // it. Only a confirm tap acts: 1 cancels the appointment and 0 opens the cause picker.
        OriDialog oriDialog = new OriDialog(this, null, text, getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                if (type == 1){
                    cancelAppointment();
                }else if (type == 0){
                    showChangeCauseDialog();
                }
            }
        });
        oriDialog.show();
    }

    /**
     * 取消预约日期
     */
    private void cancelAppointment() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String applyId = settleBean.getId() + "";

        ApiClient apiClient = ApiClient.getInstance();
        // The request is tagged so that onSuccess and onError2 can recognize it. The loading
        // dialog opens after subscribing and is dismissed in either callback.
        apiClient.subscribe(apiClient.getApiService().cancelAppointmentDate(accessToken, applyId, null, null),
                DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE, this);
        showLoadingDialog();
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject apiResponse) {
        // Only the cancel request produces a result here. The dialog shows just an acknowledge
        // button, and confirming it closes the screen.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            OriDialog oriDialog = new OriDialog(this, null, getString(R.string.cancel_order_success), getString(R.string.i_know), null);
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    SettleCheckInfoActivity.this.finish();
                }
            });
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String msg) {
        // For the cancel request, the server message appears in the same closing dialog as on
        // success, so the screen closes after a failed cancel too. Any other request type only
        // gets a toast.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_CANCEL_APPOINTMENT_DATE) {
            dismissLoadingDialog();
            OriDialog oriDialog = new OriDialog(this, null, msg, getString(R.string.i_know), null);
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    SettleCheckInfoActivity.this.finish();
                }
            });
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        } else {
            dismissLoadingDialog();
            showToast(msg);
        }
    }

    private void showChangeCauseDialog() {
        SettleBusinessDialog settleBusinessDialog = new SettleBusinessDialog(this, getString(R.string.please_choose_change_cause), this);
        // Arrays.asList wraps the cause array, and the chosen position comes back through
        // onDialogItemClick.
        settleBusinessDialog.setAdapter(new SettleCancelAppointDialogAdapter(R.layout.item_settle_dialog, Arrays.asList(causeArray)));
        settleBusinessDialog.show();
    }

    @Override
    public void onDialogItemClick(int position) {
        // For example, position 1 sends change_emergency along with the bean. It reuses request
        // code 666, so a successful change also closes this screen.
        Intent intent = new Intent(SettleCheckInfoActivity.this, SettleMakeAppointmentActivity.class);
        intent.putExtra("data", settleBean);
        intent.putExtra("changeCode", changeCodes[position]);
        startActivityForResult(intent, 666);
    }

    /**
     * Returns an empty string for a null, empty or unrecognized code; deal_other and check_other
     * map to the same text.
     */
    private String getRejectText(String code) {
        String result = "";
        if(!TextUtils.isEmpty(code)){
            switch (code) {
                case "deal_timeout":
                    result = getString(R.string.overdue);
                    break;

                case "deal_realCheck":
                    result = getString(R.string.authenticity_should_be_checked);
                    break;

                case "deal_other":
                    result = getString(R.string.others);
                    break;

                case "check_noPolicy":
                    result = getString(R.string.non_conformity_policy);
                    break;

                case "check_materialLack":
                    result = getString(R.string.incomplete_material);
                    break;

                case "check_other":
                    result = getString(R.string.others);
                    break;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves this screen open.
        if(resultCode == Activity.RESULT_OK && (requestCode == 666 || requestCode == 333)){
            this.finish();
        }
    }
}
