/*
 * Lets a signed-in user change their password: a button click hides the keyboard, validates the
 * three fields, and only then sends the request through ApiClient, with the activity itself as the
 * callback. Validation copies the field texts into oldPwd, newPwd and newPwdAgain, which the
 * request and the success handler later read, so validateInputs must run before requestUpdatePwd.
 * On success the new password is saved locally and the user is logged out and sent to the login
 * screen. On error the server's message is shown as a toast.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CyptoUtils;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePassWordActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText newPwdAgainEdit;
    /**
     * Snapshots of the field texts taken by validateInputs; requestUpdatePwd and onSuccess read
     * these rather than the live EditTexts.
     */
    private String oldPwd;
    private String newPwd;
    private String newPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepassword);
        TitleLayout titleLayout = findViewById(R.id.update_pwd_title_1);
        titleLayout.setTitle(getResources().getString(R.string.setting_update_pwd), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        oldPwdEdit = findViewById(R.id.oldEt);
        newPwdEdit = findViewById(R.id.newPwdEt);
        newPwdAgainEdit = findViewById(R.id.newPwdAgainEt);
        findViewById(R.id.update_pwd_Btn_1).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_pwd_Btn_1:
                hiddenInput(oldPwdEdit);
                hiddenInput(newPwdEdit);
                hiddenInput(newPwdAgainEdit);

                // Nothing is sent when any check fails, because validateInputs has already shown
                // the toast for the first failing check.
                if (validateInputs()) {
                    requestUpdatePwd();
                }
                break;
            default:
                break;
        }
    }

    private void requestUpdatePwd() {
        // The dialog stays up until onSuccess or onError2 dismisses it for this request type.
        showLoadingDialog(R.string.updating_pwd);

        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The old password goes through encodeMD5, and the new one is passed twice, once through
        // encodeMD5 and once through encodeBase64. The request type tags the call so the shared
        // callbacks can tell it apart.
        apiClient.subscribe(
                apiClient.getApiService().updatePassword(
                        token,
                        EncryptionUtil.encodeMD5(oldPwd),
                        EncryptionUtil.encodeMD5(newPwd),
                        EncryptionUtil.encodeBase64(newPwd)
                ),
                DataRequestType.DATA_REQUEST_TYPE_UPDATE_PWD, this);

    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. The
     * order is: old non-empty, new non-empty, new length 6 to 16, new letters and digits only,
     * confirmation non-empty, confirmation letters and digits only, then both equal. Example:
     * "abc12" fails the length check, while "abc12!" passes length but fails the format check.
     */
    private boolean validateInputs() {
        boolean result = false;
        oldPwd = oldPwdEdit.getText().toString();
        // Only the empty string is rejected here, and the old password gets no format check, so an
        // all-space old password passes to the server.
        if (oldPwd == null || "".equals(oldPwd)) {
            showToast(getResources().getString(R.string.setting_update_pwd_old));
            return result;
        }
        newPwd = newPwdEdit.getText().toString();
        newPwdAgain = newPwdAgainEdit.getText().toString();

        // A new password made only of spaces passes this check but then fails the
        // letters-and-digits check below.
        if(newPwd == null || "".equals(newPwd)) {
            showToast(getResources().getString(R.string.setting_update_pwd_new));
            return result;
        }

        // Length counts characters, and both 6 and 16 are accepted.
        if(newPwd.length() < 6 || newPwd.length() > 16) {
            showToast(getResources().getString(R.string.setting_true_pwd));
            return result;
        }
        if(!checkPasswordFormat(newPwd,getResources().getString(R.string.neww))){
            return result;
        }
        if(newPwdAgain == null || "".equals(newPwdAgain)) {
            showToast(getResources().getString(R.string.setting_update_pwd_new_again));
            return result;
        }
        // The confirmation needs no length check of its own: if it passes this format check and
        // equals newPwd, it has newPwd's length.
        if(!checkPasswordFormat(newPwdAgain,getResources().getString(R.string.choose_sure))){
            return result;
        }

        // Both strings have already passed the letters-and-digits check, so they hold no spaces
        // and trim() cannot change them.
        if(!newPwd.trim().equals(newPwdAgain.trim())) {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.two_pwd_diff),Toast.LENGTH_SHORT).show();
            return result;
        }
        result = true;
        return result;
    }

    /**
     * s labels the error toast with the field that failed, and a null label becomes empty. The
     * whole string must match [a-zA-Z0-9]+, so any space, symbol or non-ASCII letter fails. For
     * example, "pass12" passes and "pass 12" fails.
     */
    private boolean checkPasswordFormat(String pwd,String s) {
        s = s == null ? "" : s;
        String reg = "[a-zA-Z0-9]+";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(pwd);
        if(!matcher.matches()) {
            showToast(s+getString(R.string.setting_check_password_not));
            return false;
        }
        return true;
    }

    @Override
    public void onSuccess(DataRequestType dataRequestType, JsonObject response) {
        if(dataRequestType == DataRequestType.DATA_REQUEST_TYPE_UPDATE_PWD) {
            // Stores the new password, passed through CyptoUtils.encode with "user.pwd" as its
            // first argument, before the session is cleared below.
            UserInfoHelper.getInstance().saveAccountInfo(null, CyptoUtils.encode("user.pwd", newPwd));
            dismissLoadingDialog();
            Toast.makeText(UpdatePassWordActivity.this, getResources().getString(R.string.pwd_change_succ), Toast.LENGTH_SHORT).show();
            logoutAndGoToLogin();//登出再进入登录界面
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String errorString) {
        // Only the update request is handled; other request types leave the dialog untouched.
        if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_UPDATE_PWD) {
            dismissLoadingDialog();
            Toast.makeText(UpdatePassWordActivity.this, errorString, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Clears the session in order: logout, Glide disk and memory caches, app type reset to -1 and
     * cache files. It then finishes the base activities and starts LoginActivity.
     */
    private void logoutAndGoToLogin() {
        UserInfoHelper.getInstance().logout();
        GlideUtils.clearDiskCache(this);
        GlideUtils.clearMemory(this);
        UserInfoHelper.getInstance().setAppType(-1);
        FileUtils.clearCacheFiles(this);// 清除应用的缓存
        DaltaraApplicationLike.getInstance().finishAllBaseActivity();//销毁所有activity
        Intent intent = new Intent(UpdatePassWordActivity.this, LoginActivity.class);
        startActivity(intent);
    }
}
