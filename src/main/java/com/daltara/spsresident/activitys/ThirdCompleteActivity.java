/*
 * Drives a phone-number registration screen: the user enters a phone number, an SMS code and a
 * password twice, picks an area in SelectAreaActivity (returned through a broadcast), then picks a
 * user type from a bottom popup loaded for that area. Submitting chains server calls through the
 * single onSuccess callback, each success starting the next request: check the SMS code, register,
 * bind the returned atoken to the account held in UserInfoHelper, upload the area text, then fetch
 * a session, store it and open ResidentMainActivity. The resend-code countdown runs through
 * CodeTimer and the Handler; its remaining seconds are saved to SharedPreferences in onDestroy and
 * resumed in onCreate. Fields such as whereBean, userType and atoken carry state between these
 * asynchronous steps.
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
import android.view.WindowManager;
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
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.UserType;
import com.daltara.spsresident.bean.WhereBean;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.MapConfig;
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
 * Acts as its own click listener and as the ResponseCallback for every request except the session
 * fetch, which has its own anonymous callback; replies are told apart by DataRequestType.
 */
public class ThirdCompleteActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    private EditText phoneEdit, codeEdit, passwordEdit, passwordAgainEdit;
    private TextView whereView, userTypeView, sendCodeButton;
    private ProgressBar loadingBar;
    private Gson gson;
    private CodeTimer codeTimer;
    /**
     * Seconds left on the resend countdown, as last reported by a what==1001 message; onDestroy
     * saves it so restoreCodeTimer can resume the countdown.
     */
    private int countdownSeconds;
    private WhereBeanReceiver whereReceiver;
    /**
     * Only WhereBeanReceiver sets the picked area and its display text; whereBean gates the
     * user-type popup, and whereStr feeds updateUserMessage.
     */
    private WhereBean whereBean;
    /**
     * atoken is set from the register reply and then read by bindUser, updateUserMessage and
     * loginAfterRegister.
     */
    private String whereStr, atoken; //服务器返回的atoken
    /**
     * userType is the confirmed choice used by registerUser and updateUserMessage; pendingUserType
     * holds the row tapped in the popup until the confirm button copies it over.
     */
    private UserType userType;
    private UserType pendingUserType;
    /**
     * Types for the current area; each successful fetch replaces the list, and it reaches the
     * adapter through setTypes.
     */
    private List<UserType> userTypes;
    private UserTypeAdapter userTypeAdapter;
    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread creating
     * the activity and may update views. Every CodeTimer gets this handler: what 1001 shows a
     * disabled gray countdown, and what 1002 restores the enabled button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                sendCodeButton.setEnabled(false);
                try {
                    // obj's text must be a whole number; anything else logs the error and records
                    // 0, so a later onDestroy saves 0 and no countdown resumes.
                    countdownSeconds = Integer.parseInt(msg.obj.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    countdownSeconds = 0;
                }
                sendCodeButton.setText(countdownSeconds + getString(R.string.delay_to_resend));
                sendCodeButton.setTextColor(Color.GRAY);
                sendCodeButton.setBackgroundResource(R.drawable.vcode_background_gray);
            } else if (msg.what == 1002) {
                sendCodeButton.setEnabled(true);
                // The label comes from obj rather than from a string resource.
                sendCodeButton.setText(msg.obj.toString());
                sendCodeButton.setBackgroundResource(R.drawable.vcode_backgroud);
                sendCodeButton.setTextColor(0xFFF5C523);
            }
        }
    };
    /**
     * Index of the row last tapped in the user-type list, or -1 when none; it is reset only when a
     * new area arrives.
     */
    private int selectedIndex = -1;
    private int lastSelectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_register);
        initViews();
        // Comes after initViews because the handler writes to sendCodeButton, which initViews
        // looks up.
        restoreCodeTimer();
        // Registered here and unregistered in onDestroy, so area results are received while
        // SelectAreaActivity is in front.
        registerWhereReceiver();
    }

    private void registerWhereReceiver() {
        //绑定广播
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action of the area broadcast; the received intent is read for the extras
        // whereBean and whereStr.
        intentFilter.addAction("com.daltara.spsresident.get_where_data");
        whereReceiver = new WhereBeanReceiver();
        registerReceiver(whereReceiver, intentFilter);
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.register_title);
        titleLayout.setTitle(getResources().getString(R.string.register_register), TitleLayout.WhichPlace.CENTER);
        // The back arrow asks for confirmation instead of finishing at once.
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        // Tapping empty layout hides the keyboard.
        findViewById(R.id.parent).setOnClickListener(this);

        phoneEdit = findViewById(R.id.inputPhoneNumber);
        codeEdit = findViewById(R.id.inputCode);
        sendCodeButton = findViewById(R.id.getCode);
        sendCodeButton.setOnClickListener(this);
        passwordEdit = findViewById(R.id.inputPassword);
        passwordAgainEdit = findViewById(R.id.inputPasswordAgain);
        whereView = findViewById(R.id.inputWhere);
        whereView.setOnClickListener(this);
        userTypeView = findViewById(R.id.inputUserType);
        userTypeView.setOnClickListener(this);
        findViewById(R.id.start_loginBtn).setOnClickListener(this);
    }

    protected void showExitDialog() {
        OriDialog dialog = new OriDialog(ThirdCompleteActivity.this, null, getString(R.string.sure_return),
                getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        // Only the confirm action is overridden, and it closes this screen.
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }

        });
        dialog.hideTitle();
        dialog.show();
    }

    private void restoreCodeTimer() {
        // onSuccess uses gson to parse user types, so it depends on onCreate having run this line.
        gson = new Gson();
        // restore countdown
        long currentTime = System.currentTimeMillis();
        // With nothing saved, saveTime defaults to now and the stored seconds to 0, so the result
        // is 0 and no timer starts.
        long saveTime = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getLong("saveTime", currentTime);
        long leftTime = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getInt("excessTime", 0);
        // The elapsed time is divided as longs, so fractions of a second are dropped before rint.
        // Example: with 45 seconds saved and the screen reopened 20.7 s later, 45 - 20 = 25, and a
        // 25000 ms timer resumes.
        long excessTime = leftTime - (long) Math.rint((currentTime - saveTime) / 1000);

        // Only a remainder strictly between 0 and 60 seconds resumes; an expired value or one of
        // 60 or more leaves the button in its initial state.
        if (excessTime > 0 && excessTime < 60) {
            codeTimer = new CodeTimer(excessTime * 1000, 1000, handler);
            codeTimer.setHandler(handler);
            codeTimer.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parent:
                hideKeyboard();
                break;
            case R.id.getCode:
                // isFastDoubleClick filters repeated taps, so one press does not send several code
                // requests.
                if (!CommonUtils.isFastDoubleClick()) {
                    String phone = phoneEdit.getText().toString();
                    // Only emptiness and format are checked here; unlike in requestVerifyCode, the
                    // phone is not trimmed at this point.
                    if (TextUtils.isEmpty(phone)) {
                        showToast(R.string.input_your_phone);
                    } else if (!CommonUtils.isPhoneNum(phone)) {
                        showToast(R.string.check_true_phone);
                    } else {
                        requestVerifyCode(); // 获取验证码
                    }
                }
                break;
            case R.id.inputWhere:
                if (!CommonUtils.isFastDoubleClick()) {
                    hideKeyboard(); //隐藏键盘
                    openAreaSelect();
                }
                break;
            case R.id.inputUserType:
                if (!CommonUtils.isFastDoubleClick()) {
                    // User types are fetched per area, so the popup stays closed until
                    // WhereBeanReceiver has set whereBean.
                    if (whereBean == null) {
                        showToast(getResources().getString(R.string.register_choose_where));
                        break;
                    } else {
                        hideKeyboard();
                        showUserTypePopup();
                    }
                }
                break;

            case R.id.start_loginBtn:
                // Local checks must pass before any request; the server chain then starts with the
                // SMS code check.
                if (checkRegisterInput()) {
                    hideKeyboard();
                    submitVerifyCode(); // 提交验证码
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the fields in display order and stops at the first failure with one toast,
     * returning false. The phone and the code are trimmed; the passwords are compared exactly as
     * typed.
     */
    private boolean checkRegisterInput() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_hint_phone);
            return false;
        } else if (!CommonUtils.isPhoneNum(phone)) {
            showToast(R.string.check_true_phone);
            return false;
        } else {
            String verifyCode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                showToast(R.string.inputCode);
                return false;
            } else {
                String pwd = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.input_pwd);
                    return false;
                } else {
                    // Length must be 6 to 16 characters inclusive, so 5 or 17 fails;
                    // CommonUtils.isPassWd then applies its own content rule.
                    if (pwd.length() < 6 || pwd.length() > 16) {
                        showToast(R.string.setting_true_pwd);
                        return false;
                    } else if (!CommonUtils.isPassWd(pwd)) {
                        showToast(R.string.pwd_contain_num_word);
                        return false;
                    } else {
                        String pwdAgain = passwordAgainEdit.getText().toString();
                        if (TextUtils.isEmpty(pwdAgain)) {
                            showToast(R.string.inputPassword2Again);
                            return false;
                        } else {
                            if (!pwd.equals(pwdAgain)) {
                                showToast(R.string.two_pwd_diff);
                                return false;
                            }
                            // An unchanged placeholder means no area has arrived through
                            // WhereBeanReceiver.
                            if (whereView.getText().toString().equals(getResources().getString(R.string.register_choose_where))) {
                                showToast(getResources().getString(R.string.register_choose_where));
                                return false;
                            }
                            // The placeholder stays until the popup's confirm button sets a type,
                            // and WhereBeanReceiver restores it on each new area.
                            if (userTypeView.getText().toString().equals(getResources().getString(R.string.register_choose_usertype))) {
                                showToast(getResources().getString(R.string.register_choose_usertype));
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds a new full-width popup on each opening, anchored to the bottom of the parent view,
     * with a fresh adapter over userTypes. requestUserTypes then refreshes the list, and its reply
     * lands in onSuccess or onError2.
     */
    private void showUserTypePopup() {
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflaterDl.inflate(R.layout.dialog_select_unit, null, false);
        // The final true makes the popup focusable so it takes input; setOutsideTouchable(false)
        // below keeps outside touches from closing it.
        final PopupWindow popupWindow = new PopupWindow(layout, windowWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        //这里是位置显示方式,在屏幕的底部
        popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
        // Kept in a field so the request callbacks can hide the spinner.
        loadingBar = layout.findViewById(R.id.loading);
        layout.findViewById(R.id.usertype_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.usertype_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without tapping a row shows a toast and keeps the popup open.
                if (pendingUserType == null) {
                    showToast(getResources().getString(R.string.register_choose_usertype));
                } else {
                    userType = pendingUserType;
                    userTypeView.setText(userType.getName());
                    userTypeView.setTextColor(getResources().getColor(R.color.basic_text_gray));
                    popupWindow.dismiss();
                }
            }
        });
        final ListView typeListView = layout.findViewById(R.id.lv_unit);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Colors track selection. The first tap turns the row black; a tap on another row
                // turns the previous one gray and the new one black; tapping the same row again
                // changes no color.
                if (selectedIndex != -1 && i != selectedIndex) {
                    userTypes.get(selectedIndex).setColor(Color.GRAY);
                    userTypes.get(i).setColor(Color.BLACK);
                    lastSelectedIndex = i;
                } else if (selectedIndex == -1) {
                    userTypes.get(i).setColor(Color.BLACK);
                    lastSelectedIndex = i;
                }
                selectedIndex = i;
                // The pick is read from the tapped row view's tag rather than indexed from
                // userTypes.
                pendingUserType = (UserType) view.getTag();
                // Passing the list again makes the adapter redraw with the new colors.
                userTypeAdapter.setTypes(userTypes);
            }
        });
        // Keeps the adapter from receiving null before the first fetch fills the list.
        if (userTypes == null) {
            userTypes = new ArrayList<UserType>();
        }
        userTypeAdapter = new UserTypeAdapter(this, userTypes);
        typeListView.setAdapter(userTypeAdapter);
        // The spinner shows until onSuccess or onError2 for the user-type request hides it.
        if (popupWindow.isShowing()) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // Clears any earlier pick, so confirming needs a tap in this popup.
        pendingUserType = null;
        requestUserTypes();
    }

    /**
     * 请求该区域下所有的用户类型
     */

    private void requestUserTypes() {
        // onClick opens the popup only after an area is set, so whereBean is not null here.
        int areaId = whereBean.getId();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getUserTypes(areaId, 811), DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
    }

    private void openAreaSelect() {
        Intent intent = new Intent(this, SelectAreaActivity.class);
        // The picked area does not come back as an activity result; it arrives through the
        // get_where_data broadcast handled by WhereBeanReceiver.
        intent.putExtra("area_type", 1);
        startActivity(intent);
    }

    public void hideKeyboard() {
        hiddenInput(phoneEdit);
        hiddenInput(passwordEdit);
        hiddenInput(codeEdit);
        hiddenInput(passwordAgainEdit);
    }

    private void requestVerifyCode() {
        showLoadingDialog(R.string.getCodeNow);
        String phone = phoneEdit.getText().toString().trim();
        // The device UUID is sent as openId here, again when the code is checked and with the
        // session fetch.
        String openId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient client = ApiClient.getInstance();
        // Success starts the 60-second countdown in onSuccess; failure dismisses the dialog and
        // shows the server message.
        client.subscribe(client.getApiService().getVcode(phone, openId), DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE, this);
    }

    private void submitVerifyCode() {
        // The success branches of the check, register, bind and update steps leave this dialog up;
        // the error branches and the session callback dismiss it.
        showLoadingDialog(R.string.submitting);
        String phone = phoneEdit.getText().toString().trim();
        String vcode = codeEdit.getText().toString().trim();
        String openId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().checkVcode(phone, openId, vcode), DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE, this);
    }

    /**
     * Runs after the server accepts the SMS code. The phone, password and code are read again from
     * the fields at this moment.
     */
    private void registerUser() {
        String phone = phoneEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        String uuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        // cid is this device's push client id from PushManager.
        String cid = PushManager.getInstance().getClientid(ThirdCompleteActivity.this);
        String smscode = codeEdit.getText().toString().trim();
        // The area id comes from the confirmed user type, not from whereBean, and is narrowed from
        // long to int.
        long areaid = userType.getCommunityid();
        ApiClient client = ApiClient.getInstance();
        // The password is sent twice, once through EncryptionUtil.encodeMD5 and once through
        // encodeBase64; every later step needs the reply's data.atoken.
        client.subscribe(client.getApiService().register(phone, EncryptionUtil.encodeMD5(pwd), uuid, 1,
                userType.getCode(), userType.getRole(), cid, smscode, (int) areaid, userType.getDept(),
                EncryptionUtil.encodeBase64(pwd)), DataRequestType.DATA_REQUEST_TYPE_REGISTER, this);
    }

    private void updateUserMessage(String token) {
        String areaCode = null;
        try {
            // The area code is the fifth '-'-separated field of whereStr. Example: "a-b-c-d-e"
            // gives "e" and the usermsg "a-b-c-d-e;e;;". With fewer fields the exception is
            // ignored, areaCode stays null, and concatenation writes it as the text null.
            areaCode = whereStr.split("-")[4];
        } catch (Exception e) {
        }
        String usermsg = whereStr + ";" + areaCode + ";;"; //账户认证信息：区域;区域编号;;
        int areaId = (int) userType.getCommunityid();
        ApiClient client = ApiClient.getInstance();
        // Only usermsg, the area id and the fixed byte and int values carry data; the other fields
        // are passed as null, and the atoken from registration authenticates the call.
        client.subscribe(client.getApiService().updateUserInfo(token, null, null, null, null, usermsg, null, null, null, null, (byte) 0, null, areaId, 0),
                DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG, this);
    }

    /**
     * 通过注册返回的atoken绑定账户
     */
    private void bindUser() {
        // uid and gtoken come from the token already stored in UserInfoHelper; the atoken from
        // registration must be set before this runs.
        String gtoken = UserInfoHelper.getInstance().getTokenBean().getTokenid();
        int uid = UserInfoHelper.getInstance().getTokenBean().getId();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().bindUser(uid, gtoken, atoken), DataRequestType.DATA_REQUEST_BIND_USER, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        // Each branch handles one step. For registration the order is CHECK_VCODE, REGISTER,
        // BIND_USER, then REGISTER_UPDATE_USERMSG, each success issuing the next request.
        if (type == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(R.string.codeHasSend);
            // A fresh code starts a full 60-second countdown with one-second ticks.
            codeTimer = new CodeTimer(60000, 1000, handler); // 倒计时间为60s
            codeTimer.setHandler(handler);
            codeTimer.start();
            codeEdit.requestFocus();
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            try {
                // Entries in data that are not objects are skipped, and a missing array gives an
                // empty list; a parse failure is only logged, so the spinner stays visible.
                JSONObject jsonObject = new JSONObject(response.toString());
                JSONArray array = jsonObject.optJSONArray("data");
                userTypes = new ArrayList<UserType>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        if (json != null) {
                            UserType userType = gson.fromJson(json.toString(), UserType.class);
                            userTypes.add(userType);
                        }
                    }
                }
                loadingBar.setVisibility(View.GONE);
                userTypeAdapter.setTypes(userTypes);
            } catch (Exception e) {
                LogUtils.d("RegisterActivity", e.getMessage(), e);
            }
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
            // With the code accepted, registration comes next while the loading dialog stays up.
            registerUser();
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
                JSONObject obj = jsonObject.optJSONObject("data");
                // An empty or missing atoken counts as a register failure and goes to onError2,
                // which dismisses the dialog and shows the text.
                String token = obj.optString("atoken");
                if (!TextUtils.isEmpty(token)) {
                    atoken = token;
                    bindUser();
                } else {
                    String msg = getString(R.string.atoken_null);
                    onError2(type, msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                String msg = getString(R.string.atoken_null);
                onError2(type, msg);
            }

        } else if (DataRequestType.DATA_REQUEST_BIND_USER == type) {
            // atoken is checked again before the upload; if it is empty, only a toast appears.
            if (atoken != null && !"".equals(atoken)) {
                updateUserMessage(atoken);
            } else {
                showToast(getResources().getString(R.string.atoken_null));
            }

        } else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
            // The last chained step fetches the session with atoken and logs in.
            loginAfterRegister();
        }
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(msg);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            loadingBar.setVisibility(View.GONE);
            userType = null;
            userTypes.clear();
            userTypeAdapter.setTypes(userTypes);
            showToast(getResources().getString(R.string.select_no_service));
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
            dismissLoadingDialog();
            // A fixed string resource replaces the server's msg here.
            showToast(R.string.check_vcode);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
            dismissLoadingDialog();
            showToast(msg);
        } else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
            dismissLoadingDialog();
            showToast(R.string.network_error);
        } else if (DataRequestType.DATA_REQUEST_BIND_USER == type) {
            dismissLoadingDialog();
            showToast(R.string.network_error);
        }
    }

    /**
     * The reply goes to the anonymous callback below, not to this activity's onSuccess.
     */
    public void loginAfterRegister() {
        String openId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient client = ApiClient.getInstance();

        client.subscribe(client.getApiService().getSession(atoken, openId, String.valueOf(1)), DataRequestType.DATA_REQUEST_BIND_USER, new ResponseCallback<Entity<Session>>() {
            @Override
            public void onSuccess(DataRequestType type, Entity<Session> response) {
                Session entity = response.getData();
                UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                // Every part of the session is stored in UserInfoHelper and MapConfig first,
                // because the check below and the main screen read the stored user info.
                userInfoHelper.saveUserInfo(entity.getUserinfo());
                userInfoHelper.setVerifyInfo(entity.getVerifyInfo());
                userInfoHelper.setStringList(entity.getForbidMds());
                userInfoHelper.setAccessToken(entity.getAtoken());
                userInfoHelper.saveCommunity(entity.getCommunity());
                userInfoHelper.setSubAccount(entity.getUserinfo().getRlySubAccount(), false);
                MapConfig.getInstance().saveMapConfig(entity.getLbsConfig().getKey(), entity.getLbsConfig().getTableid(), entity.getUserinfo().getYuntuid() + "", false);
                dismissLoadingDialog();
                showToast(R.string.submit_msg_success);
                Intent intent = new Intent();
                // Broadcasts finish_login_receiver to any listeners, then finishes this screen;
                // finish only schedules the close, so the lines after it still run.
                intent.setAction("finish_login_receiver");
                sendBroadcast(intent);
                finish();
                // LocationService starts only when the stored user type is not 1 and the uid is
                // non-zero.
                if (UserInfoHelper.getInstance().getUserInfo().getType() != 1 && UserInfoHelper.getInstance().getUserInfo().getUid() != 0) {
                    Intent lService = new Intent(ThirdCompleteActivity.this, LocationService.class);
                    startService(lService);
                }
                // App type 1 is recorded before the main screen opens with a fade.
                userInfoHelper.setAppType(1);
                Intent intent1 = new Intent(ThirdCompleteActivity.this, ResidentMainActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            public void onError2(DataRequestType type, String msg) {
                dismissLoadingDialog();
                // Any session failure shows only a generic network message.
                showToast(R.string.net_go_wrong);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 倒计时结束
        if (codeTimer != null) {
            // Stops the countdown; the next onCreate resumes it from the saved values.
            codeTimer.cancel();
        }
        //取消广播
        unregisterReceiver(whereReceiver);
        // save countdown
        SharedPreferences sharedPreferences = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Saves the current time with the last seconds value from the handler; restoreCodeTimer
        // subtracts the elapsed seconds from it. commit writes synchronously, so the values are
        // stored before the activity goes away.
        editor.putLong("saveTime", System.currentTimeMillis());
        editor.putInt("excessTime", countdownSeconds);
        editor.commit();
    }

    /**
     * Receives the area chosen in SelectAreaActivity.
     */
    private class WhereBeanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Types are fetched per area, so a new area drops the confirmed type and the list
            // selection; the label goes back to the placeholder that checkRegisterInput treats as
            // unset.
            whereBean = intent.getParcelableExtra("whereBean");
            whereStr = intent.getStringExtra("whereStr");
            userType = null;
            selectedIndex = -1;
            lastSelectedIndex = -1;
            whereView.setText(whereStr);
            userTypeView.setText(getResources().getString(R.string.register_choose_usertype));
            userTypeView.setTextColor(getResources().getColor(R.color.basic_text_gray));
        }
    }
}
