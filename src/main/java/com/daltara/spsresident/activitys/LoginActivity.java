/*
 * Signs a user in either by phone number and password or through third-party authorization with
 * ShareSDK, then opens ResidentMainActivity. The password path sends its request through
 * ApiClient, with this activity as the ResponseCallback. The third-party path asks a platform for
 * user info; the listener callbacks post messages to the handler, which calls loginThird with the
 * platform's user id, icon and name. Both paths write the returned session into the UserInfoHelper
 * and MapConfig singletons before leaving. onCreate must call initViews before initData, because
 * initData fills the edit fields that initViews looks up.
 */
package com.daltara.spsresident.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.ThirdSession;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.CyptoUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener,
		ResponseCallback<Entity<Session>> {
	private EditText passwordEdit;
	private EditText accountEdit;

	private Button loginButton;

	private TextView registerTv;
	private TextView forgetPwdTv;
	private ProgressBar loginProgressBar;
	private ImageView lookPwdIv;
	private ImageView deleteAllIv;

	/** 用户信息处理者 */
	private UserInfoHelper userInfoHelper;

	/** 地图配置 **/
	private MapConfig lbsManager;

	/** 保存帐号密码的信息 */
	private String[] savedAccounts;

	/** 保存的帐号信息 */
	private String account;

	/** 输入的密码是否可见 */
	private boolean passwordVisible;

	private ImageView qqIv, weixinIv, xinlangIv;

	// 第三方平台用户信息
	private String thirdUserIcon, thirdUserName, thirdUserId;

	// 广播接收者
	private FinishLoginReceiver finishReceiver;

	/**
	 * Set in onClick to 1 for QQ, 2 for Wechat and 3 for SinaWeibo, and passed unchanged to
	 * thirdLogin.
	 */
	private byte loginType;

	/**
	 * Kept as a field so the police confirmation dialog can dismiss it once the user confirms.
	 */
	private OriDialog roleDialog;

	/**
	 * Created with the activity on the main thread, so the ShareSDK listener results are handled
	 * on that thread before any view is touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 52 comes from onCancel and 53 from onError; both re-enable the buttons and hide
			// the progress bar.
			case 52:
				enableLoginButtons();
				showToast(R.string.auth_cancel);
				loginProgressBar.setVisibility(View.GONE);

				break;
			case 53:
				enableLoginButtons();
				showToast(R.string.auth_error);
				loginProgressBar.setVisibility(View.GONE);
				break;
			case 54:
				showToast(R.string.auth_complete);

				// onComplete packs the platform name at index 0 and the user-info map at index 1;
				// only the name is read here, and the platform is looked up again by that name.
				Object[] objs = (Object[]) msg.obj;
				String platName = (String) objs[0];
				Platform plat = ShareSDK.getPlatform(platName);

				// These values come from the platform's stored data after authorization succeeds,
				// not from the map in the message.
				thirdUserIcon = plat.getDb().getUserIcon();

				thirdUserName = plat.getDb().getUserName();

				thirdUserId = plat.getDb().getUserId();

				loginThird(thirdUserId, thirdUserIcon, thirdUserName);

				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws when the content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initViews();
		initData();
	}

	protected void initViews() {
		findViewById(R.id.ll).setOnClickListener(this);
		findViewById(R.id.login_root).setOnClickListener(this);

		loginButton = findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		forgetPwdTv = findViewById(R.id.forget_tv);
		forgetPwdTv.setOnClickListener(this);
		registerTv = findViewById(R.id.register);
		registerTv.setOnClickListener(this);

		lookPwdIv = findViewById(R.id.look_pwd_iv);
		lookPwdIv.setOnClickListener(this);
		deleteAllIv = findViewById(R.id.delete_all_iv);
		deleteAllIv.setOnClickListener(this);

		accountEdit = findViewById(R.id.account_edit);
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					deleteAllIv.setVisibility(View.VISIBLE);
				} else {
					deleteAllIv.setVisibility(View.GONE);
				}

			}
		});
		this.passwordEdit = findViewById(R.id.password_ed);

		loginProgressBar = findViewById(R.id.login_progressbar);

		qqIv = findViewById(R.id.qq);
		qqIv.setClickable(true);
		qqIv.setOnClickListener(this);
		weixinIv = findViewById(R.id.weixin);
		weixinIv.setClickable(true);
		weixinIv.setOnClickListener(this);
		xinlangIv = findViewById(R.id.xinlang);
		xinlangIv.setClickable(true);
		xinlangIv.setOnClickListener(this);
	}

	protected void initData() {
		// 初始化用户信息处理者
		userInfoHelper = UserInfoHelper.getInstance();
		// 清除用户信息
		userInfoHelper.clearProperties();
		// 初始化地图配置
		lbsManager = MapConfig.getInstance();
		// 设置登陆标识
		setLoginMode();
		// 获取保存的帐号密码
		savedAccounts = userInfoHelper.getAccountInfo();

		// savedAccounts holds the account at index 0 and the encoded password at index 1; either
		// may be null when nothing was saved.
		if (savedAccounts[0] != null) {
			account = savedAccounts[0];
			accountEdit.setText(account);
			// Puts the cursor after the last character of the restored account.
			accountEdit.setSelection(accountEdit.getText().toString().trim()
					.length());
		}
		if (savedAccounts[1] != null) {
			// Uses the same "user.pwd" key that onSuccess uses with CyptoUtils.encode, so the
			// saved password comes back as typed.
			String decodePasswd = CyptoUtils.decode("user.pwd",
					savedAccounts[1]);
			passwordEdit.setText(decodePasswd);
		}

		Bundle bundle = getIntent().getExtras();
		// The caller sets "has_message" to true to show the kick-off tip; a missing extra or false
		// leaves the tip hidden.
		if (bundle != null && bundle.getBoolean("has_message")) {
			// 显示消息
			((TextView) findViewById(R.id.kickofftiptv))
					.setVisibility(View.VISIBLE);
		}
	}

	// 设置登陆标识
	private void setLoginMode() {
		userInfoHelper.saveGuideStatus(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns, the password is hidden again and the eye icon is
		// deselected, so the toggle state and the input type always start out in agreement.
		passwordVisible = false;
		passwordEdit
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		lookPwdIv.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_all_iv:
			accountEdit.setText("");
			break;

		case R.id.look_pwd_iv:
			if (passwordVisible) {
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				lookPwdIv.setSelected(false);
			} else {

				// Showing the text changes only the input type; passwordVisible is flipped after
				// either branch.
				passwordEdit
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

				lookPwdIv.setSelected(true);
			}
			passwordVisible = !passwordVisible;
			break;
		case R.id.login:
			// Fast repeat taps are ignored, and validateInput runs before any network work starts.
			if (!CommonUtils.isFastDoubleClick()) {
				if (validateInput()) {
					loginProgressBar.setVisibility(View.VISIBLE);
					// The buttons stay disabled until onSuccess leaves the screen or onError2
					// turns them back on.
					setLoginButtonsEnabled(false);
					doLogin();
				}
			}

			break;
		case R.id.forget_tv:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(LoginActivity.this,
						FindPassWordActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.register:
			if (!CommonUtils.isFastDoubleClick()) {
				// In this dialog the enter button leads to resident registration and the cancel
				// button opens the police confirmation dialog.
				roleDialog = new OriDialog(LoginActivity.this, null,
						getString(R.string.choose_register_type),
						getString(R.string.resident_terminal),
						getString(R.string.police_terminal));
				roleDialog
						.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
							@Override
							public void onClickEnter() {
								Intent intent = new Intent(
										LoginActivity.this,
										ResidentRegisterActivity.class);
								startActivity(intent);
							}

							@Override
							public void onClickCancel() {
								showPoliceRegisterDialog();

							}
						});
				roleDialog.needDismiss = true;
				roleDialog.hideTitle();
				roleDialog.setBackDismiss(true);
				roleDialog.show();
			}

			break;

		case R.id.ll:
		case R.id.login_root:
			hideKeyboard();
			break;

		case R.id.weixin:

			// Wechat and QQ need their app installed; SinaWeibo is started without this check.
			if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
				loginProgressBar.setVisibility(View.VISIBLE);
				disableLoginButtons();
				loginType = 2;
				showPlatformLogin(ShareSDK.getPlatform(Wechat.NAME));
			} else {
				showToast(R.string.no_wechat_client);
			}
			break;
		case R.id.qq:
			if (ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
				loginProgressBar.setVisibility(View.VISIBLE);
				loginType = 1;
				disableLoginButtons();
				showPlatformLogin(ShareSDK.getPlatform(QQ.NAME));
			} else {
				showToast(R.string.no_qq_client);
			}
			break;
		case R.id.xinlang:
			loginProgressBar.setVisibility(View.VISIBLE);
			disableLoginButtons();
			loginType = 3;
			showPlatformLogin(ShareSDK.getPlatform(SinaWeibo.NAME));

			break;
		default:
			break;
		}

	}

	/**
	 * Confirming closes the role dialog as well, then opens PoliceRegisterActivity; cancelling
	 * does nothing more.
	 */
	private void showPoliceRegisterDialog() {
		OriDialog appDialog2 = new OriDialog(LoginActivity.this,
				null, "报请公安机关审核同意方可使用", getString(R.string.confirm),
				getString(R.string.dialog_cancel));

		appDialog2
				.setOnClickEventListener(new BaseDialog.OnClickEventListener() {

					@Override
					public void onClickEnter() {
						if (roleDialog != null) {
							roleDialog.dismiss();
						}

						Intent intent = new Intent(LoginActivity.this,
								PoliceRegisterActivity.class);
						startActivity(intent);
					}

					@Override
					public void onClickCancel() {

					}
				});
		appDialog2.hideTitle();
		appDialog2.setBackDismiss(true);
		appDialog2.show();
	}

	/**
	 * Used by the third-party path. The password path uses setLoginButtonsEnabled, which also
	 * covers registerTv but not the platform icons.
	 */
	private void disableLoginButtons() {
		loginButton.setEnabled(false);
		loginButton.setClickable(false);

		forgetPwdTv.setEnabled(false);
		forgetPwdTv.setClickable(false);

		qqIv.setClickable(false);
		weixinIv.setClickable(false);
		xinlangIv.setClickable(false);
	}

	private void enableLoginButtons() {
		loginButton.setEnabled(true);
		loginButton.setClickable(true);

		forgetPwdTv.setEnabled(true);
		forgetPwdTv.setClickable(true);

		qqIv.setClickable(true);
		weixinIv.setClickable(true);
		xinlangIv.setClickable(true);
	}

	/**
	 * 用户点击登录后访问网络，请求token并登录
	 */
	private void doLogin() {
		String pnumber = accountEdit.getText().toString().trim();
		// The trimmed password is sent twice, as an MD5 digest and as Base64.
		String newpasswd = EncryptionUtil.encodeMD5(passwordEdit.getText()
				.toString().trim());
		String oldpasswd = EncryptionUtil.encodeBase64(passwordEdit.getText()
				.toString().trim());
		String deviceid = new DeviceUuidFactory(this).getDeviceUuid()
				.toString();

		// A null push client id is sent as an empty string.
		String cid = PushManager.getInstance().getClientid(this);
		if (cid == null) {
			cid = "";
		} else {
			cid = PushManager.getInstance().getClientid(this);
		}

		String type = "1";
		String system = "android";
		ApiClient apiClient = ApiClient.getInstance();
		// The reply is delivered to onSuccess or onError2 of this activity.
		apiClient.subscribe(
				apiClient.getApiService()
						.login(pnumber, newpasswd, oldpasswd, deviceid, cid, type, system),
				DataRequestType.DATA_REQUEST_TYPE_LOGIN, this);
	}

	/**
	 * 设置登录、注册、忘记密码按钮是否可用
	 * 
	 * @param enabled 是否可用
	 */
	private void setLoginButtonsEnabled(boolean enabled) {
		loginButton.setEnabled(enabled);
		loginButton.setClickable(enabled);

		forgetPwdTv.setEnabled(enabled);
		forgetPwdTv.setClickable(enabled);

		registerTv.setEnabled(enabled);
		registerTv.setClickable(enabled);
	}

	/**
	 * 输入框是否校验成功
	 * 
	 * @return true:校验成功 ；false：校验失败，同时显示提示Toast
	 */
	private boolean validateInput() {
		// The checks run in order and only the first failure shows a toast; for example "abc"
		// passes the empty check but fails isPhoneNum.
		boolean success = false;

		String phone = accountEdit.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			showToast(getString(R.string.login_check_phone_null));
		} else if (!CommonUtils.isPhoneNum(phone)) {
			showToast(getString(R.string.login_check_phone_not));
		} else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
			showToast(getString(R.string.input_pwd));
		} else {
			success = true;
		}

		return success;
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		hiddenInput(accountEdit);
		hiddenInput(passwordEdit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		userInfoHelper = null;
		lbsManager = null;

		// The receiver is still registered only if showCompleteInfoDialog registered it and no
		// finish broadcast arrived.
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	@Override
	public void onSuccess(DataRequestType dataRequestType, Entity<Session> data) {
		// Assumes data holds a session with user info and LBS config, because those are read
		// without null checks.
		Session session = data.getData();

		UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();

		// 保存用户信息
		userInfoHelper.saveUserInfo(session.getUserinfo());

		// 保存认证信息
		userInfoHelper.setVerifyInfo(session.getVerifyInfo());

		// 设置该用户在社区内被禁言的版块信息列表
		userInfoHelper.setStringList(session.getForbidMds());

		// 处理登陆成功后返回的token字符串
		userInfoHelper.setAccessToken(session.getAtoken());

		// 保存社区信息
		userInfoHelper.saveCommunity(session.getCommunity());

		userInfoHelper.setSubAccount(session.getUserinfo().getRlySubAccount(), false);

		// 保存帐号密码
		userInfoHelper.saveAccountInfo(accountEdit.getText().toString().trim(),
				CyptoUtils.encode("user.pwd", passwordEdit.getText().toString()
						.trim()));

		// 保存地图配置
		MapConfig.getInstance().saveMapConfig(session.getLbsConfig().getKey(), session
				.getLbsConfig().getTableid(), "" + session.getUserinfo()
				.getYuntuid(), false);

		userInfoHelper.setAppType(1);

		startActivity(new Intent(this, ResidentMainActivity.class));
		// finish removes this screen, so Back from the main screen does not return to the login
		// form.
		finish();
	}

	@Override
	public void onError2(DataRequestType dataRequestType, String message) {
		ToastUtils.ToastLong(this, message);
		setLoginButtonsEnabled(true);
		loginProgressBar.setVisibility(View.GONE);
	}

	/**
	 * A null platform shows a failure toast and turns the buttons back on.
	 */
	private void showPlatformLogin(Platform plat) {
		if (plat == null) {
			showToast(getResources().getString(R.string.get_third_message_fail));
			enableLoginButtons();
			return;
		}

		// Any stored authorization is removed first, so showUser starts a new authorization
		// instead of reusing the last account.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);

		// Asks for the authorized user's own info; the result comes back through onComplete,
		// onError or onCancel with ACTION_USER_INFOR.
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// Only user-info results are handled; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = 54;
			msg.obj = new Object[] { platform.getName(), data };

			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(53);

		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(52);

		}
	}

	/** 第三方登录 */
	private void loginThird(String thirdUserId, String thirdUserIcon,
			String thirdUserName) {
		// Sends the platform user data with loginType; the result arrives in the inner callback,
		// not in this activity's onSuccess.
		String deviceid = new DeviceUuidFactory(this).getDeviceUuid()
				.toString();

		ApiClient apiClient = ApiClient.getInstance();
		apiClient.subscribe(apiClient
				.getApiService()
				.thirdLogin(thirdUserId, thirdUserIcon, thirdUserName, loginType,
						deviceid, 1), null,
				new ResponseCallback<JsonObject>() {

					@Override
					public void onSuccess(DataRequestType dataRequestType,
							JsonObject response) {
						// The response's "data" object is mapped to ThirdSession through Gson.
						ThirdSession session = GsonUtils.jsonToBean(
								response.getAsJsonObject("data"),
								ThirdSession.class);
						UserInfoHelper userInfoHelper = UserInfoHelper
								.getInstance();

						Session lSession = session.getLview();

						// When lview is null, no user profile or map config is saved; only the
						// token below is stored.
						if (lSession != null) {
							// 保存用户信息
							userInfoHelper.saveUserInfo(lSession.getUserinfo());

							// 保存认证信息
							userInfoHelper
									.setVerifyInfo(lSession.getVerifyInfo());

							// 处理登陆成功后返回的token字符串
							userInfoHelper.setAccessToken(lSession.getAtoken());

							// 保存社区信息
							userInfoHelper.saveCommunity(lSession
									.getCommunity());

							userInfoHelper.setSubAccount(lSession.getUserinfo()
									.getRlySubAccount(), false);

							MapConfig.getInstance().saveMapConfig(
									lSession.getLbsConfig().getKey(),
									lSession.getLbsConfig().getTableid(),
									"" + lSession.getUserinfo().getYuntuid(),
									false);
						}

						// The token is stored whether or not lview was present.
						userInfoHelper.setTokenBean(session.getToken());

						enableLoginButtons();
						loginProgressBar.setVisibility(View.GONE);

						// The location service starts only for user types other than 0 and 1.
						if (UserInfoHelper.getInstance().getUserInfo()
								.getType() != 1
								&& UserInfoHelper.getInstance().getUserInfo()
										.getType() != 0) {
							// 启动lbs后台服务
							Intent intent = new Intent(LoginActivity.this,
									LocationService.class);
							startService(intent);
						}

						// Status 0 sends the user to complete their profile; this screen stays
						// open until the completion flow broadcasts back.
						if (UserInfoHelper.getInstance().getUserInfo()
								.getStatus() == 0) {
							showCompleteInfoDialog();
						} else {
							userInfoHelper.setAppType(1);
							Intent intent = new Intent(LoginActivity.this,
									ResidentMainActivity.class);
							startActivity(intent);

							finish();
						}
					}

					@Override
					public void onError2(DataRequestType dataRequestType,
							String error) {
						enableLoginButtons();
						loginProgressBar.setVisibility(View.GONE);

						ToastUtils.ToastLong(LoginActivity.this,
								getResources()
										.getString(R.string.network_error));
					}
				});
	}

	/** 提示用户完善信息并选择终端类型 */
	private void showCompleteInfoDialog() {
		// Enter leads to the resident completion screen and cancel leads to the police one; both
		// register the finish receiver.
		final OriDialog dialog = new OriDialog(this, null, getResources()
				.getString(R.string.complete_your_msg), getResources()
				.getString(R.string.resident_terminal), getResources()
				.getString(R.string.police_terminal));

		dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
			@Override
			public void onClickEnter() {
				dialog.dismiss();
				Intent intent = new Intent(LoginActivity.this,
						ThirdCompleteActivity.class);
				startActivity(intent);
				registerFinishReceiver();
			}

			@Override
			public void onClickCancel() {
				dialog.dismiss();
				Intent intent = new Intent(LoginActivity.this,
						PoliceThirdCompleteActivity.class);
				startActivity(intent);
				registerFinishReceiver();
			}
		});

		dialog.hideTitle();
		dialog.show();
	}

	/** 注册广播 */
	private void registerFinishReceiver() {
		// Both dialog buttons call this, so the guard keeps a second receiver from being
		// registered.
		if (finishReceiver != null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish_login_receiver");
		finishReceiver = new FinishLoginReceiver();
		registerReceiver(finishReceiver, filter);
	}

	/**
	 * Listens for "finish_login_receiver" so that this screen closes when a completion screen
	 * sends that broadcast.
	 */
	private class FinishLoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				unregisterReceiver(finishReceiver);
			} catch (Exception e) {
				// 接收者可能已被注销
			}
			// Cleared so onDestroy does not try to unregister it again.
			finishReceiver = null;
			finish();
		}

	}
}
