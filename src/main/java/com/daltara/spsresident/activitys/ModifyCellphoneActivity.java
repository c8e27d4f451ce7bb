/*
 * Lets the signed-in user change the account phone number: the phone field is checked, a
 * verification code is requested, and the new number plus code is submitted with the access token.
 * Both requests report back to this activity as its ResponseCallback, told apart by
 * DataRequestType. A resend countdown is driven through timerHandler, which is handed to
 * CodeTimer; the last second shown is saved to the "saveTimeMillis" preferences in onPause and
 * read back in onCreate, so the wait survives leaving and reopening the screen. On a successful
 * change the user is logged out and sent to LoginActivity.
 */
package com.daltara.spsresident.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CodeTimer;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * @Title: ModifyCellphoneActivity
 * @Description: 修改手机号码
 */
public class ModifyCellphoneActivity extends BaseActivity
        implements View.OnClickListener, ResponseCallback<JsonObject> {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeView;
    private Button modifyButton;

    private CodeTimer codeTimer;
    /**
     * Last countdown value shown on the resend control, written on each 1001 message; onPause
     * persists it as "excessTime".
     */
    private int secondToFinish;

    /**
     * Built on the main thread, so UI updates run there. Message 1001 carries the remaining
     * seconds in obj and shows them as a disabled gray "N" plus the delay_to_resend text. Message
     * 1002 re-enables the control, sets its text from obj and restores the yellow background and
     * text colour.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                ModifyCellphoneActivity.this.getCodeView.setEnabled(false);
                try {
                    // A non-numeric obj falls back to 0, so the label reads 0 and onPause would
                    // save 0, which restoreCodeTimer ignores.
                    ModifyCellphoneActivity.this.secondToFinish = Integer.parseInt(msg.obj.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ModifyCellphoneActivity.this.secondToFinish = 0;
                }
                ModifyCellphoneActivity.this.getCodeView.setText(ModifyCellphoneActivity.this.secondToFinish +
                        ModifyCellphoneActivity.this.getString(R.string.delay_to_resend));
                ModifyCellphoneActivity.this.getCodeView.setTextColor(Color.GRAY);
                ModifyCellphoneActivity.this.getCodeView.setBackgroundResource(R.drawable.vcode_background_gray);
            } else if (msg.what == 1002) {
                ModifyCellphoneActivity.this.getCodeView.setEnabled(true);
                ModifyCellphoneActivity.this.getCodeView.setText(msg.obj.toString());
                ModifyCellphoneActivity.this.getCodeView.setBackgroundResource(R.drawable.vcode_backgroud);
                ModifyCellphoneActivity.this.getCodeView.setTextColor(Color.rgb(245, 197, 35));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_cellphone);
        initViews();

        // 获取验证码等待时间
        restoreCodeTimer();
    }

    /**
     * Resumes a countdown saved by onPause by subtracting the elapsed whole seconds from the saved
     * remainder. Integer division truncates, so rint has nothing left to round. Example: saved
     * excessTime 45 and 12.3 s gone gives 45 - 12 = 33, so a 33000 ms timer ticking each 1000 ms
     * starts. A missing saveTime defaults to now (elapsed 0). A missing excessTime defaults to 0,
     * which starts nothing, as does any result outside 1..59.
     */
    private void restoreCodeTimer() {
        long now = System.currentTimeMillis();
        long saveTime = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).
                getLong("saveTime", now);
        long excessTime = (long) getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).
                getInt("excessTime", 0) - (long) Math.rint((now - saveTime) / 1000);
        if (excessTime > 0 && excessTime < 60) {
            codeTimer = new CodeTimer(excessTime * 1000, 1000, timerHandler);
            codeTimer.setHandler(timerHandler);
            codeTimer.start();
        }
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.modify_phone_title);
        titleLayout.setTitle(getString(R.string.modify_phone), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyCellphoneActivity.this.finish();
            }
        });

        // 输入框
        phoneInput = findViewById(R.id.inputPhoneNumber);
        codeInput = findViewById(R.id.inputCode);

        // 获取验证码
        getCodeView = findViewById(R.id.getCode);
        getCodeView.setOnClickListener(this);

        // 提交变更
        modifyButton = findViewById(R.id.modify_btn);
        modifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                // isFastDoubleClick swallows rapid repeat taps, so one tap sends at most one
                // request.
                if (!CommonUtils.isFastDoubleClick()) {
                    String phoneNumber = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showToast(R.string.login_hint_phone);
                        return;
                    }
                    if (!CommonUtils.isPhoneNum(phoneNumber)) {
                        showToast(R.string.check_true_phone);
                        return;
                    }
                    requestVerifyCode();
                }
                break;

            case R.id.modify_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    if (!isInputValid()) {
                        return;
                    }

                    submitCellphoneChange();
                }
            default:
                break;
        }
    }

    /**
     * Shows a toast for the first failing rule and returns false. The rules are a non-empty phone,
     * a phone that passes isPhoneNum, and a non-empty trimmed code.
     */
    private boolean isInputValid() {
        String phoneNumber = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.login_hint_phone);
            return false;
        }
        if (!CommonUtils.isPhoneNum(phoneNumber)) {
            showToast(R.string.check_true_phone);
            return false;
        }

        String verifyCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            showToast(R.string.inputCode);
            return false;
        }

        return true;
    }

    /**
     * The loading dialog opened here is dismissed only by the FINDPWD_VCODE branches of onSuccess
     * and onError2. The device UUID is sent together with the phone number.
     */
    private void requestVerifyCode() {
        showLoadingDialog(R.string.getCodeNow);
        String phone = phoneInput.getText().toString().trim();
        String imeicode = new DeviceUuidFactory(this).getDeviceUuid().toString();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getVerifyCode(phone, imeicode),
                DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE, this);
    }

    private void submitCellphoneChange() {
        // Disabled until a MODIFY_CELLPHONE response arrives; both onSuccess and onError2
        // re-enable it, blocking a second submission while one is pending.
        modifyButton.setEnabled(false);
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String newPhoneNumber = phoneInput.getText().toString().trim();
        String verifyCode = codeInput.getText().toString().trim();
        String deviceUuid = new DeviceUuidFactory(this).getDeviceUuid().toString();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(
                apiClient.getApiService().modifyCellphone(accessToken, newPhoneNumber, deviceUuid, verifyCode),
                DataRequestType.DATA_REQUEST_TYPE_MODIFY_CELLPHONE,
                this
        );
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject apiResponse) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(R.string.codeHasSend);
            // A fresh 60-second countdown with one-second ticks starts only after the server
            // confirms the code was sent.
            codeTimer = new CodeTimer(60000, 1000, timerHandler);
            codeTimer.setHandler(timerHandler);
            codeTimer.start();
            codeInput.requestFocus();
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_MODIFY_CELLPHONE) {
            modifyButton.setEnabled(true);
            String newPhoneNumber = phoneInput.getText().toString().trim();
            // The new number is stored as the saved account before logging out. The cache is then
            // cleared and every BaseActivity is finished, so LoginActivity is left as the only
            // screen.
            UserInfoHelper.getInstance().saveAccountInfo(newPhoneNumber, "");
            showToast(R.string.data_change_success_login_again);
            // 登出
            UserInfoHelper.getInstance().logout();
            FileUtils.clearCacheFiles(this);
            DaltaraApplicationLike.getInstance().finishAllBaseActivity();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String errMsg) {
        // Mirrors onSuccess: a code failure dismisses the loading dialog, and a change failure
        // re-enables the submit button. Both show the server message.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(errMsg);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_MODIFY_CELLPHONE) {
            modifyButton.setEnabled(true);
            showToast(errMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 缓存获取验证码等待时间
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).edit();
        editor.putLong("saveTime", now);
        editor.putInt("excessTime", secondToFinish);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown when the screen goes away; codeTimer is null if no timer was
        // ever started.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

}
