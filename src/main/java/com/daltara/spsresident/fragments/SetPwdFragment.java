/*
 * Serves as the last step of password recovery inside FindPassWordActivity. It takes the phone
 * number and verification code passed in as arguments and checks the two new-password fields. It
 * then submits the device id, phone, code and an MD5 digest of the new password. On success it
 * finishes the whole host activity. On error it shows the message and keeps the page open.
 */
package com.daltara.spsresident.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.FindPassWordActivity;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 找回密码
 */
public class SetPwdFragment extends BaseFragment implements View.OnClickListener, ResponseCallback<JsonObject> {

    /**
     * phone and vcode are read from the fragment arguments in initData and sent unchanged with the
     * new password.
     */
    private String phone;
    private String vcode;
    private EditText newPwdEt;
    private EditText newPwdAgainEt;

    /**
     * Cast in onAttach, so any host that is not a FindPassWordActivity throws a ClassCastException
     * there.
     */
    private FindPassWordActivity activity;
    /**
     * Set by checkInput and read by submitNewPwd, so a submission relies on checkInput having just
     * run.
     */
    private String newPwd;

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        activity = (FindPassWordActivity) act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_findpassword_2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    protected void initView(View view) {
        TitleLayout tltleLayout = view.findViewById(R.id.find_title_2);
        tltleLayout.setTitle(getResources().getString(R.string.set_pwd), TitleLayout.WhichPlace.CENTER);
        tltleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Going back pops this fragment through the host instead of finishing the
                // activity.
                activity.popFragment();
            }
        });
        newPwdEt = view.findViewById(R.id.newPassWordEt);
        newPwdAgainEt = view.findViewById(R.id.newPassWordAgainEt);
        view.findViewById(R.id.ll).setOnClickListener(this);
        view.findViewById(R.id.delete_1_Tv).setOnClickListener(this);
        view.findViewById(R.id.find_Btn_2).setOnClickListener(this);
        // Both clear buttons start hidden.
        view.findViewById(R.id.delete_1_Tv).setVisibility(View.GONE);
        view.findViewById(R.id.delete_2_Tv).setVisibility(View.GONE);
    }

    protected void initData() {
        phone = getArguments().getString("phone");
        vcode = getArguments().getString("vcode");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll:
                hideKeyboard();
                break;
            case R.id.delete_1_Tv:
                newPwdEt.setText("");
                // Hides the clear button that was tapped, which is the view passed in.
                view.setVisibility(View.GONE);
                break;
            case R.id.delete_2_Tv:
                newPwdAgainEt.setText("");
                view.setVisibility(View.GONE);
                break;
            case R.id.find_Btn_2:
                if (!CommonUtils.isFastDoubleClick()) {
                    hideKeyboard();
                    // Submits only when every check in checkInput passes.
                    if (checkInput()) {
                        submitNewPwd();
                    }
                }
                break;
        }
    }

    //验证输入
    private boolean checkInput() {
        // Checks run in order and only the first failure is shown: empty, length outside 6 to 16
        // after trimming, rejected by isPassWd, empty confirmation, then mismatch. For example,
        // "abc12" has 5 characters and fails the length check, so the confirmation field is never
        // read.
        boolean flag = true;
        newPwd = newPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            flag = false;
            activity.showToast(getResources().getString(R.string.setting_update_pwd_new));
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            flag = false;
            activity.showToast(getResources().getString(R.string.setting_true_pwd));
        } else if (!CommonUtils.isPassWd(newPwd)) {
            flag = false;
            activity.showToast(getString(R.string.setting_check_password_not));
        } else {
            String newPwdAgain = newPwdAgainEt.getText().toString().trim();
            if (TextUtils.isEmpty(newPwdAgain)) {
                flag = false;
                activity.showToast(getResources().getString(R.string.check_new_pwd));
            } else if (!newPwd.trim().equals(newPwdAgain.trim())) {
                flag = false;
                activity.showToast(getResources().getString(R.string.two_pwd_diff));
            }
        }
        return flag;
    }

    //软键盘
    public void hideKeyboard() {
        hideSoftInput(newPwdEt);
        // Closes the keyboard through each field's window token, so it is hidden whichever field
        // opened it.
        hideSoftInput(newPwdAgainEt);
    }

    //隐藏
    public void hideSoftInput(EditText v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    //设置新密码
    private void submitNewPwd() {
        // The loading dialog opened here is dismissed in both onSuccess and onError2.
        showLoadingDialog(getActivity(), R.string.setting_pwd);
        //设备号
        String deviceUuid = new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();
        ApiClient api = ApiClient.getInstance();

        // Sends only the MD5 digest of the new password, not the plain text.
        api.subscribe(api.getApiService().findPassword(deviceUuid, phone, vcode, EncryptionUtil.encodeMD5(newPwd)), DataRequestType.DATA_REQUEST_TYPE_FINDPWD, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        dismissLoadingDialog();
        // Any success response counts as a finished reset and closes the whole recovery activity.
        activity.showToast(getResources().getString(R.string.pwd_setting));
        activity.finish();
    }

    @Override
    public void onError2(DataRequestType requestType, String error) {
        dismissLoadingDialog();
        // Unlike ServerFragment, this shows the error message without checking whether it is
        // empty.
        activity.showToast(error);
    }
}
