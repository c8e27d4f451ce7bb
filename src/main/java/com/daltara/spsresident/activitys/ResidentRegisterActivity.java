/*
 * Runs the resident registration form: phone number, SMS verification code, password twice, area
 * and user type. The area comes back from SelectAreaActivity as a broadcast caught by
 * WhereReceiver, and the user types for that area are loaded into a bottom popup. Submitting
 * chains requests that all answer through onSuccess/onError2, keyed by DataRequestType: check the
 * code, register, then update the user info with the returned atoken, then go to login. The resend
 * countdown updates getCodeButton through countdownHandler. Its remaining seconds are saved to
 * SharedPreferences in onDestroy and restored in onCreate, so reopening the page resumes the wait.
 */
package com.daltara.spsresident.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.UserTypeAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.UserType;
import com.daltara.spsresident.bean.WhereBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CodeTimer;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居民注册页面
 */
public class ResidentRegisterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    //组件
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private TextView whereText;
    private TextView userTypeText;
    // 广播接收类
    private WhereReceiver whereReceiver;
    /**
     * Set only by WhereReceiver and null until an area is picked; the user-type click checks it
     * before the popup opens, and requestUserTypes reads its id.
     */
    private WhereBean selectedWhere;
    /**
     * Area label from the "whereStr" extra, shown in whereText and split on "-" in
     * requestUpdateUserMsg.
     */
    private String selectedWhereName;
    /**
     * 正在加载的进度条
     */
    private ProgressBar loadingBar;
    /**
     * 验证码倒计时器
     */
    private CodeTimer codeTimer;


    //注册相关属性
    private UserType selectedUserType;

    /**
     * Rebuilt on each successful user-type response; list clicks change item colors in place, and
     * the adapter is refreshed afterwards.
     */
    private List<UserType> userTypeList;

    private UserTypeAdapter userTypeAdapter;
    /**
     * Message 1001 carries the seconds left: the button is disabled and gray with text like "42"
     * plus the resend suffix. Message 1002 re-enables it with the text in obj, in yellow. The
     * count parsed here is what onDestroy saves; a bad value becomes 0.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                getCodeButton.setEnabled(false);
                try {
                    remainingSeconds = Integer.parseInt(msg.obj.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    remainingSeconds = 0;
                }
                getCodeButton.setText(remainingSeconds + getString(R.string.delay_to_resend));
                getCodeButton.setTextColor(Color.GRAY);
                getCodeButton.setBackgroundResource(R.drawable.vcode_background_gray);
            } else if (msg.what == 1002) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(msg.obj.toString());
                getCodeButton.setBackgroundResource(R.drawable.vcode_backgroud);
                getCodeButton.setTextColor(0xFFF5C523);
            }
        }
    };
    /**
     * Position of the highlighted user type, or -1 when none; WhereReceiver resets it when the
     * area changes.
     */
    private int selectedIndex = -1;
    private int previousIndex = -1;
    private Gson gson;
    /**
     * Last count shown by countdownHandler, persisted as "excessTime" in onDestroy.
     */
    private int remainingSeconds;

    /**
     * 页面的生命周期方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_register);
        initViews();
        // Must follow initViews, because a restored timer updates getCodeButton. It also creates
        // gson, which the user-type response parsing needs.
        restoreCodeTimer();
        registerWhereReceiver();
    }

    // 注册广播接收者
    private void registerWhereReceiver() {
        // 创建广播接收的意图过滤器
        IntentFilter whereFiler = new IntentFilter();
        // Must match the action used by whoever broadcasts the chosen area; otherwise
        // selectedWhere stays null and user types can never be chosen.
        whereFiler.addAction("com.daltara.spsresident.get_where_data");
        whereReceiver = new WhereReceiver();
        // 注册广播接收者
        this.registerReceiver(whereReceiver, whereFiler);
    }


    private void initViews() {
        final TitleLayout titleLayout = findViewById(R.id.register_title);
        titleLayout.setTitle(getResources().getString(R.string.register_register), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // Tapping the background only hides the keyboard.
        findViewById(R.id.parent).setOnClickListener(this);
        phoneInput = findViewById(R.id.inputPhoneNumber);
        codeInput = findViewById(R.id.inputCode);
        getCodeButton = findViewById(R.id.getCode);
        getCodeButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.inputPassword);
        passwordAgainInput = findViewById(R.id.inputPasswordAgain);
        whereText = findViewById(R.id.inputWhere);
        whereText.setOnClickListener(this);
        userTypeText = findViewById(R.id.inputUserType);
        userTypeText.setOnClickListener(this);
        findViewById(R.id.start_loginBtn).setOnClickListener(this);
    }

    /**
     * 退出dialog
     */
    protected void showExitDialog() {
        OriDialog ensureDialog = new OriDialog(ResidentRegisterActivity.this, null,
                getString(R.string.sure_return), getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel));
        ensureDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

            @Override
            public void onClickEnter() {
                finish();
            }
        });
        ensureDialog.hideTitle();
        ensureDialog.show();
    }

    /**
     * 读取验证码计时器剩余时间
     */
    private void restoreCodeTimer() {
        // Created here rather than in initViews; onSuccess needs it for GET_USERTYPE.
        gson = new Gson();
        SharedPreferences pref = getSharedPreferences("saveTimeMillis", MODE_PRIVATE);
        long currTime = System.currentTimeMillis();
        // With nothing saved, the default equals the current time, so elapsed time is 0 and
        // excessTime defaults to 0, and no timer starts.
        long lastTime = pref.getLong("saveTime", currTime);
        int excessTime = getSharedPreferences("saveTimeMillis", MODE_PRIVATE).getInt("excessTime", 0);
        // Long division truncates before rint, so rint has no effect. Example: 45 seconds saved,
        // page left 12 400 ms ago: 12400/1000 = 12, minusTime = 45 - 12 = 33, and the timer
        // restarts with 33000 ms.
        long minusTime = (long) (excessTime - Math.rint((currTime - lastTime) / 1000));
        // Only 1 to 59 seconds restart the countdown; 0 or less means the wait is over.
        if (minusTime > 0 && minusTime < 60) {
            codeTimer = new CodeTimer(minusTime * 1000, 1000, countdownHandler);
            codeTimer.setHandler(countdownHandler);
            codeTimer.start();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.parent:
                hideInputs();
                break;
            case R.id.getCode:
                // The phone is checked here, and the code request is skipped on an empty or
                // invalid number.
                if (!CommonUtils.isFastDoubleClick()) {//屏蔽快速点击
                    String phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        showToast(R.string.input_your_phone);
                        return;
                    }
                    if (!CommonUtils.isPhoneNum(phone)) {
                        showToast(R.string.check_true_phone);
                        return;
                    }
                    requestVerifyCode();
                }
                break;
            case R.id.inputWhere:
                if (!CommonUtils.isFastDoubleClick()) {//屏蔽快速点击
                    hideInputs();
                    openAreaSelect();
                }
                break;
            case R.id.inputUserType:
                if (!CommonUtils.isFastDoubleClick()) {//屏蔽快速点击
                    // User types are fetched per area, so the area must be chosen first.
                    if (selectedWhere == null) {
                        showToast(getResources().getString(R.string.register_choose_where));
                        return;
                    }
                    hideInputs();
                    showUserTypePopup();
                }
                break;
            case R.id.start_loginBtn:
                if (!CommonUtils.isFastDoubleClick()) {//屏蔽快速点击
                    // Local checks only. The server check of the code comes next, and registration
                    // is sent only when that check succeeds.
                    if (validateInput()) {
                        hideInputs();
                        checkVerifyCode();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 	验证整个注册表单的填写情况
     * @return 注册表单填写正确返回true,否侧返回false
     */
    private boolean validateInput() {
        // The phone and code are trimmed but passwords are not, so spaces count toward the length
        // and the match.
        String phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_hint_phone);
            return false;
        } else if (!CommonUtils.isPhoneNum(phone)) {
            showToast(R.string.check_true_phone);
            return false;
        }

        String inputCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputCode)) {
            showToast(R.string.inputCode);
            return false;
        }

        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_pwd);
            return false;
        }
        // The length must be 6 to 16 inclusive; the content rule is checked after this.
        if (password.length() < 6 || password.length() > 16) {
            showToast(R.string.setting_true_pwd);
            return false;
        }

        if (!CommonUtils.isPassWd(password)) {
            showToast(R.string.pwd_contain_num_word);
            return false;
        }

        String password2 = passwordAgainInput.getText().toString();
        if (TextUtils.isEmpty(password2)) {
            showToast(R.string.inputPassword2Again);
            return false;
        }
        if (!password.equals(password2)) {
            showToast(R.string.two_pwd_diff);
            return false;
        }
        // The area check compares the label to its placeholder text, since WhereReceiver replaces
        // the label with the area name.
        if (whereText.getText().toString().equals(getResources().getString(R.string.register_choose_where))) {
            showToast(getResources().getString(R.string.register_choose_where));
            return false;
        }
        // Both the label and selectedUserType are checked. Confirming the popup sets the label,
        // and a new area resets both.
        if (userTypeText.getText().toString().equals(getResources().getString(R.string.register_choose_usertype))
                || selectedUserType == null) {
            showToast(getResources().getString(R.string.register_choose_usertype));
            return false;
        }

        return true;
    }

    /**
     * 展示选择用户类型的弹出窗口
     */
    private void showUserTypePopup() {
        // The popup spans the full display width and is anchored to the bottom of the root view.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View selectUnitLayout = inflater.inflate(R.layout.dialog_select_unit, null, false);
        // The final true makes it focusable, so it takes key and touch input while shown.
        final PopupWindow popupWindow = new PopupWindow(selectUnitLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        //弹出框显示位置
        popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
        loadingBar = selectUnitLayout.findViewById(R.id.loading);
        selectUnitLayout.findViewById(R.id.usertype_cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        selectUnitLayout.findViewById(R.id.usertype_sure_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedUserType == null) {
                    showToast(getResources().getString(R.string.register_choose_usertype));
                } else {
                    userTypeText.setText(selectedUserType.getName());
                    userTypeText.setTextColor(getResources().getColor(R.color.basic_text_gray));
                    popupWindow.dismiss();
                }
            }
        });

        ListView listView = selectUnitLayout.findViewById(R.id.lv_unit);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // First pick: the row turns black. Picking a different row: the old row goes gray
                // and the new one black. Re-picking the same row changes no colors. In every case,
                // selectedUserType is read from the row's tag.
                if (selectedIndex == -1) {
                    userTypeList.get(position).setColor(Color.BLACK);
                    previousIndex = position;
                } else if (position != selectedIndex) {
                    userTypeList.get(selectedIndex).setColor(Color.GRAY);
                    userTypeList.get(position).setColor(Color.BLACK);
                    previousIndex = position;
                }
                selectedIndex = position;
                selectedUserType = (UserType) v.getTag();
                userTypeAdapter.setTypes(userTypeList);
            }
        });
        // On first open no list exists yet, so the adapter starts empty until the response
        // replaces its contents via setTypes.
        if (userTypeList == null) {
            userTypeList = new ArrayList<UserType>();
        }
        userTypeAdapter = new UserTypeAdapter(this, userTypeList);
        listView.setAdapter(userTypeAdapter);
        // The bar is hidden again by both the success and error branches for GET_USERTYPE.
        if (popupWindow.isShowing()) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        requestUserTypes();
    }


    /**
     * 请求用户类型
     */
    private void requestUserTypes() {
        // selectedWhere is non-null here because onClick refuses to open the popup without an
        // area.
        int cid = selectedWhere.getId();
        ApiClient mapi = ApiClient.getInstance();
        mapi.subscribe(mapi.getApiService().getUserTypes(cid, 811), DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
    }

    //选择所在地
    private void openAreaSelect() {
        Intent intent = new Intent(this, SelectAreaActivity.class);
        intent.putExtra("area_type", 1);
        startActivity(intent);
    }

    /*******
     * 隐藏键盘
     ********/
    public void hideInputs() {
        hiddenInput(phoneInput);
        hiddenInput(passwordInput);
        hiddenInput(codeInput);
        hiddenInput(passwordAgainInput);
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        showLoadingDialog(R.string.getCodeNow);
        String mobile = phoneInput.getText().toString().trim();
        // The same device UUID is sent when requesting, checking and registering the code.
        String deviceCode = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient mapi = ApiClient.getInstance();
        mapi.subscribe(mapi.getApiService().getVcode(mobile, deviceCode), DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE, this);
    }

    /**
     * 验证验证码
     */
    private void checkVerifyCode() {
        // This loading dialog stays up through check, register and info update. It is dismissed
        // only at the final success or by any error branch.
        showLoadingDialog(R.string.submitting);
        String phone = phoneInput.getText().toString().trim();
        String vCode = codeInput.getText().toString().trim();
        String deviceCode = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient mapi = ApiClient.getInstance();
        mapi.subscribe(mapi.getApiService().checkVcode(phone, deviceCode, vCode), DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE, this);
    }

    /**
     * 提交注册表单
     */
    private void submitRegistration() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String deviceCode = new DeviceUuidFactory(this).getDeviceUuid().toString();
        String clientId = PushManager.getInstance().getClientid(this);
        String vcode = codeInput.getText().toString().trim();

        // The community id comes from the chosen user type, not from selectedWhere, and is
        // narrowed to int.
        long whereCode = selectedUserType.getCommunityid();
        ApiClient mapi = ApiClient.getInstance();
        // The password goes in twice, once through encodeMD5 and once through encodeBase64, with
        // the registration type fixed at 1.
        mapi.subscribe(
                mapi.getApiService().register(phoneNumber, EncryptionUtil.encodeMD5(password), deviceCode, 1,
                        selectedUserType.getCode(), selectedUserType.getRole(), clientId, vcode, (int) whereCode,
                        selectedUserType.getDept(), EncryptionUtil.encodeBase64(password)),
                DataRequestType.DATA_REQUEST_TYPE_REGISTER, this);
    }

    private void requestUpdateUserMsg(String atoken) {
        // zj_name is the fifth "-" segment of the area label. With fewer segments the exception is
        // swallowed and null is concatenated as "null". Example: "A-B-C-D-E" gives
        // "A-B-C-D-E;E;;".
        String zj_name = null;
        try{
            String[] wheres = selectedWhereName.split("-");
            zj_name = wheres[4];
        }catch (Exception e){

        }
        String address_ext = selectedWhereName+";"+zj_name+";;";
        int residentObj = (int) selectedUserType.getCommunityid();
        ApiClient mapi = ApiClient.getInstance();
        // Only the token, address_ext and the community id carry data; the other arguments are
        // null or zero.
        mapi.subscribe(mapi.getApiService().updateUserInfo(atoken,null,null,null,null,address_ext,null,null,null,null,(byte)0,null,residentObj,0), DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject result) {
        // Each request type is one step of the flows started from onClick or the popup.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(R.string.codeHasSend);
            // 创建验证码倒计时器
            codeTimer = new CodeTimer(60000L, 1000L, countdownHandler);
            codeTimer.setHandler(countdownHandler);
            codeTimer.start();
            codeInput.requestFocus();
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            try {
                JSONObject jObject = new JSONObject(result.toString());
                // A missing "data" array yields an empty list rather than an error.
                JSONArray jArray = jObject.optJSONArray("data");
                userTypeList = new ArrayList<UserType>();
                if (jArray != null) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject obj = jArray.optJSONObject(i);
                        if (obj != null) {
                            UserType userType = gson.fromJson(obj.toString(), UserType.class);
                            userTypeList.add(userType);
                        }
                    }
                }
                // Refers to the bar of the most recently opened popup.
                loadingBar.setVisibility(View.GONE);
                userTypeAdapter.setTypes(userTypeList);
            } catch (Exception e) {
                // Parse errors are only logged.
                LogUtils.d("RegisterActivity", e.getMessage(), e);
            }
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {//提交注册表单
            // The code passed, so registration is sent while the loading dialog stays open.
            submitRegistration();
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
            try {
                JSONObject body = new JSONObject(result.toString());
                JSONObject dataObj = body.optJSONObject("data");
                String atoken = dataObj.optString("atoken");
                // An empty token goes through onError2 so the loading dialog is dismissed and the
                // error shown.
                if(!TextUtils.isEmpty(atoken)){
                    //关联注册社区和居民
                    requestUpdateUserMsg(atoken);
                }else{
                    onError2(requestType, getString(R.string.atoken_null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError2(requestType, getString(R.string.atoken_null));
            }
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
            dismissLoadingDialog();
            // The phone number is stored with an empty password.
            UserInfoHelper.getInstance().saveAccountInfo(phoneInput.getText().toString().trim(), "");//保存账号和空密码
            showToast(R.string.regist_succ);
            finish();
            // CLEAR_TOP drops any activities above an existing LoginActivity instance.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String error) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(error);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            // A failed load clears both the list and any chosen type, so validateInput rejects the
            // form until a type is picked again.
            loadingBar.setVisibility(View.GONE);
            selectedUserType = null;
            // The list is non-null here because showUserTypePopup creates it before requesting.
            userTypeList.clear();
            userTypeAdapter.setTypes(userTypeList);
            showToast(getResources().getString(R.string.select_no_service));
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
            dismissLoadingDialog();
            showToast(R.string.check_vcode);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
            dismissLoadingDialog();
            showToast(error);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
            dismissLoadingDialog();
            showToast(R.string.network_error);
        }

    }

    /**
     * 页面销毁方法
     * 需要进行页面资源回收。
     */
    @Override
    protected void onDestroy() {
        // Cancels the timer so it stops updating views of a destroyed page.
        super.onDestroy();
        // 回收验证码计时器占用的资源
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        // 回收广播接收类占用的资源
        this.unregisterReceiver(whereReceiver);
        // 保存验证码计时器剩余时间
        SharedPreferences saveTimeMillis = getSharedPreferences("saveTimeMillis",
                MODE_PRIVATE);
        // This time and the count written next are read back by restoreCodeTimer to work out how
        // much wait remains.
        saveTimeMillis.edit().putLong("saveTime", System.currentTimeMillis()).commit();
        saveTimeMillis.edit().putInt("excessTime", remainingSeconds).commit();
    }


    // 需要的广播接收者对象
    private class WhereReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取广播中的数据
            selectedWhere = intent.getParcelableExtra("whereBean");
            selectedWhereName = intent.getStringExtra("whereStr");
            selectedUserType = null;
            selectedIndex = -1;
            previousIndex = -1;
            whereText.setText(selectedWhereName);
            userTypeText.setText(getResources().getString(R.string.register_choose_usertype));
            userTypeText.setTextColor(getResources().getColor(R.color.basic_text_gray));

        }
    }

}
