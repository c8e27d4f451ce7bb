/*
 * Runs the first page of a registration: the user enters a phone number, a verification code and a
 * password twice, then picks an area, a unit and a user type in that order. The area arrives
 * through a broadcast. The unit comes back as an activity result (request 11, result 12), and the
 * user types are loaded from the server into a bottom popup. Requesting a code starts a countdown
 * whose ticks reach timerHandler; the remaining seconds are saved to preferences in onDestroy and
 * resumed in onCreate. Submitting validates the inputs, checks the code with the server, then
 * opens the second step for a result, and result 42 closes this page too.
 */
package com.daltara.spsresident.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.daltara.spsresident.bean.UnitBean;
import com.daltara.spsresident.bean.UserType;
import com.daltara.spsresident.bean.WhereBean;
import com.daltara.spsresident.utils.CodeTimer;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册第一步：填写手机号、验证码、密码，并选择区域、单位和用户类型
 */
public class PoliceThirdCompleteActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {
    private TextView getCodeButton;

    private EditText phoneInput;

    private EditText codeInput;

    private EditText passwordInput;

    private EditText passwordAgainInput;

    private TextView whereView;

    private TextView unitView;

    private TextView userTypeView;

    private CodeTimer codeTimer;

    private Gson gson;

    private List<UserType> userTypes;

    private UserTypeAdapter userTypeAdapter;

    /**
     * Unit returned by SelectUnitActivity. It is cleared when a new area arrives and must be set
     * before the user type popup can open.
     */
    private UnitBean selectedUnit;

    /**
     * Confirmed user type, read by openSecondStep. pendingUserType holds the row tapped in the
     * popup until the confirm button copies it here, so cancelling the popup keeps the earlier
     * choice.
     */
    private UserType selectedUserType;
    private UserType pendingUserType;

    private WhereReceiver whereReceiver;

    // 单位接口需求
    private WhereBean whereBean;

    // 验证码是否已校验通过
    private boolean vcodeChecked;

    /**
     * Last remaining-seconds value received from the timer; onDestroy writes it to preferences as
     * excessTime.
     */
    private int countdownSeconds;

    // progressbar
    private ProgressBar progressBar;

    /**
     * Handles countdown messages. Message 1001 carries the remaining seconds and greys out the
     * code button; message 1002 carries the text to show once the button is enabled again.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                getCodeButton.setEnabled(false);
                try {
                    // If the payload is not a number, the button shows 0, and 0 is what onDestroy
                    // later saves.
                    countdownSeconds = Integer.parseInt(msg.obj.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    countdownSeconds = 0;
                }
                getCodeButton.setText(countdownSeconds + getString(R.string.delay_to_resend));
                getCodeButton.setTextColor((int) 0xff888888);
                getCodeButton.setBackgroundResource(R.drawable.vcode_background_gray);
            } else if (msg.what == 1002) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(msg.obj.toString());
                getCodeButton.setBackgroundResource(R.drawable.vcode_backgroud);
                getCodeButton.setTextColor((int) 0xfff5c523);
            }
        }
    };
    private String whereName;
    /**
     * Index of the highlighted row in the popup list, or -1 when none is highlighted. It is reset
     * each time the popup opens.
     */
    private int selectedPosition = -1;
    private int lastSelectedPosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_police_register);
        // Views must exist before restoreCodeTimer runs, because a resumed timer drives
        // getCodeButton through timerHandler.
        initViews();
        restoreCodeTimer();
        registerWhereReceiver();
    }

    /**
     * Registered for the whole life of the activity and unregistered in onDestroy, so a where-data
     * broadcast sent while another page is in front still reaches WhereReceiver.
     */
    private void registerWhereReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.daltara.spsresident.get_where_data");
        whereReceiver = new WhereReceiver();
        registerReceiver(whereReceiver, intentFilter);
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.register_title);
        titleLayout.setTitle(getResources().getString(R.string.register_register),
                TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExitDialog();
                    }
                });
        // Tapping the empty background hides the keyboard.
        findViewById(R.id.parent).setOnClickListener(this);
        phoneInput = findViewById(R.id.inputPhoneNumber);
        codeInput = findViewById(R.id.inputCode);
        getCodeButton = findViewById(R.id.getCode);
        getCodeButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.inputPassword);
        passwordAgainInput = findViewById(R.id.inputPasswordAgain);
        whereView = findViewById(R.id.inputWhere);
        whereView.setOnClickListener(this);
        unitView = findViewById(R.id.inputUnit);
        unitView.setOnClickListener(this);
        userTypeView = findViewById(R.id.inputUserType);
        userTypeView.setOnClickListener(this);
        findViewById(R.id.start_loginBtn).setOnClickListener(this);
    }

    /**
     * The back arrow asks for confirmation before finishing the page.
     */
    private void showExitDialog() {
        OriDialog dialog = new OriDialog(this, null, getString(R.string.sure_return),
                getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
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
        // Gson is created here and used later in onSuccess to parse user types, so this has to run
        // before any user type reply arrives.
        gson = new Gson();
        long now = System.currentTimeMillis();
        long then = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getLong
                ("saveTime", now);
        // Remaining seconds are the saved seconds minus the whole seconds elapsed, using integer
        // division. For example, 45 saved and 20 500 ms elapsed gives 45 - 20 = 25, so a 25 000 ms
        // timer resumes. With nothing saved, then defaults to now and excessTime defaults to 0,
        // which gives 0 and no timer.
        long excessSeconds = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getInt
                ("excessTime", 0) -
                (long) Math.rint((now - then) / 1000);
        // Only values from 1 to 59 resume. A value of 0 or less means the countdown has run out,
        // and a full 60 is not restored.
        if (excessSeconds > 0 && excessSeconds < 60) {
            codeTimer = new CodeTimer(excessSeconds * 1000, 1000, timerHandler);
            codeTimer.setHandler(timerHandler);
            codeTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch except the background tap and the submit button is guarded by
        // isFastDoubleClick.
        switch (v.getId()) {
            case R.id.parent:
                hideKeyboard();
                break;
            case R.id.getCode:
                if (!CommonUtils.isFastDoubleClick()) {
                    String phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        showToast(getResources().getString(R.string.input_your_phone));
                        return;
                    }
                    if (!CommonUtils.isPhoneNum(phone)) {
                        showToast(getResources().getString(R.string.check_true_phone));
                        return;
                    }
                    requestVerifyCode();
                }
                break;
            case R.id.inputWhere:
                if (!CommonUtils.isFastDoubleClick()) {
                    hideKeyboard();
                    openAreaSelect();
                }
                break;
            case R.id.inputUnit:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Units are looked up per area, so an area must be chosen first.
                    if (whereBean == null) {
                        showToast(getResources().getString(R.string.register_choose_where));
                        return;
                    }
                    hideKeyboard();
                    openUnitSelect();
                }
                break;
            case R.id.inputUserType:
                if (!CommonUtils.isFastDoubleClick()) {
                    if (whereBean == null) {
                        showToast(getResources().getString(R.string.register_choose_where));
                        return;
                    }
                    // User types depend on both the area and the unit, so both must be set before
                    // the popup opens.
                    if (selectedUnit == null) {
                        showToast(getResources().getString(R.string.register_choose_unit));
                        return;
                    }
                    hideKeyboard();
                    showUserTypePopup();
                }
                break;
            case R.id.start_loginBtn:
                if (!validateInput()) return;
                hideKeyboard();
                // Only a successful server check sets this flag, and nothing clears it, so after
                // one success later taps go straight to the second step without asking the server
                // again.
                if (vcodeChecked) {
                    openSecondStep();
                } else {
                    requestCheckVerifyCode();
                }
                break;
        }
    }

    // 进入单位选择
    private void openUnitSelect() {
        Intent intent = new Intent(this, SelectUnitActivity.class);
        // The chosen area is passed along for the unit lookup. Request code 11 pairs with result
        // 12 in onActivityResult.
        intent.putExtra("to_unit_id", whereBean);
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new unit invalidates the user type, whose list depends on the unit, so the user type
        // label goes back to its placeholder.
        if (requestCode == 11 && resultCode == 12) {
            selectedUnit = data.getParcelableExtra("from_unit_id");
            unitView.setText(selectedUnit.getDictionary_name());
            unitView.setTextColor(getResources().getColor(R.color.basic_text_gray));
            userTypeView.setText(getResources().getString(R.string.register_choose_usertype));
            userTypeView.setTextColor(getResources().getColor(R.color.basic_text_gray));
            selectedUserType = null;
        } else if (requestCode == 41 && resultCode == 42) {
            finish();
        }
    }

    // 检验输入并记录
    private boolean validateInput() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_hint_phone);
            return false;
        }
        if (!CommonUtils.isPhoneNum(phone)) {
            showToast(R.string.check_true_phone);
            return false;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.inputCode);
            return false;
        }
        String pwd1 = passwordInput.getText().toString();
        if (TextUtils.isEmpty(pwd1)) {
            showToast(R.string.input_pwd);
            return false;
        }
        // The password must be 6 to 16 characters inclusive; this length check runs before the
        // character rule.
        if (pwd1.length() < 6 || pwd1.length() > 16) {
            showToast(R.string.setting_true_pwd);
            return false;
        }
        if (!CommonUtils.isPassWd(pwd1)) {
            showToast(R.string.pwd_contain_num_word);
            return false;
        }
        String pwd2 = passwordAgainInput.getText().toString();
        if (TextUtils.isEmpty(pwd2)) {
            showToast(R.string.inputPassword2Again);
            return false;
        }
        if (!pwd1.equals(pwd2)) {
            showToast(R.string.two_pwd_diff);
            return false;
        }
        // Selections are judged by label text: a label that still shows its placeholder string
        // means nothing was chosen. Each place that clears selectedUserType also restores the user
        // type placeholder.
        if (whereView.getText().toString().equals(getResources().getString(R.string.register_choose_where))) {
            showToast(getResources().getString(R.string.register_choose_where));
            return false;
        }

        if (unitView.getText().toString().equals(getResources().getString(R.string.register_choose_unit))) {
            showToast(getResources().getString(R.string.register_choose_unit));
            return false;
        }

        if (userTypeView.getText().toString().equals(getResources().getString(R.string.register_choose_usertype))) {
            showToast(getResources().getString(R.string.register_choose_usertype));
            return false;
        }
        return true;
    }

    // 用户类型选择
    private void showUserTypePopup() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_select_unit, null, false);
        // The popup spans the full screen width and wraps its content height. It is focusable and
        // shown at the bottom of the root view.
        final PopupWindow unitPopup = new PopupWindow(contentView, width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        unitPopup.setBackgroundDrawable(new PaintDrawable());
        unitPopup.setFocusable(true);
        unitPopup.setTouchable(true);
        unitPopup.setOutsideTouchable(false);
        unitPopup.setAnimationStyle(R.style.PopupAnimation);
        unitPopup.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
        progressBar = contentView.findViewById(R.id.loading);
        contentView.findViewById(R.id.usertype_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                unitPopup.dismiss();
            }
        });
        contentView.findViewById(R.id.usertype_sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Confirming needs a row tapped since this popup opened, because pendingUserType
                // is reset when the popup is built.
                if (pendingUserType == null) {
                    showToast(getResources().getString(R.string.register_choose_usertype));
                    return;
                }
                selectedUserType = pendingUserType;
                userTypeView.setText(selectedUserType.getName());
                userTypeView.setTextColor(getResources().getColor(R.color.basic_text_gray));
                unitPopup.dismiss();
            }
        });
        ListView listView = contentView.findViewById(R.id.lv_unit);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a first tap on row 2 (selectedPosition -1) turns row 2 black; a later
                // tap on row 4 turns row 2 grey and row 4 black; tapping row 4 again changes no
                // colours. The adapter is refreshed afterwards so the new colours show.
                if ((selectedPosition != -1) && (position != selectedPosition)) {
                    userTypes.get(selectedPosition).setColor((int) 0xff888888);
                    userTypes.get(position).setColor((int) 0xff000000);
                    lastSelectedPosition = position;
                } else if (selectedPosition == -1) {
                    userTypes.get(position).setColor((int) 0xff000000);
                    lastSelectedPosition = position;
                }
                selectedPosition  = position;
                // The chosen item is read from the tapped row view's tag.
                pendingUserType = (UserType) view.getTag();
                userTypeAdapter.setTypes(PoliceThirdCompleteActivity.this.userTypes);
            }
        });
        // Until the request answers, the adapter shows an empty list, or the list from an earlier
        // opening if one exists.
        if (userTypes == null) {
            userTypes = new ArrayList<>();
        }
        userTypeAdapter = new UserTypeAdapter(this, userTypes);
        listView.setAdapter(userTypeAdapter);
        // The spinner stays visible until onSuccess or onError2 hides it.
        if (unitPopup.isShowing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // These are cleared on each opening so that a choice made in an earlier popup can't be
        // confirmed against a freshly loaded list.
        selectedPosition = -1;
        pendingUserType = null;
        requestUserTypes();
    }

    private void requestUserTypes() {
        int areaId = whereBean.getId();
        // dictionary_code must hold a decimal integer, otherwise parseInt throws.
        int level = Integer.parseInt(selectedUnit.getDictionary_code());
        String unitId = selectedUnit.getDictionary_value();
        ApiClient client = ApiClient.getInstance();
        // The reply comes back in onSuccess or onError2, tagged DATA_REQUEST_TYPE_GET_USERTYPE.
        client.subscribe(client.getApiService().getUserTypes(areaId, level, unitId),
                DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
    }

    // 进入区域选择
    private void openAreaSelect() {
        Intent intent = new Intent(this, SelectAreaActivity.class);
        // The chosen area comes back through the broadcast handled by WhereReceiver, not through
        // an activity result.
        intent.putExtra("area_type", 2);
        startActivity(intent);
    }

    public void hideKeyboard() {
        hiddenInput(phoneInput);
        hiddenInput(passwordInput);
        hiddenInput(codeInput);
        hiddenInput(passwordAgainInput);
    }

    // 请求验证码
    private void requestVerifyCode() {
        showLoadingDialog(R.string.getCodeNow);
        String phoneNumber = phoneInput.getText().toString().trim();
        // The same device UUID is sent again by requestCheckVerifyCode together with the phone
        // number and the code.
        String guid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getFindPwdVcode(phoneNumber, guid),
                DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE, this);
    }

    // 验证验证码的有效性
    private void requestCheckVerifyCode() {
        showLoadingDialog(R.string.dialog_loading);
        String phoneNumber = phoneInput.getText().toString().trim();
        String vCode = codeInput.getText().toString().trim();
        String guid = new DeviceUuidFactory(this).getDeviceUuid().toString();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().checkFindPwdVcode(phoneNumber, guid, vCode),
                DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE, this);
    }

    // 进入第二步
    private void openSecondStep() {
        // Passes everything collected on this page, including fields of selectedUserType. Request
        // code 41 pairs with result 42 in onActivityResult.
        Intent intent = new Intent(this, PoliceThirdCompleteSecondActivity.class);
        intent.putExtra("phonenum", phoneInput.getText().toString().trim());
        intent.putExtra("v_code", codeInput.getText().toString().trim());
        intent.putExtra("login_pwd", passwordInput.getText().toString().trim());
        intent.putExtra("where", whereView.getText().toString().trim());
        intent.putExtra("community", selectedUserType.getCommunityid());
        intent.putExtra("community_name", unitView.getText().toString().trim());
        intent.putExtra("user_type", selectedUserType.getCode());
        intent.putExtra("user_identity", selectedUserType.getRole());
        intent.putExtra("dept", selectedUserType.getDept());
        intent.putExtra("type_name", userTypeView.getText().toString().trim());
        startActivityForResult(intent, 41);
    }

    @Override
    public void onSuccess(final DataRequestType requestType, final JsonObject response) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(R.string.codeHasSend);
            // Starts a fresh 60-second countdown with one-second ticks. restoreCodeTimer only
            // resumes values below 60.
            codeTimer = new CodeTimer(60000, 1000, timerHandler);
            codeTimer.setHandler(timerHandler);
            codeTimer.start();
            codeInput.requestFocus();
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            try {
                JSONObject json = new JSONObject(response.toString());
                JSONArray array = json.optJSONArray("data");
                // The list is replaced rather than appended to. Entries that are not JSON objects
                // are skipped, and a missing data array gives an empty list.
                userTypes = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object != null) {
                            UserType type = gson.fromJson(object.toString(), UserType.class);
                            userTypes.add(type);
                        }
                    }
                }
                progressBar.setVisibility(View.GONE);
                userTypeAdapter.setTypes(userTypes);
            } catch (Exception e) {
                // Parsing errors are only logged. If the exception is thrown before the progress
                // bar line, the spinner stays visible.
                LogUtils.d("RegisterActivity", e.getMessage(), e);
            }
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
            // The flag is set before the second step opens, so returning and submitting again
            // skips the server check.
            vcodeChecked = true;
            dismissLoadingDialog();
            openSecondStep();
        }
    }

    @Override
    public void onError2(final DataRequestType requestType, final String errorMessage) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
            dismissLoadingDialog();
            showToast(errorMessage);
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
            // A failed load resets the user type choice and empties the popup list. userTypes is
            // non-null here because the popup creates it before sending the request.
            progressBar.setVisibility(View.GONE);
            selectedUserType = null;
            userTypeView.setText(getResources().getString(R.string.register_choose_usertype));
            userTypes.clear();
            userTypeAdapter.setTypes(userTypes);
            showToast(getResources().getString(R.string.select_no_service));
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
            dismissLoadingDialog();
            showToast(R.string.check_vcode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current time and countdownSeconds are saved even when no countdown is running, so
        // restoreCodeTimer can work out on the next launch how much time is left.
        if (null != codeTimer) {
            codeTimer.cancel();
        }
        unregisterReceiver(whereReceiver);
        SharedPreferences.Editor editor = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).edit();
        editor.putLong("saveTime", System.currentTimeMillis());
        editor.putInt("excessTime", countdownSeconds);
        editor.commit();
    }

    /**
     * Applies an area chosen elsewhere: it stores the area and resets both unit and user type,
     * since both depend on the area.
     */
    private class WhereReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            whereBean = intent.getParcelableExtra("whereBean");
            whereName = intent.getStringExtra("whereStr");
            whereView.setText(whereName);
            unitView.setText(getResources().getString(R.string.register_choose_unit));
            unitView.setTextColor(getResources().getColor(R.color.basic_text_gray));
            selectedUnit = null;
            userTypeView.setText(getResources().getString(R.string.register_choose_usertype));
            userTypeView.setTextColor(getResources().getColor(R.color.basic_text_gray));
            selectedUserType = null;
        }
    }
}
