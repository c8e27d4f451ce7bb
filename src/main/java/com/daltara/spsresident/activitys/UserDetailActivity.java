/*
 * Shows one person's profile, taken from the intent extra "extra", and lets the viewer phone them
 * or start a video call with them. bindPoliceData fills the views and keeps the phone number and
 * uid in fields that the click handlers read later. A phone call opens the dialer once CALL_PHONE
 * is granted. A video call first asks the server for a room id, then joins that room through
 * meetingSdk once CAMERA is granted. Permission requests use code 200 for the phone and 100 for
 * the camera, and the shared permissionCallback dispatches on that code.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ainemo.sdk.b_2;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.User;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.PoliceForce;
import com.daltara.spsresident.map.MapUtils;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.RoundedImageView;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

	private RoundedImageView bigHeadImg;
	private TextView nameTv;
	private TextView distanceTv;
	private TextView descTv;
	private Button videoBtn;
	private Button callBtn;
	private TextView policeNumTv;
	private TextView policeTitleTv;
	private TextView telTv;
	/**
	 * Room id from the server's invite reply; permissionCallback reads it when camera permission
	 * is granted after a request.
	 */
	private String videoRoomId;
	/**
	 * The viewed person's uid as a string, sent with the video invite.
	 */
	private String policeUid;
	private UserInfoHelper userInfoHelper;
	/**
	 * Number placed in the tel: URI given to the dialer.
	 */
	private String cellphone;

	private b_2 meetingSdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_user);
		userInfoHelper=UserInfoHelper.getInstance();
		meetingSdk=b_2.a();
		initTitleAndViews();
		// getExtras() must be non-null and "extra" must hold a PoliceForce.ListBean, otherwise
		// this line throws.
		bindPoliceData((PoliceForce.ListBean) getIntent().getExtras().get("extra"));
	}


	private void initTitleAndViews() {
		TitleLayout titleLayout = findViewById(R.id.detail_title);
		titleLayout.setTitle(getResources().getString(R.string.detail_title_user), TitleLayout.WhichPlace
				.CENTER);
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back icon reports RESULT_OK to the caller before closing.
				setResult(RESULT_OK);
				finish();
			}
		});

		bigHeadImg = findViewById(R.id.bigheadimg);
		nameTv = findViewById(R.id.nametv);
		distanceTv = findViewById(R.id.distancetv);
		descTv = findViewById(R.id.desctv);
		policeTitleTv = findViewById(R.id.policetitletv);
		policeNumTv = findViewById(R.id.policenumtv);
		telTv = findViewById(R.id.teltv);
		callBtn = findViewById(R.id.callbtn);
		videoBtn = findViewById(R.id.videobtn);

		callBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
	}

	private void bindPoliceData(PoliceForce.ListBean listBean) {
		cellphone = listBean.getCellphone();
		policeUid = String.valueOf(listBean.getUid());
		GlideUtils.loadCircleImage(this, bigHeadImg, listBean.getIcon(), R.drawable.setting_bg);
		nameTv.setText(listBean.getName());
		policeNumTv.setText(listBean.getNumber());
		// The type picks the badge icon and the caption. Type 2 gets item_police_type and keeps
		// the layout's caption, type 11 gets item_chengguan_type, and types 10, 11 and any other
		// value set the detail_user_num caption. Every type except 2 and 11 keeps item_baoan_type.
		int idName = R.drawable.item_baoan_type;
		if(listBean.getType() == 2){
			idName = R.drawable.item_police_type;
		}else if (listBean.getType() == 10){
			policeTitleTv.setText(R.string.detail_user_num);
		}else if (listBean.getType() == 11){
			idName = R.drawable.item_chengguan_type;
			policeTitleTv.setText(R.string.detail_user_num);
		}else{
			policeTitleTv.setText(R.string.detail_user_num);
		}
		// The badge is drawn to the right of the name, since the four arguments are left, top,
		// right and bottom, with 15 px padding.
		nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, idName, 0);
		nameTv.setCompoundDrawablePadding(15);
		String addr = null ;
		if(listBean != null){
			addr = listBean.getLocation();
		}
		// A location of "0" shows a distance of "0" without calling showDistance. Any other
		// non-empty location goes to MapUtils.showDistance, and null or empty shows the
		// location-missing text.
		if("0".equals(addr)){
			MapUtils.setDistanceText(UserDetailActivity.this,distanceTv,"0");
		}else if(!TextUtils.isEmpty(addr)){
			MapUtils.showDistance(UserDetailActivity.this,addr,distanceTv);
		}else {
			distanceTv.setText(getString(R.string.detail_location_null));
		}
		descTv.setText(listBean.getPosition());
		telTv.setText(listBean.getCellphone());

		// Both buttons are hidden when the profile is the signed-in user. The stored uid is parsed
		// with Integer.valueOf and unboxed, so the comparison is numeric, and a non-numeric stored
		// uid would throw here.
		if(listBean.getUid()==Integer.valueOf(userInfoHelper.getUid())){
			callBtn.setVisibility(View.GONE);
			videoBtn.setVisibility(View.GONE);
		}else{
			callBtn.setVisibility(View.VISIBLE);
			videoBtn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.callbtn:
				// Without CALL_PHONE, the request goes out with code 200 and permissionCallback
				// opens the dialer on success. ACTION_DIAL only fills in the number; the user
				// still places the call.
				if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
					Intent intentPhone = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + cellphone));
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						startActivity(intentPhone);
					}
				} else {
					AndPermission.with(this).requestCode(200).permission(new String[]{Manifest.permission
							.CALL_PHONE}).callback(permissionCallback).start();
				}
				break;
			case R.id.videobtn:
				// The invite callbacks dismiss this dialog, in the success handler's finally block
				// or in onError2, and joinMeeting's callback dismisses it again.
				showLoadingDialog(R.string.calling_video);
				callVideo(policeUid);
				break;
		}
	}

	/**
	 * Sends a video invite for uid and reads the room id from the reply's "data" string. The Gson
	 * reply is reparsed as an org.json JSONObject, so a missing "data" throws JSONException and
	 * ends in the catch branch's failure toast.
	 */
	public void callVideo(String uid) {
		String token = UserInfoHelper.getInstance().getAccessToken();
		ApiClient apiClient=ApiClient.getInstance();
		apiClient.subscribe(apiClient.getApiService().sendVideoInvite(token,uid),
				DataRequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE, new ResponseCallback<JsonObject>() {
					@Override
					public void onSuccess(DataRequestType dataRequestType, JsonObject response) {
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							videoRoomId = jsonObject.getString("data");
							if (AndPermission.hasPermission(UserDetailActivity.this, Manifest.permission.CAMERA)) {
								joinMeeting(videoRoomId);
							} else {
								AndPermission.with(UserDetailActivity.this).requestCode(100).permission(new String[]{Manifest.permission
										.CAMERA}).callback(permissionCallback).start();
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.ToastShort(UserDetailActivity.this,"获取信息失败");
						} finally {
							// The finally block also runs when a camera permission request has
							// just been started, so the dialog closes before the user answers the
							// prompt.
							dismissLoadingDialog();
						}
					}

					@Override
					public void onError2(DataRequestType dataRequestType, String message) {
						dismissLoadingDialog();
						// Only this exact server message is shown as is; any other error text is
						// replaced by the generic failure toast.
						if("对方不在线".equals(message)){
							ToastUtils.ToastShort(UserDetailActivity.this,message);
						}else{
							ToastUtils.ToastShort(UserDetailActivity.this,"获取信息失败");
						}
					}
				});
	}

	/**
	 * Joins the room by id through meetingSdk. The result callback closes the loading dialog and
	 * shows a network-error toast when the Result is not a success.
	 */
	public void joinMeeting(String meetingId) {
		User user = new User();
		user.setDisplayName("myName");
		meetingSdk.a(new Meeting(meetingId, ""),
				user, new com.ainemo.sdk.a.c_2() {
					@Override
					public void a(Meeting meeting, Result result) {
						LogUtils.d("result=========", result.toString());
						dismissLoadingDialog();
						if (!result.isSucceed()){
							showToast(R.string.video_status_network_error);
						}
					}
				});
	}

	/**
	 * Shared by both permission requests: code 100 resumes the video join with the stored
	 * videoRoomId, and code 200 opens the dialer.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {
		private OriDialog permissionDialog;
		@Override
		public void onSucceed(int i, @NonNull List<String> list) {
			if (i == 100) {
				joinMeeting(videoRoomId);
			}else if(i == 200){
				Intent intentPhone = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + cellphone));
				if (ActivityCompat.checkSelfPermission(UserDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager
						.PERMISSION_GRANTED) {
					startActivity(intentPhone);
				}
			}
		}

		@Override
		public void onFailed(int i, @NonNull List<String> list) {
			// A dialog offering the app's system settings page appears only when the permission is
			// permanently denied; an ordinary denial does nothing. The enter button opens
			// ACTION_APPLICATION_DETAILS_SETTINGS for this package.
			if(AndPermission.hasAlwaysDeniedPermission(UserDetailActivity.this, list)) {
				// 提示用户需要这项权限的原因，并引导去设置页
				if (i == 100) {
					permissionDialog = new OriDialog(UserDetailActivity.this, null,
							getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
				} else if(i == 200){
					permissionDialog = new OriDialog(UserDetailActivity.this, null,
							getString(R.string.need_tel_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
				}
				permissionDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
					@Override
					public void onClickEnter() {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				});
				permissionDialog.hideTitle();
				permissionDialog.show();
			}
		}

	};
}
