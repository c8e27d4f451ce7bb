/*
 * Drives the first step of a registration form: it collects phone, SMS code, password twice, an
 * area, a unit and a user type, checks the SMS code with the server, then passes every value to
 * PoliceSecondRegisterActivity. The area arrives through a broadcast receiver, the unit through an
 * activity result, and user types are fetched into a bottom popup list; each earlier choice clears
 * the later ones because they depend on it. Every network call goes through ApiClient with this
 * activity as callback, and onSuccess and onError2 branch on the DataRequestType. The resend
 * countdown is run by a CodeTimer posting to timerHandler, and its remaining seconds are saved
 * when the activity finishes and restored in onCreate.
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
 * Acts as its own click listener and as the response callback for all three requests (send code,
 * check code, load user types).
 */
public class PoliceRegisterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

	private EditText inputPhoneText, inputCodeText, inputPasswordText;
	private TextView sendCodeTv, inputWhereText, inputUnitText;
	private TextView userTypeText;
	/**
	 * Rows shown in the user-type popup; replaced by a new list on each successful load and
	 * emptied on a failed one.
	 */
	private List<UserType> types;
	private UserTypeAdapter userTypeAdapter;
	private EditText inputPasswordAgainText;
	private ProgressBar loading;
	/**
	 * Index of the highlighted popup row, or -1 when nothing is picked; reset each time the popup
	 * opens.
	 */
	private int selectedPosition = -1;
	private int lastSelectedPosition = -1;

	private CodeTimer countDownTimer;
	/**
	 * Seconds left on the resend countdown as last reported by timerHandler; saved in onPause so a
	 * later instance can resume it.
	 */
	private int excessTime;
	/**
	 * 是否验证过验证码
	 */
	private boolean checked;
	/**
	 * The "phone|code" pair sent in the last check request, so a passed check is reused only while
	 * both fields are unchanged.
	 */
	private String checkedInput;
	private Gson gson;

	private WhereReceiver receiver;

	private WhereBean whereBean;
	private String where;
	private UnitBean unitBean;
	private UserType userType;
	/**
	 * Row tapped in the popup but not yet confirmed; it becomes userType only when the confirm
	 * button is pressed.
	 */
	private UserType pendingUserType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_police_register);
		initViews();
		restoreCountdown();
		registerWhereReceiver();
	}

	/**
	 * 初始化 where receiver
	 */
	private void registerWhereReceiver() {
		// Listens for the area-picked broadcast, since openSelectArea starts the picker without
		// asking for a result.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.daltara.spsresident.get_where_data");
		receiver = new WhereReceiver();
		registerReceiver(receiver, intentFilter);
	}

	private class WhereReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new area invalidates the unit and user type, so both labels go back to their
			// prompt text and their beans are cleared.
			whereBean = intent.getParcelableExtra("whereBean");
			where = intent.getStringExtra("whereStr");
			inputWhereText.setText(where);
			inputUnitText.setText(getResources().getString(R.string.register_choose_unit));
			inputUnitText.setTextColor(getResources().getColor(R.color.basic_text_gray));
			unitBean = null;
			userTypeText.setText(getResources().getString(R.string.register_choose_usertype));
			userTypeText.setTextColor(getResources().getColor(R.color.basic_text_gray));
			userType = null;
		}
	}

	/**
	 * Wires every clickable view to onClick; the back arrow asks for confirmation instead of
	 * closing at once.
	 */
	private void initViews() {
		TitleLayout titleLayout = findViewById(R.id.register_title);
		titleLayout.setTitle(getResources().getString(R.string.register_register), TitleLayout.WhichPlace.CENTER);
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});

		View parent = findViewById(R.id.parent);
		parent.setOnClickListener(this);
		// Taps on the background go to onClick, where they hide the soft keyboard.
		CommonUtils.autoAdjustView(parent);

		inputPhoneText = findViewById(R.id.inputPhoneNumber);
		inputCodeText = findViewById(R.id.inputCode);
		sendCodeTv = findViewById(R.id.getCode);
		sendCodeTv.setOnClickListener(this);

		inputPasswordText = findViewById(R.id.inputPassword);

		inputPasswordAgainText = findViewById(R.id.inputPasswordAgain);

		inputWhereText = findViewById(R.id.inputWhere);
		inputWhereText.setOnClickListener(this);

		inputUnitText = findViewById(R.id.inputUnit);
		inputUnitText.setOnClickListener(this);

		userTypeText = findViewById(R.id.inputUserType);
		userTypeText.setOnClickListener(this);

		findViewById(R.id.start_loginBtn).setOnClickListener(this);
	}

	private void showExitDialog() {
		String cancelTxt = getString(R.string.dialog_cancel);
		String confirmTxt = getString(R.string.dialog_confirm);
		String hint = getString(R.string.sure_return);
		// Only the confirm button finishes the activity; cancelling leaves the form as it is.
		final OriDialog exit = new OriDialog(this, null, hint, confirmTxt, cancelTxt);
		exit.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

			@Override
			public void onClickEnter() {
				finish();
			}
		});
		exit.hideTitle();
		exit.show();
	}

	private void restoreCountdown() {
		gson = new Gson();
		long currTime = System.currentTimeMillis();
		// With no saved time, lastTime defaults to now and excessTime to 0, so restoreTime is 0
		// and no timer starts.
		long lastTime = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getLong("saveTime", currTime);
		long savedTime = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).getInt("excessTime", 0);
		// Remaining seconds = saved seconds minus whole seconds since saving; for example 45 saved
		// and 20500 ms elapsed gives 20500/1000 = 20 by integer division, so 25 seconds remain and
		// a 25000 ms timer starts.
		long restoreTime = (savedTime - (long) Math.rint((currTime - lastTime) / 1000));
		// Only a value strictly between 0 and 60 resumes; an expired or out-of-range value leaves
		// the button active.
		if (0 < restoreTime && restoreTime < 60) {
			countDownTimer = new CodeTimer(restoreTime * 1000, 1000, timerHandler);
			countDownTimer.setHandler(timerHandler);
			countDownTimer.start();
		}
	}

	/**
	 * Message 1001 carries the remaining seconds in obj and locks the button with a gray countdown
	 * label; message 1002 carries the label to show when the countdown ends and unlocks it.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1001) {
				sendCodeTv.setEnabled(false);
				try {
					// A non-numeric obj is logged and treated as 0 seconds rather than stopping
					// the update.
					excessTime = Integer.parseInt(msg.obj.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					excessTime = 0;
				}
				sendCodeTv.setText(excessTime + getString(R.string.delay_to_resend));
				sendCodeTv.setTextColor(Color.GRAY);
				sendCodeTv.setBackgroundResource(R.drawable.vcode_background_gray);
			} else if (msg.what == 1002) {
				sendCodeTv.setEnabled(true);
				sendCodeTv.setText(msg.obj.toString());
				sendCodeTv.setBackgroundResource(R.drawable.vcode_backgroud);
				sendCodeTv.setTextColor(0xfff5c523);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent:
			hideInputs();
			break;
		case R.id.getCode:
			// The fast-double-click guard keeps a quick second tap from sending a second code
			// request or opening a picker twice.
			if(!CommonUtils.isFastDoubleClick()){
				String phonenum = inputPhoneText.getText().toString();
				if (TextUtils.isEmpty(phonenum)) {
					showToast(getResources().getString(R.string.input_your_phone));
					return;
				}

				if (!CommonUtils.isPhoneNum(phonenum)) {
					showToast(getResources().getString(R.string.check_true_phone));
					return;
				}
				requestVcode();
			}
			break;
		case R.id.inputWhere:
			if(!CommonUtils.isFastDoubleClick()){
				hideInputs();
				openSelectArea();
			}
			break;
		case R.id.inputUnit:
			if(!CommonUtils.isFastDoubleClick()){
				// Units are looked up per area, so the unit picker opens only after an area is
				// chosen.
				if(null == whereBean){
					showToast(getResources().getString(R.string.register_choose_where));
				}else{
					hideInputs();
					openSelectUnit();
				}
			}
			break;
		case R.id.inputUserType:
			if(!CommonUtils.isFastDoubleClick()){
				// User types are fetched by area and unit, so both must be chosen before the popup
				// opens.
				if(null == whereBean){
					showToast(getResources().getString(R.string.register_choose_where));
				}else if(null == unitBean){
					showToast(getResources().getString(R.string.register_choose_unit));
				}else{
					hideInputs();
					showUserTypePopup();
				}
			}
			break;
		case R.id.start_loginBtn:
			goRegisterNext();
		default:
			break;
		}
	}
	
	private void openSelectUnit() {
		Intent intent = new Intent(this, SelectUnitActivity.class);
		intent.putExtra("to_unit_id", whereBean);
		// Request code 11 is matched in onActivityResult together with result code 12.
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as the picker being cancelled, leave the current unit
		// unchanged.
		if(requestCode == 11 && resultCode == 12) {
			unitBean = data.getParcelableExtra("from_unit_id");
			inputUnitText.setText(unitBean.getDictionary_name());
			inputUnitText.setTextColor(getResources().getColor(R.color.basic_text_gray));
			userTypeText.setText(getResources().getString(R.string.register_choose_usertype));
			userTypeText.setTextColor(getResources().getColor(R.color.basic_text_gray));
			// A new unit can offer different user types, so the earlier choice is dropped.
			userType = null;
		}
	}
	
	/**
	 * Checks fields top to bottom and shows a toast for the first one that fails; passwords must
	 * be 6 to 16 characters and pass CommonUtils.isPassWd.
	 */
	private boolean validateInput() {
		String phone = inputPhoneText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.login_hint_phone);
			return false;
		}
		if (!CommonUtils.isPhoneNum(phone)) {
			showToast(R.string.check_true_phone);
			return false;
		}
		String vcode = inputCodeText.getText().toString().trim();
		if (TextUtils.isEmpty(vcode)) {
			showToast(R.string.inputCode);
			return false;
		}

		String pwd = inputPasswordText.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.input_pwd);
			return false;
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			showToast(R.string.setting_true_pwd);
			return false;
		}
		if (!CommonUtils.isPassWd(pwd)) {
			showToast(R.string.pwd_contain_num_word);
			return false;
		}

		String pwd2 = inputPasswordAgainText.getText().toString();
		if (TextUtils.isEmpty(pwd2)) {
			showToast(R.string.inputPassword2Again);
			return false;
		}
		if (!pwd.equals(pwd2)) {
			showToast(R.string.two_pwd_diff);
			return false;
		}
		// Area, unit and type count as chosen only when their label no longer shows its prompt
		// text, because the listeners replace that text on selection.
		if (inputWhereText.getText().toString().equals(getResources().getString(R.string.register_choose_where))) {
			showToast(getResources().getString(R.string.register_choose_where));
			return false;
		}
		if (inputUnitText.getText().toString().equals(getResources().getString(R.string.register_choose_unit))) {
			showToast(getResources().getString(R.string.register_choose_unit));
			return false;
		}
		if(userTypeText.getText().toString().equals(getResources().getString(R.string.register_choose_usertype))){
			showToast(getResources().getString(R.string.register_choose_usertype));
			return false;
		}
		return true;
	}
	
	private void showUserTypePopup() {
		int with = getWindowManager().getDefaultDisplay().getWidth();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_select_unit, null, false);
		// The popup spans the full screen width, sits at the bottom and takes focus so that
		// outside touches do not dismiss it.
		final PopupWindow window = new PopupWindow(contentView, with, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new PaintDrawable());
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(false);
		window.setAnimationStyle(R.style.PopupAnimation);
		window.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);

		loading = contentView.findViewById(R.id.loading);
		contentView.findViewById(R.id.usertype_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			} 
		});
		contentView.findViewById(R.id.usertype_sure_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pendingUserType == null) {
					showToast(getResources().getString(R.string.register_choose_usertype));
				} else {
					userType = pendingUserType;
					userTypeText.setText(userType.getName());
					userTypeText.setTextColor(getResources().getColor(R.color.basic_text_gray));
					window.dismiss();
				}
			}
		});
		ListView lv_unit = contentView.findViewById(R.id.lv_unit);
		lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a new row grays the old one and darkens the new one; tapping the
				// selected row again changes no colours but still refreshes pendingUserType.
				if (selectedPosition != -1 && position != selectedPosition) {
					types.get(selectedPosition).setColor(Color.GRAY);
					types.get(position).setColor(Color.BLACK);
					lastSelectedPosition = position;
				} else if (selectedPosition == -1) {
					types.get(position).setColor(Color.BLACK);
					lastSelectedPosition = position;
				}
				selectedPosition = position;
				// The tapped item comes from the row view's tag rather than from
				// types.get(position).
				pendingUserType = (UserType)view.getTag();
				userTypeAdapter.setTypes(types);
			}
		});

		// The previous list, if any, is shown until the new response replaces it.
		if (types == null) {
			types = new ArrayList<UserType>();
		}
		userTypeAdapter = new UserTypeAdapter(this, types);
		lv_unit.setAdapter(userTypeAdapter);
		if(window.isShowing()) {
			loading.setVisibility(View.VISIBLE);
		}
		// Each opening starts with nothing picked, so confirm shows a toast until a row is tapped.
		selectedPosition = -1;
		pendingUserType = null;
		requestUserTypes();
	}
	
	private void requestUserTypes() {
		int where_id = whereBean.getId();
		// The unit's dictionary code must be numeric text, or parseInt throws
		// NumberFormatException before any request is sent.
		int code = Integer.parseInt(unitBean.getDictionary_code());
		String value = unitBean.getDictionary_value();
		ApiClient client = ApiClient.getInstance();
		client.subscribe(client.getApiService().getUserTypes(where_id, code, value), DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE, this);
	}
	
	private void openSelectArea() {
		Intent intent = new Intent(this, SelectAreaActivity.class);
		// Area type 2 is sent to the picker; the chosen area comes back later through
		// WhereReceiver.
		intent.putExtra("area_type", 2);
		startActivity(intent);
	}

	public void hideInputs() {
		hiddenInput(inputPhoneText);
		hiddenInput(inputPasswordText);
		hiddenInput(inputCodeText);
		hiddenInput(inputPasswordAgainText);
	}

	private void requestVcode() {
		showLoadingDialog(R.string.getCodeNow);
		String phone = inputPhoneText.getText().toString().trim();
		String uuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
		ApiClient client = ApiClient.getInstance();
		client.subscribe(client.getApiService().getVcode(phone, uuid), DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE,
				this);
	}

	private void checkVcode() {
		showLoadingDialog(R.string.dialog_loading);
		String phone = inputPhoneText.getText().toString().trim();
		String vcode = inputCodeText.getText().toString().trim();
		// The flag is cleared before sending, so a failed check never leaves an earlier success in
		// force; onSuccess sets it again.
		checked = false;
		checkedInput = phone + "|" + vcode;
		String uuid = new DeviceUuidFactory(this).getDeviceUuid().toString();
		ApiClient client = ApiClient.getInstance();
		client.subscribe(client.getApiService().checkVcode(phone, uuid, vcode), DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE,
				this);
	}

	private void goRegisterNext() {
		if (!validateInput()) {
			return;
		}
		hideInputs();
		String input = inputPhoneText.getText().toString().trim() + "|" + inputCodeText.getText().toString().trim();
		// For example, after a passed check for "phone|1234", changing the code to 5678 makes
		// input differ from checkedInput, so the server check runs again.
		if (checked && input.equals(checkedInput)) {
			goSecondRegister();
		} else {
			checkVcode();
		}
	}

	private void goSecondRegister() {
		Intent intent = new Intent(this, PoliceSecondRegisterActivity.class);
		intent.putExtra("phonenum", inputPhoneText.getText().toString().trim());
		intent.putExtra("v_code", inputCodeText.getText().toString().trim());
		intent.putExtra("login_pwd", inputPasswordText.getText().toString().trim());
		intent.putExtra("where", inputWhereText.getText().toString().trim());
		// Community id, code, role and dept come from the confirmed user type, while the names
		// passed along are taken from the label texts.
		intent.putExtra("community", userType.getCommunityid());
		intent.putExtra("community_name", inputUnitText.getText().toString().trim());
		intent.putExtra("user_type", userType.getCode()); 
		intent.putExtra("user_identity", userType.getRole());
		intent.putExtra("dept", userType.getDept());
		intent.putExtra("type_name", userTypeText.getText().toString().trim());
		startActivity(intent);
	}

	@Override
	public void onSuccess(DataRequestType requestType, JsonObject response) {
		if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
			dismissLoadingDialog();
			showToast(R.string.codeHasSend);
			// A passed send starts a fresh 60-second countdown ticking each second, and focus
			// moves to the code field.
			countDownTimer = new CodeTimer(60 * 1000, 1000, timerHandler);
			countDownTimer.setHandler(timerHandler);
			countDownTimer.start();
			inputCodeText.requestFocus();
		} else if(requestType == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				// A missing "data" array or a null element just yields fewer rows; each object is
				// turned into a UserType by Gson through its JSON text.
				JSONArray array = jsonObject.optJSONArray("data");
				types = new ArrayList<UserType>();
				if(null != array) {
					for(int i=0; i<array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						if(null != object) {
							UserType type = gson.fromJson(object.toString(), UserType.class);
							types.add(type);
						}
					}
				}
				loading.setVisibility(View.GONE);
				userTypeAdapter.setTypes(types);
			}catch (Exception e) {
				// If parsing throws, the exception is only logged and the list is not replaced.
				LogUtils.d("RegisterActivity", e.getMessage(), e);
			}
		} else if (requestType == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
			// The pair in checkedInput is now marked as verified, and the form moves straight on
			// to the second step.
			checked = true;
			dismissLoadingDialog();
			goSecondRegister();
		}
	}

	@Override
	public void onError2(DataRequestType requestType, String errorMessage) {
		if (requestType == DataRequestType.DATA_REQUEST_TYPE_FINDPWD_VCODE) {
			dismissLoadingDialog();
			showToast(errorMessage);
		} else if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_USERTYPE){
			// A failed type load empties the list and clears any pending row so an old entry can't
			// be confirmed.
			loading.setVisibility(View.GONE);
			pendingUserType = null;
			types.clear();
			userTypeAdapter.setTypes(types);
			showToast(getResources().getString(R.string.select_no_service));
		} else if (requestType == DataRequestType.DATA_REQUEST_TYPE_CHECK_VCODE) {
			dismissLoadingDialog();
			showToast(R.string.check_vcode);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving happens only when the activity is finishing, so restoreCountdown in a later
		// instance can subtract the elapsed time from these seconds.
		if (this.isFinishing()) {
			SharedPreferences.Editor mEditor = getSharedPreferences("saveTimeMillis", Context.MODE_PRIVATE).edit();
			mEditor.putLong("saveTime", System.currentTimeMillis());
			mEditor.putInt("excessTime", excessTime);
			mEditor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer keeps it from posting to timerHandler after the views are gone.
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
}
