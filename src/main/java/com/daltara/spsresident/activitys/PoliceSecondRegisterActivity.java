/*
 * Collects the second page of a registration: a portrait, the front and back of an ID card, a
 * name, a position and number, an ID number and a sex. It then uploads the images and runs three
 * server calls in a chain before returning to the login screen. A valid submit uploads every
 * existing image through OssManager. When the last upload reports back, register() runs; its
 * returned atoken feeds updateUserInfo(), whose success starts authUser(). uploadResults maps each
 * local image path to its uploaded URL, so the later calls can look up URLs by path. The
 * requestCode field remembers which image slot the camera, album and crop steps are filling.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.RelationShipAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Dictionary;
import com.daltara.spsresident.oss.OssManager;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.IDCard;
import com.daltara.spsresident.utils.ImageUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.ListPopupwindow;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.PicPopupWindow;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;
import com.igexin.sdk.PushManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single listener for clicks, upload results, network responses, the position
 * popup, the picture-source popup and the three image slots, so each callback branches on an id or
 * a request type.
 */
public class PoliceSecondRegisterActivity extends BaseActivity implements
		View.OnClickListener, OssManager.UrlCallback,
		ResponseCallback<JsonObject>, ListPopupwindow.OnPopupWindowItemClickListener,
		PicPopupWindow.OnChoosePicListener,
		SelectImageLayout.SelectImageListener {

	/**
	 * phone, loginPwd and verifyCode arrive from the launching intent and are only passed on to
	 * register(); the password is sent both MD5-hashed and Base64-encoded.
	 */
	private String phone;// 用户电话号码
	private String loginPwd;// 用户登录密码
	private String verifyCode;
	/**
	 * userType 2 makes the position come from a server list and makes both position and number
	 * mandatory in validateInput(); any other value allows free text.
	 */
	private int userType;// 用户注册类型
	/**
	 * Read from extras as a long but narrowed to int in every request that sends it.
	 */
	private long community;// 社区ID
	private String communityName;// 社区名
	/**
	 * These three paths are both the upload sources and the keys into uploadResults; onDelete sets
	 * them to null and the capture flow overwrites them.
	 */
	private String cardPath;// 身份证照片
	private String cardBackPath;// 身份证照片back
	private String headPath;// 头像照片存放路径
	/**
	 * where and typeName are joined as where + ";;;" + typeName; for example "A" and "B" give
	 * "A;;;B", sent as the address in update and auth.
	 */
	private String where;
	private int dept;
	private String typeName;
	/**
	 * -1 means no choice yet, which validateInput() rejects; otherwise it is cast to byte for
	 * updateUserInfo().
	 */
	private int sex = -1;// 用户性别1-男 0-女
	private EditText nameEt;// 用户姓名
	private EditText businessEt;// 从岗位接口返回的岗位
	private EditText businessNumberEt;
	private EditText identityNumberEt;// 身份证号码
	private String name;// 姓名
	private String idCard;// 身份证号码
	private ListPopupwindow positionPopup;// 岗位popupwindow
	private View rootView;
	private ImageView agreementIv;// 协议按钮
	private boolean agreed;// 是否同意协议
	/**
	 * Set only when authentication succeeds; onResume() checks it and repeats the
	 * finish-and-go-to-login steps.
	 */
	private boolean registrationDone;
	private boolean positionFreeInput;// 是否自由输入岗位信息
	private String atoken;// 注册之后返回的用户授权码
	/**
	 * Also sent to the positions request, capped at 3 there.
	 */
	private int userIdentity;// 用户身份类别

	/**
	 * One temp-file URI shared by the capture, album and crop steps: the camera and the cropper
	 * write into it, and compressCapturedImage() reads from it.
	 */
	private Uri cameraUri;// 拍摄的图片URI
	/**
	 * Holds 40, 41 or 42 for the head, front and back slot; this differs from the activity-result
	 * codes 50–55 and 71–73 used in onActivityResult().
	 */
	private int requestCode = -1;// 请求码

	private OssManager uploader;// 图片上传器
	/**
	 * Filled by the upload onSuccess() callback; cleared at the start of each submit so URLs from
	 * an earlier try do not count toward fileCount.
	 */
	public Map<String, String> uploadResults = new HashMap<>();

	private SelectImageLayout headLayout;
	private SelectImageLayout cardLayout;
	private SelectImageLayout cardBackLayout;
	private ImageView positionIv;
	private List<String> positionNames;
	private PicPopupWindow picPopupWindow;

	/**
	 * The number of uploads expected for the current submit, set by countImages() before any
	 * upload starts.
	 */
	private int fileCount;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * onFailure() can hand the dialog and toast work to it; each failed upload sends one message
	 * and gives one toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			showToast(R.string.upload_pic_fail);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_police_second_register);

		uploader = OssManager.getInstance();

		// Must run before initViews(), because initViews() branches on userType.
		loadIntentExtras();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Repeats the success steps from the auth callback when the activity resumes after
		// registration has completed.
		if (registrationDone) {
			dismissLoadingDialog();
			UserInfoHelper.getInstance().saveAccountInfo(phone, "");

			showToast(R.string.regist_succ);

			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP reuses a LoginActivity already in the task and removes the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Without extras every field keeps its default, so userType is 0 and the position field takes
	 * free text.
	 */
	private void loadIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phone = extras.getString("phonenum");
			loginPwd = extras.getString("login_pwd");
			verifyCode = extras.getString("v_code");

			userType = extras.getInt("user_type");
			userIdentity = extras.getInt("user_identity");
			dept = extras.getInt("dept");
			where = extras.getString("where");

			community = extras.getLong("community");
			communityName = extras
					.getString("community_name");

			typeName = extras.getString("type_name");
		}
	}

	private void initViews() {
		TitleLayout titleLayout = findViewById(R.id.register_title);
		titleLayout.setTitle(getResources().getString(R.string.register_register),
				TitleLayout.WhichPlace.CENTER);
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rootView = findViewById(R.id.parent);
		rootView.setOnClickListener(this);
		CommonUtils.autoAdjustView(rootView);

		agreementIv = findViewById(R.id.register_agreement);
		agreementIv.setBackgroundResource(R.drawable.register_agreement);
		agreementIv.setOnClickListener(this);
		TextView userProTv = findViewById(R.id.user_protocal_tv);
		userProTv.setOnClickListener(this);
		// Starts as agreed, matching the checked drawable set above; the agreement click toggles
		// both together.
		agreed = true;

		nameEt = findViewById(R.id.nameEt);
		businessEt = findViewById(R.id.inputBusiness);
		businessEt.setOnClickListener(this);
		businessNumberEt = findViewById(R.id.inputBusinessNumber);
		identityNumberEt = findViewById(R.id.inputIdentityNumber);
		positionIv = findViewById(R.id.position_iv);

		findViewById(R.id.start_loginBtn).setOnClickListener(this);

		headLayout = findViewById(R.id.headLayout);
		headLayout.setSelectImageListener(this);
		headLayout.setEnable(true);
		headLayout.setDefaultImageResId(R.drawable.default_head_image);
		headLayout.setImageStyle(SelectImageLayout.ImageStyle.CIRCLE);

		cardLayout = findViewById(R.id.cardLayout);
		cardLayout.setSelectImageListener(this);
		cardLayout.setEnable(true);
		cardLayout.setDefaultImageResId(R.drawable.post_img);

		cardBackLayout = findViewById(R.id.cardbackLayout);
		cardBackLayout.setSelectImageListener(this);
		cardBackLayout.setEnable(true);
		cardBackLayout.setDefaultImageResId(R.drawable.post_img);

		RadioGroup sexGroup = findViewById(R.id.group_sex);
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.group_male) {
					sex = 1;
				} else if (checkedId == R.id.group_female) {
					sex = 0;
				}
			}
		});

		// Guard users get a non-editable position field with an arrow and a popup, plus a number
		// label, a hint and required-field stars.
		if (userType == 2) {// 保安
			positionIv.setVisibility(View.VISIBLE);
			businessEt.setHint(R.string.please_choose_position);
			TextView positionNumberTv = findViewById(R.id.position_number_tv);
			positionNumberTv.setText(getResources().getString(R.string.police_number));
			businessNumberEt.setHint(R.string.please_put_number_guard);
			findViewById(R.id.position_star).setVisibility(View.VISIBLE);
			findViewById(R.id.number_star).setVisibility(View.VISIBLE);
			// With touch focus disabled, a tap reaches the click listener instead of opening the
			// keyboard, so the position can only come from the popup.
			businessEt.setFocusableInTouchMode(false);
			positionFreeInput = false;
		} else {
			positionIv.setVisibility(View.GONE);
			businessEt.setHint(R.string.please_input_position);
			businessEt.setFocusableInTouchMode(true);
			positionFreeInput = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_loginBtn:
			// isFastDoubleClick() filters repeated taps so one submit cannot start two upload
			// chains.
			if (!CommonUtils.isFastDoubleClick()) {
				hideInputs();
				if (validateInput()) {
					showLoadingDialog(R.string.submitting);
					// The loading dialog stays up across uploads and all three requests; it is
					// dismissed only by the final success or by an error path.
					uploadImagesThenRegister();
				}
			}
			break;
		case R.id.inputBusiness:
			// The first tap fetches the position list and builds the popup in the response
			// handler; later taps reuse that popup without another request.
			if (!positionFreeInput && !CommonUtils.isFastDoubleClick()) {
				hideInputs();
				if (null == positionPopup) {
					requestPositions();
				} else {
					positionPopup.showPopupWindow(rootView);
				}
			}
			break;
		case R.id.register_agreement:// 协议
			if (agreed) {
				agreementIv.setBackgroundResource(R.drawable.register_no_agreement);
			} else {
				agreementIv.setBackgroundResource(R.drawable.register_agreement);
			}
			// The drawable is switched from the old value before the flag flips, so the image
			// always matches the new state.
			agreed = !agreed;
			break;
		case R.id.user_protocal_tv:// 协议点击事件
			if (!CommonUtils.isFastDoubleClick()) {
				hideInputs();
				Intent intent = new Intent(this, ProtocolActivity.class);
				intent.putExtra("protocol_type", 0);
				startActivity(intent);
			}
			break;
		}
	}

	private void requestPositions() {
		showLoadingDialog();
		// Caps the identity at 3: 5 gives 3, 2 stays 2.
		int requestType = (userIdentity <= 3 ? userIdentity : 3);
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.subscribe(
				apiClient.getApiService().getPositions(2, requestType),
				DataRequestType.DATA_REQUEST_TYPE_GET_POSITION,
				PoliceSecondRegisterActivity.this);
	}

	private void uploadImagesThenRegister() {
		// countImages() must finish before any upload starts, since onSuccess() compares the
		// result count with fileCount.
		uploadResults.clear();
		countImages();
		if (FileUtils.isFileExists(headPath)) {
			uploader.uploadFile(headPath, this);
		}
		if (FileUtils.isFileExists(cardPath)) {
			uploader.uploadFile(cardPath, this);
		}
		if (FileUtils.isFileExists(cardBackPath)) {
			uploader.uploadFile(cardBackPath, this);
		}
		// When no image file exists, nothing will call back, so registration starts at once.
		if (fileCount == 0) {
			register();
		}
	}

	@Override
	public void onSuccess(String filePath, String url) {
		// Results are keyed by local path; once the map holds fileCount entries (three for a full
		// submit), the upload phase is done and registration starts.
		uploadResults.put(filePath, url);
		if (uploadResults.size() == fileCount) {// 图片上传完成后在请求用户注册
			register();
		}
	}

	@Override
	public void onFailure(String filePath) {
		// Sent through the handler so the dialog and toast run on the handler's looper; the chain
		// stops here.
		handler.sendEmptyMessage(0);
	}

	/*
	 * 注册
	 */
	private void register() {
		// The request carries a device UUID and the push client id; its response returns to
		// onSuccess() as DATA_REQUEST_TYPE_REGISTER, where the atoken is read.
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(this);
		String deviceId = deviceUuidFactory.getDeviceUuid().toString();
		String clientId = PushManager.getInstance().getClientid(this);
		ApiClient apiClient = ApiClient.getInstance();

		apiClient.subscribe(
				apiClient.getApiService().register(phone,
						EncryptionUtil.encodeMD5(loginPwd), deviceId,
						2, userType, userIdentity,
						clientId, verifyCode, (int) community, dept,
						EncryptionUtil.encodeBase64(loginPwd)),
				DataRequestType.DATA_REQUEST_TYPE_REGISTER,
				PoliceSecondRegisterActivity.this);
	}

	/*
	 * 注册获取授权码后，更新用户信息
	 */
	private void updateUserInfo() {
		// The head image URL is looked up by the local headPath; if that path was never uploaded,
		// the lookup gives null.
		String recidentHeadImage = uploadResults.get(headPath);
		String recidentRealName = nameEt.getText().toString();
		String recidentAddress = where + ";;;" + typeName;
		// sex is 1 or 0 here, because validateInput() has rejected -1.
		byte recidentSex = (byte) sex;
		String clientId = PushManager.getInstance().getClientid(this);
		String iDCard = identityNumberEt.getText().toString().trim();

		String recidentCompany = businessEt.getText().toString().trim();
		String recidentPostCode = businessNumberEt.getText().toString().trim();

		ApiClient apiClient = ApiClient.getInstance();
		apiClient.subscribe(
				apiClient.getApiService().updateUserInfo(atoken, clientId,
						recidentHeadImage, null, recidentRealName,
						recidentAddress, recidentCompany, iDCard, null,
						recidentPostCode, recidentSex, null, (int) community, 0),
				DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG,
				PoliceSecondRegisterActivity.this);
	}

	/*
	 * 认证
	 */
	private void authUser() {
		// The same atoken and uploaded URLs are reused here; the front and back URLs are looked up
		// by cardPath and cardBackPath.
		String headimage = uploadResults.get(headPath);
		final String communityAddress = where + ";;;" + typeName;
		String position = businessEt.getText().toString().trim();
		String policeType = businessNumberEt.getText().toString().trim();

		String idFrontPic = uploadResults.get(cardPath);
		String idBackPic = uploadResults.get(cardBackPath);
		final String realName = nameEt.getText().toString().trim();
		String iDCard = identityNumberEt.getText().toString().trim();

		ApiClient apiClient = ApiClient.getInstance();
		apiClient.subscribe(apiClient.getApiService().authenticate(atoken,
						userType + "", userIdentity + "", realName, iDCard,
						idFrontPic, idBackPic, null, headimage, communityAddress,
						position, policeType, (int) community, dept),
				DataRequestType.DATA_REQUEST_TYPE_AUTH,
				PoliceSecondRegisterActivity.this);
	}

	/**
	 * Gives 0 to 3, one for each slot whose file exists on disk.
	 */
	private void countImages() {
		fileCount = 0;
		if (FileUtils.isFileExists(headPath)) {
			fileCount++;
		}
		if (FileUtils.isFileExists(cardPath)) {
			fileCount++;
		}
		if (FileUtils.isFileExists(cardBackPath)) {
			fileCount++;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure shows a toast. The result is true
	 * only after the ID-number check passes. For example, a one-letter name passes every earlier
	 * check and stops at the length rule.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (headPath == null || !FileUtils.isFileExists(headPath)) {
			showToast(getResources().getString(R.string.please_upload_portrait));
		} else {
			name = nameEt.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				showToast(getResources().getString(R.string.input_your_name));
			} else {
				String business = businessEt.getText().toString().trim();
				// The special-character check runs before the empty check, so it also sees an
				// empty position.
				if(!CommonUtils.specialChar(business)){
					showToast(getResources().getString(R.string.position_cant_character));
				} else if (TextUtils.isEmpty(business) && userType == 2) {
					showToast(getResources().getString(R.string.please_input_position));
				} else {
					String businessNumber = businessNumberEt.getText().toString().trim();
					if (TextUtils.isEmpty(businessNumber) && userType == 2) {
						showToast(getResources().getString(R.string.please_input_police_num));
					} else {
						idCard = identityNumberEt.getText().toString().trim();
						if (TextUtils.isEmpty(idCard)) {
							showToast(getResources().getString(R.string.choose_your_idcard));
						} else if (sex == -1) {
							showToast(R.string.choose_your_sex);
						} else if (cardPath == null || !FileUtils.isFileExists(cardPath)) {
							showToast(getResources().getString(R.string.input_idcard_pic));
						} else if (cardBackPath == null || !FileUtils.isFileExists(cardBackPath)) {
							showToast(getResources().getString(R.string.choose_your_idcard_pic));
						} else if (!agreed) {
							showToast(getResources().getString(R.string.if_agree_protocol));
						} else {
							// The name must be 2 to 10 characters after trimming; this branch
							// returns right away instead of falling through to result.
							if (name.length() > 10 || name.length() < 2) {
								showToast(getResources().getString(R.string.input_sure_length_name));
								return false;
							}
							// A name with an inner space is rejected; otherwise it must pass
							// either the Chinese or the English name pattern.
							if (name.contains(" ")) {
								showToast(getResources().getString(R.string.input_sure_name));
							} else if (!CommonUtils.isName(name) &&
									!CommonUtils.isEnglishName(name)) {
								showToast(getResources().getString(R.string.input_sure_name));
							} else {
                                IDCard idCard1 = new IDCard();
                                if (idCard1.verify(idCard)) {
                                    result = true;
                                } else {
                                    showToast(getResources().getString(R.string.input_sure_idcard));
                                }
							}
						}
					}
				}
			}
		}
		return result;
	}

	public void hideInputs() {
		hiddenInput(nameEt);
		hiddenInput(businessEt);
		hiddenInput(businessNumberEt);
		hiddenInput(identityNumberEt);
	}

	/**
	 * Clearing the path makes validation ask for that image again and keeps it out of the upload
	 * count.
	 */
	@Override
	public void onDelete(SelectImageLayout layout, String filePath) {
		switch (layout.getId()) {
			case R.id.headLayout:
				headPath = null;
				break;
			case R.id.cardLayout:
				cardPath = null;
				break;
			case R.id.cardbackLayout:
				cardBackPath = null;
				break;
		}
	}

	@Override
	public void onBrowser(SelectImageLayout layout, String filePath) {

	}

	@Override
	public void onCapture(SelectImageLayout layout,
						  SelectImageLayout.CaptureMode mode) {
		if (layout.getId() == R.id.headLayout) {
			// The slot is recorded before the popup opens, because the camera, album and crop
			// steps later read requestCode to decide which path and result code to use.
			this.requestCode = 40;
		} else if (layout.getId() == R.id.cardLayout) {
			this.requestCode = 41;
		} else if (layout.getId() == R.id.cardbackLayout) {
			this.requestCode = 42;
		}

		hideInputs();

		showPicPopup();
	}

	/**
	 * The popup is created on first use and reused afterwards; the choice comes back through
	 * onTakePhoto() or onSelectAlbum().
	 */
	private void showPicPopup() {
		if (null == picPopupWindow) {
			picPopupWindow = new PicPopupWindow(this, this);
		}
		picPopupWindow.showPopupWindow(rootView);
	}

	@Override
	public void onTakePhoto() {
		String[] needPermissions = {Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE};
		// With the permissions already granted, the camera is still probed; if it cannot be used,
		// the settings dialog is shown instead of opening it.
		if (AndPermission.hasPermission(this, needPermissions)) {// 有相关权限
			if (CommonUtils.cameraIsCanUse()) {
				openCamera();
			} else {
				showPermissionDialog(getString(R.string.need_camera_permission),
						getString(R.string.go_setting), getString(R.string.dialog_cancel));
			}
		} else {
			// Request code 100 lets permissionCallback tell a camera grant apart from an album
			// grant, which uses 200.
			AndPermission.with(this)
					.requestCode(100)
					.permission(needPermissions)
					.callback(permissionCallback)
					.start();
		}
	}

	@Override
	public void onSelectAlbum() {
		String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE};

		if (AndPermission.hasPermission(this, needPermissions)) {// 有相关权限
			openAlbum();
		} else {
			AndPermission.with(this)
					.requestCode(200)
					.permission(needPermissions)
					.callback(permissionCallback)
					.start();
		}
	}

	/**
	 * A grant continues to the camera or the album according to the code. A denial shows the
	 * settings dialog only when a permission is permanently denied; otherwise nothing happens.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
			if (requestCode == 100) {
				openCamera();
			} else if (requestCode == 200) {
				openAlbum();
			}
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
			if (AndPermission.hasAlwaysDeniedPermission(PoliceSecondRegisterActivity.this, deniedPermissions)) {
				if (requestCode == 100) {
					showPermissionDialog(getString(R.string.need_camera_permission),
							getString(R.string.go_setting), getString(R.string.dialog_cancel));
				} else if (requestCode == 200) {
					showPermissionDialog(getString(R.string.need_storage_permission),
							getString(R.string.go_setting), getString(R.string.dialog_cancel));
				}
			}
		}
	};

	/**
	 * A new temp JPEG, named by the current time in milliseconds, becomes cameraUri; any old file
	 * at that name is deleted first.
	 */
	private void openCamera() {
		String tempFileName = FileUtils.getImageCacheDir(this)
				+ System.currentTimeMillis() + ".jpg";
		File f = new File(tempFileName);
		f.delete();
		cameraUri = Uri.fromFile(f);

		// The slot path points at the temp file before capture, and the capture result codes 50,
		// 52 and 54 lead on to cropping.
		if (requestCode == 40) {
			headPath = ImageUtils.getRealFilePath(this, cameraUri);
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

			startActivityForResult(openCameraIntent, 50);
		} else if (requestCode == 41) { // 身份证照片正面
			cardPath = ImageUtils.getRealFilePath(this, cameraUri);
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(openCameraIntent, 52);
		} else if (requestCode == 42) {// 身份证照片反面
			cardBackPath = ImageUtils.getRealFilePath(this, cameraUri);
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(openCameraIntent, 54);
		}
	}

	/**
	 * Album picks also need a fresh cameraUri, because the cropper writes its output there.
	 */
	private void openAlbum() {
		String tempFileName = FileUtils.getImageCacheDir(this)
				+ System.currentTimeMillis() + ".jpg";
		File f = new File(tempFileName);
		f.delete();
		cameraUri = Uri.fromFile(f);

		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
		openAlbumIntent.setType("image/*");
		if (requestCode == 40) {// 头像
			startActivityForResult(openAlbumIntent, 51);
		} else if (requestCode == 41) { // 身份证照片正面
			startActivityForResult(openAlbumIntent, 53);
		} else if (requestCode == 42) {
			startActivityForResult(openAlbumIntent, 55);
		}
	}

	/*
	 * 相机界面返回处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Capture codes 50, 52 and 54 crop cameraUri (data is null); album codes 51, 53 and 55
			// crop the picked URI. Both head-slot codes lead to 71, front to 72 and back to 73,
			// and those crop results compress the file and show it. Results that are not OK are
			// ignored.
			switch (requestCode) {
				case 50:
					cropImage(71, null);
					break;
				case 51:
					cropImage(71, data.getData());
					break;
				case 52:
					cropImage(72, null);
					break;
				case 53:
					cropImage(72, data.getData());
					break;
				case 54:
					cropImage(73, null);
					break;
				case 55:
					cropImage(73, data.getData());
					break;
				case 71:
					headPath = compressCapturedImage();
					headLayout.setImagePath(headPath);
					break;
				case 72:
					cardPath = compressCapturedImage();
					cardLayout.setImagePath(cardPath);
					break;
				case 73:
					cardBackPath = compressCapturedImage();
					cardBackLayout.setImagePath(cardBackPath);
					break;
			}
		}
	}

	/*
	 * 根据相机返回的URI数据截取图片用作设置为图片
	 * intent-->uri:data--->output
	 */
	private void cropImage(int requestCode, Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");// 图片编辑器界面
		// The crop source is cameraUri after a capture or the picked URI after an album pick; the
		// output always goes to cameraUri.
		if (data == null) {
			intent.setDataAndType(cameraUri, "image/*");
		} else {
			intent.setDataAndType(data, "image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);// 裁剪好的照片路径，返回给主界面
		// return-data false makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap
		// in the intent.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	/*
	 * 裁剪图片后返回路径
	 */
	private String compressCapturedImage() {
		// Returns "" when there is no URI or when decoding or compression throws.
		if (cameraUri == null) {
			return "";
		}
		ContentResolver cr = this.getContentResolver();
		try {
			// The bitmap is decoded only as a check; if decoding fails it throws and the catch
			// returns "". The file itself is passed to compressFile with 200.
			MediaStore.Images.Media.getBitmap(cr, cameraUri);
			return ImageUtils.compressFile(cameraUri.getPath(), 200);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The confirm button opens this app's system detail-settings page through a package: URI; no
	 * cancel handler is set here.
	 */
	private void showPermissionDialog(String message, String ok, String cancel) {
		OriDialog needPermission = new OriDialog(this, null,
				message, ok, cancel);
		needPermission.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
			@Override
			public void onClickEnter() {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}
		});
		needPermission.hideTitle();
		needPermission.show();
	}

	@Override
	public void onSuccess(DataRequestType type,
			JsonObject response) {
		// The register response must carry data.atoken. A missing or empty token, or a JSON parse
		// error, goes to onError2() with the atoken_null message and ends the chain.
		if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
			try {
				JSONObject object = new JSONObject(response.toString());
				JSONObject objectTemp = object.optJSONObject("data");
				String atokenTemp = objectTemp.optString("atoken");
				if (!TextUtils.isEmpty(atokenTemp)) {// 注册成功后更新用户信息
					atoken = atokenTemp;
					updateUserInfo();
				} else {
					onError2(type, getString(R.string.atoken_null));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onError2(type, getString(R.string.atoken_null));
			}
		} else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
			// Any success of the info update moves on to authentication; the response body is not
			// checked.
			authUser();
		} else if (type == DataRequestType.DATA_REQUEST_TYPE_AUTH) {
			// The last step of the chain: register, update, authenticate, then the login screen.
			registrationDone = true;
			dismissLoadingDialog();
			UserInfoHelper.getInstance().saveAccountInfo(phone, "");
			showToast(R.string.regist_succ);
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if(type == DataRequestType.DATA_REQUEST_TYPE_GET_POSITION) {
			dismissLoadingDialog();
			// The position names are copied from the response's data array in order, so popup
			// index i matches positionNames.get(i).
			List<Dictionary> dictionarys = GsonUtils.jsonToList(response.getAsJsonArray("data"), Dictionary.class);
			positionNames = new ArrayList<>();
			if(dictionarys != null && dictionarys.size() > 0) {
				for(int i = 0; i < dictionarys.size(); i++) {
					positionNames.add(dictionarys.get(i).getDictionary_name());
				}
			}

			positionPopup = new ListPopupwindow(this, null, this) {
				@Override
				protected BaseQuickAdapter getadapter() {
					return new RelationShipAdapter(R.layout.item_only_string, positionNames);
				}
			};
			positionPopup.showPopupWindow(rootView);
		}
	}

	@Override
	public void onError2(DataRequestType type, String message) {
		// Each request type dismisses the dialog and shows its own message; only the register
		// error shows the text passed in.
		if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER) {
			dismissLoadingDialog();
			showToast(message);
		} else if (type == DataRequestType.DATA_REQUEST_TYPE_REGISTER_UPDATE_USERMSG) {
			dismissLoadingDialog();
			showToast(R.string.network_error);

		} else if (type == DataRequestType.DATA_REQUEST_TYPE_AUTH) {
			dismissLoadingDialog();
			showToast(R.string.login_auth_again);
		} else if(type == DataRequestType.DATA_REQUEST_TYPE_GET_POSITION) {
			dismissLoadingDialog();
			showToast(R.string.network_error);
		}
	}

	@Override
	public void OnPopupWindowItemClick(BaseQuickAdapter adapter, View view,
			int position) {
		// Only position-list clicks are handled; the index works directly on positionNames because
		// the adapter was built from that list.
		if (adapter instanceof RelationShipAdapter) {
			String str = positionNames.get(position);
			businessEt.setText(str);
			positionPopup.dismiss();
		}
	}
}
