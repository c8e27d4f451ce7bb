/*
 * Drives the first step of password recovery: the user enters a phone number, requests a
 * verification code, types the code in and taps next. Both requests go through ApiClient with this
 * fragment as the callback. onSuccess branches on the request type: after a code is sent it starts
 * a 60-second resend countdown, and after the server accepts the code it opens SetPwdFragment with
 * the phone and code. Countdown ticks arrive from CodeTimer as Handler messages, and onDestroy
 * saves the remaining seconds and a timestamp to SharedPreferences so restoreCountDown can resume
 * the countdown when the view is created again. The host activity must be a FindPassWordActivity,
 * because onAttach casts to it and the next step is added through its addFragment.
 */
package com.daltara.spsresident.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.FindPassWordActivity;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.utils.CodeTimer;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.widget.TitleLayout;

// 找回密码第一步
public class FindPwdFragment extends BaseFragment implements View.OnClickListener, ResponseCallback<JsonObject> {

    private String vcode;//验证码
    private TextView getCodeButton;
    private EditText phoneInput, codeInput;//手机号和验证码输入框
    private String phone;

    private CodeTimer countDownTimer;
    /**
     * Message 1001 carries the seconds left in obj and greys out the button; message 1002 carries
     * the button's final label and restores the enabled look. validateInput later reads the gray
     * text color set here as a sign that a countdown is running.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // 倒计时进行中
                getCodeButton.setEnabled(false);
                try {
                    // A non-numeric obj falls back to 0 so the label still updates; for example,
                    // obj "42" shows 42 followed by the delay_to_resend text.
                    remainingSeconds = Integer.parseInt(msg.obj.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    remainingSeconds = 0;
                }
                getCodeButton.setText(remainingSeconds + getString(R.string.delay_to_resend));
                getCodeButton.setTextColor(Color.GRAY);
                getCodeButton.setBackgroundResource(R.drawable.vcode_background_gray);
            } else if (msg.what == 1002) {
                // 倒计时结束
                getCodeButton.setEnabled(true);
                getCodeButton.setText(msg.obj.toString());
                getCodeButton.setBackgroundResource(R.drawable.vcode_backgroud);
                getCodeButton.setTextColor(0xfff5c523);
            }
        }
    };

    /**
     * Holds the last count parsed from a 1001 message; onDestroy persists it as excessTime.
     */
    private int remainingSeconds;

    private FindPassWordActivity activity;

    /**
     * Holds the code the server last accepted, cleared to null whenever a new code is sent;
     * validateInput rejects a typed code that differs from it.
     */
    private String sentVcode;
    /**
     * Together with verifiedPhone, lets next skip the server check once a code has been accepted
     * for that same phone.
     */
    private boolean vcodeVerified;
    private String verifiedPhone;
    /**
     * Set once a code request succeeds; together with the gray countdown color, it tells
     * validateInput whether a code has been requested.
     */
    private boolean codeSent;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_findpassword_1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must run after initViews, because the resumed timer's messages update getCodeButton.
        restoreCountDown();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity.
        this.activity = (FindPassWordActivity) activity;
    }

    protected void initViews(View view) {
        TitleLayout title = view.findViewById(R.id.find_title_1);
        title.setTitle(getResources().getString(R.string.login_forget), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        getCodeButton = view.findViewById(R.id.getCode);
        getCodeButton.setOnClickListener(this);
        phoneInput = view.findViewById(R.id.inputPhoneNumber);
        codeInput = view.findViewById(R.id.inputCode);
        view.findViewById(R.id.find_Btn_1).setOnClickListener(this);
        view.findViewById(R.id.ll).setOnClickListener(this);
    }

    /**
     * 恢复验证码计时
     */
    protected void restoreCountDown() {
        long currentTimeMillis = System.currentTimeMillis();
        // With nothing saved yet, saveTime defaults to now and excessTime to 0, so leftSeconds is
        // 0 and no timer starts.
        long saveTime = getActivity().getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getLong("saveTime", currentTimeMillis);
        // The division is on longs, so elapsed time is truncated to whole seconds before rint is
        // applied.
        long timeScape = (long) Math.rint((currentTimeMillis - saveTime) / 1000);
        long leftSeconds = ((long) getActivity().getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getInt("excessTime", 0)) - timeScape;
        // Only a count strictly between 0 and 60 is resumed. For example, 45 seconds saved and
        // 10.7 seconds elapsed gives timeScape 10 and leftSeconds 35, so a 35000 ms timer starts;
        // an expired or negative count leaves the button as laid out.
        if (leftSeconds > 0 && leftSeconds < 60) {
            countDownTimer = new CodeTimer(leftSeconds * 1000, 1000, timerHandler);
            countDownTimer.setHandler(timerHandler);
            countDownTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll:
                hideKeyboards();
                break;
            case R.id.getCode:
                // Rapid repeat taps are dropped before any validation, so a second code request is
                // not sent.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (validatePhone()) {
                    requestVcode();
                }
                break;
            case R.id.find_Btn_1: //下一步
                if (CommonUtils.isFastDoubleClick()) {
                    break;
                }
                hideKeyboards();
                // validateInput also stores the trimmed phone and code in the phone and vcode
                // fields used below and in onSuccess.
                if (validateInput()) {
                    // Once the server has accepted the code for this phone, "next" opens
                    // SetPwdFragment directly without checking again.
                    if (vcodeVerified && phone.equals(verifiedPhone)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phone);
                        bundle.putString("vcode", vcode);
                        Fragment fragment = Fragment.instantiate(activity, SetPwdFragment.class.getName(), bundle);
                        activity.addFragment(fragment);
                    } else {
                        // Otherwise the server checks the code, and onSuccess opens the next step.
                        submitVcode();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交验证码验证
     */
    private void submitVcode() {
        int messageId = R.string.submitting;

        showLoadingDialog(getActivity(), messageId);
        String phone = phoneInput.getText().toString().trim();
        // vcode is re-read so that the value sent is the one onSuccess later puts in the bundle.
        vcode = codeInput.getText().toString().trim();
        // The device UUID is sent along with the phone for both the code request and the code
        // check.
        String deviceId = new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().checkFindPwdVcode(phone, deviceId, vcode),
                DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE, this);
    }

    private void requestVcode() {
        int messageId = R.string.getCodeNow;
        showLoadingDialog(getActivity(), messageId);
        String phone = phoneInput.getText().toString().trim();
        String deviceId = new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getFindPwdVcode(phone, deviceId),
                DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE, this);
    }

    private boolean validatePhone() {
        boolean result = false;
        String tempPhone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(tempPhone)) {
            showToast(R.string.login_hint_phone);
        } else if (!CommonUtils.isPhoneNum(tempPhone)) {
            showToast(R.string.check_true_phone);
        } else {
            result = true;
        }
        return result;
    }

    //下一步前校验手机号和验证码输入
    private boolean validateInput() {
        boolean result = false;
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.input_your_phone);
        } else if (!CommonUtils.isPhoneNum(phone)) {
            showToast(R.string.check_true_phone);
        } else {
            vcode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(vcode)) {
                showToast(R.string.inputCode);
            }
            else {
                int codeTextColor = getCodeButton.getCurrentTextColor();
                // A gray button means a countdown is running, possibly one resumed by
                // restoreCountDown, so a code counts as requested even when codeSent is still
                // false in this instance.
                if (!codeSent && codeTextColor != Color.GRAY) {//尚未获取验证码
                    showToast(getResources().getString(R.string.pleaseGetCode));

                }
                else if (sentVcode != null && !sentVcode.equals(vcode)) {
                    // Only reached once a server-accepted code exists; any other code is rejected
                    // locally with the check_vcode message.
                    activity.showToast(getResources().getString(R.string.check_vcode));

                }
                else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 关闭键盘
     */
    public void hideKeyboards() {
        hideSoftInput(phoneInput);
        hideSoftInput(codeInput);
    }

    /**
     * 关闭键盘
     */
    public void hideSoftInput(EditText tempInput) {
        // Requires the fragment to be attached, since getActivity() supplies the system service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tempInput.getWindowToken(), 0);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            // A fresh code invalidates any earlier acceptance, so the next tap on next must be
            // checked by the server again.
            sentVcode = null;
            vcodeVerified = false;
            dismissLoadingDialog();

            showToast(R.string.codeHasSend);

            codeSent = true;

            // 60000 ms with 1000 ms ticks gives 60 countdown steps fed to timerHandler.
            countDownTimer = new CodeTimer(60 * 1000, 1000, timerHandler);
            countDownTimer.setHandler(timerHandler);
            countDownTimer.start();
            codeInput.requestFocus();
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
            dismissLoadingDialog();
            vcodeVerified = true;
            // phone here is the value validateInput stored before submitVcode ran.
            verifiedPhone = phone;

            // Remembers the accepted code so that later taps on next can compare against it
            // locally.
            sentVcode = codeInput.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("vcode", vcode);
            Fragment fragment = Fragment.instantiate(activity, SetPwdFragment.class.getName(), bundle);
            activity.addFragment(fragment);
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String errMsg) {
        // A failure of either request only closes the dialog and shows the server's message; the
        // verification flags are left unchanged.
        dismissLoadingDialog();
        showToast(errMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the handler no longer updates the destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // restoreCountDown reads this save time and remaining-seconds count, so leaving and
        // reopening the screen keeps the resend wait; commit writes synchronously.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).edit();
        editor.putLong("saveTime", System.currentTimeMillis());
        editor.putInt("excessTime", remainingSeconds);
        editor.commit();
    }

}
