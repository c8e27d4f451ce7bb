/*
 * Shows one alarm or report record and refreshes it from the server each time the screen resumes.
 * onCreate and onNewIntent read the record from the "extra" parcelable and call showAlarmDetail,
 * which binds the text rows and rebuilds the media rows through showMediaAttachments and
 * showResultMedia. onResume then calls loadAlarmDetail, which replaces alarmInfo with the server
 * copy, renders it again and sets the action buttons in updateButtonVisibility. onClick sends taps
 * to dialing, the video invite, the assigner list, the map and the cancel screen; refused
 * permissions come back through permissionCallback with request code 100 for camera and 200 for
 * phone.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ainemo.sdk.b_2;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AlarmAssigner;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.VideosBean;
import com.daltara.spsresident.bean.VoicesBean;
import com.daltara.spsresident.http.HttpHelper;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.map.MapUtils;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.DownloadTools;
import com.daltara.spsresident.utils.FileUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.AlertVoiceView;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.RoundedImageView;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警详情页
 * 
 */

public class AlarmDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * The record being shown; it starts as the intent extra and is replaced by a new object after
	 * each successful detail fetch, so click handlers always read the latest copy.
	 */
	private AlarmInfo alarmInfo;
	private Button callBtn;
	private Button videoBtn;
	private LinearLayout voicesLayout;
	/**
	 * Obtained once in onCreate from b_2.a() and used only by startMeeting.
	 */
	private b_2 callManager;
	/**
	 * Set from the record's user uid in onClick just before requestVideoCall sends it with the
	 * invite.
	 */
	private String targetUid;
	private HttpHelper presenter;
	/**
	 * Held in a field, not a local, because when the camera permission is granted later,
	 * permissionCallback needs the id from the earlier invite response to call startMeeting.
	 */
	private String meetingId;
	/**
	 * It is set only in loadAlarmDetail, so requestAssigners
	 * and requestVideoCall rely on onResume having run first.
	 */
	private String accessToken;
	/**
	 * Rebuilt as a new list on every successful assigner response, then passed whole to
	 * AssignToActivity.
	 */
	private List<AlarmAssigner> assigners;
	private View loadingLayout;
	private Button mapBtn;
	/**
	 * Created lazily in loadAlarmDetail; requestAssigners also uses it, so it depends on a detail
	 * load having run first.
	 */
	private Gson gson;
	private int alarmId;
	/**
	 * Uids parsed from the record's comma-separated forward string; updateButtonVisibility
	 * rebuilds it on each fetch and onStop empties it.
	 */
	private ArrayList<String> forwardUserIds;
	private View btnLayoutAbove;
	private View btnLayoutBelow;
	private Button submitToBtn;
	private Button cancelAlarmBtn;
	private TextView distanceText;
	private LinearLayout resultVoiceLayout;
	private View appointInfoLayout;
	private TextView appointInfoText;
	private View alarmTelLayout;
	private View telDivider;

	/**
	 * Handles the AndPermission result for both requests, telling them apart by request code: 100
	 * comes from requestVideoCall for the camera, 200 from onClick for the phone.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {

		@Override
		public void onSucceed(int i, List<String> list) {
			if (i == 100) {
				startMeeting(meetingId);
			} else if (i == 200) {
				// Builds the same dial intent as the call button in onClick, using the reporter's
				// cellphone from the current record.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + alarmInfo.getUserinfo().getCellphone()));
				// startActivity runs only if CALL_PHONE is still reported as granted at this
				// moment.
				if (ActivityCompat.checkSelfPermission(AlarmDetailActivity.this, Manifest.permission.CALL_PHONE) ==
						PackageManager.PERMISSION_GRANTED) {
					startActivity(intent);
				}
			}
		}

		@Override
		public void onFailed(int i, List<String> list) {
			// The dialog only appears when AndPermission.hasAlwaysDeniedPermission(this, list) returns true for the refused
			// permissions. Its confirm button opens this app's details page in system settings.
			if (AndPermission.hasAlwaysDeniedPermission(AlarmDetailActivity.this, list)) {
				OriDialog dialog = null;
				// The dialog text is chosen by request code so the user sees which permission is
				// needed, camera for 100 or phone for 200.
				if (i == 100) {
					dialog = new OriDialog(AlarmDetailActivity.this, null, getString(R.string.
							need_camera_permission),
							getString(R.string.goto_setting),
							getString(R.string.dialog_cancel));
				} else if (i == 200) {
					dialog = new OriDialog(AlarmDetailActivity.this, null, getString(R.string.need_tel_permission),
							getString(R.string.goto_setting),
							getString(R.string.dialog_cancel));
				}
				dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
					@Override
					public void onClickEnter() {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// A "package" URI with this app's package name makes the settings screen
						// open on this app's own details page.
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				});
				dialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_detail);
		// Must be set before any startMeeting call, which happens after a video invite succeeds.
		callManager = b_2.a();
		// Runs showAlarmDetail, which also looks up loadingLayout; onResume depends on this
		// because it calls loadingLayout.setVisibility right after.
		loadAlarmFromIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in loadAlarmFromIntent would keep returning the first
		// intent and the new alarm would be ignored; onResume then fetches details for the new id.
		setIntent(intent);
		loadAlarmFromIntent();
	}

	private void loadAlarmFromIntent() {
		// Renders the intent copy straight away so the screen has content while loadAlarmDetail
		// waits for the server.
		alarmInfo = getIntent().getParcelableExtra("extra");
		showAlarmDetail();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown before each fetch and hidden again in the response callbacks.
		loadingLayout.setVisibility(View.VISIBLE);
		loadAlarmDetail();
	}

	/**
	 * Called both with the intent copy and after each fetch, so every view lookup and listener
	 * setup here runs again on each refresh; the media helpers clear their containers first so
	 * rows do not pile up.
	 */
	private void showAlarmDetail() {
		int tpye = alarmInfo.getType();
		// 设置标题
		TitleLayout titleLayout = findViewById(R.id.resident_alarm_title);
		// Type 1 switches the title and the field labels to the alarm strings; any other type
		// keeps the report wording from the layout.
		if (tpye == 1) {
			titleLayout.setTitle(getResources().getString(R.string.call_police_detail), TitleLayout.WhichPlace.CENTER);
		} else {
			titleLayout.setTitle(getResources().getString(R.string.detail_title_report),
					TitleLayout.WhichPlace.CENTER);
		}
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingLayout = findViewById(R.id.loading_layout);
		TextView descTitle = findViewById(R.id.recordDescTitleTv);
		TextView contentTitle = findViewById(R.id.record_content_title);
		if (tpye == 1) {
			contentTitle.setText(getString(R.string.alert_detail_content));
		}
		descTitle.setText(alarmInfo.getDescription());
		TextView timeText = findViewById(R.id.timetv);
		TextView timeTitle = findViewById(R.id.record_time_title);
		if (tpye == 1) {
			timeTitle.setText(getString(R.string.reporter_time));
		}
		timeText.setText(DateUtils.formatDate(alarmInfo.getCreatetime()));
		TextView nameText = findViewById(R.id.alarm_resident_tv);
		TextView nameTitle = findViewById(R.id.recorder_title);
		if (tpye == 1) {
			nameTitle.setText(getString(R.string.reporter));
		}
		nameText.setText(alarmInfo.getReporterName());
		//显示报警人电话或上报人电话
		alarmTelLayout = findViewById(R.id.alarm_tel_ll);
		TextView callTel = findViewById(R.id.alarm_tel_tv);
		// Filled in every time, but the row stays hidden unless updateButtonVisibility finds that
		// the viewer is the reporter.
		callTel.setText(alarmInfo.getUserinfo().getCellphone());
		//电话分割线
		telDivider = findViewById(R.id.tel_divider);

		TextView addressText = findViewById(R.id.adresstv);
		TextView addressTitle = findViewById(R.id.record_address_title);
		if (tpye == 1) {
			addressTitle.setText(getString(R.string.reporter_location));
		}
		String address = alarmInfo.getAddress();
		// A null address or the literal text "null" is shown as an empty string, so the word
		// "null" never appears on screen.
		if (address != null && !"null".equals(alarmInfo.getAddress())) {
			address = alarmInfo.getAddress();
		} else {
			address = "";
		}
		addressText.setText(address);
		//计算距离
		distanceText = findViewById(R.id.distancetv);
		// The distance text is filled in by MapUtils from the record's location.
		MapUtils.showDistance(this, alarmInfo.getLocation(), distanceText);
		btnLayoutAbove = findViewById(R.id.btn_layout_above);
		btnLayoutBelow = findViewById(R.id.btn_layout_below);

		mapBtn = findViewById(R.id.mapbtn);
		mapBtn.setOnClickListener(this);
		callBtn = findViewById(R.id.callbtn);
		callBtn.setOnClickListener(this);
		videoBtn = findViewById(R.id.videobtn);
		videoBtn.setOnClickListener(this);
		cancelAlarmBtn = findViewById(R.id.cancel_alarm_btn);
		// For type 1 the cancel button text changes, but it still opens AllClearActivity in
		// onClick.
		if (tpye == 1) {
			cancelAlarmBtn.setText(getString(R.string.alert_deal_alarm));
		}
		cancelAlarmBtn.setOnClickListener(this);
		submitToBtn = findViewById(R.id.submit_to_btn);
		submitToBtn.setOnClickListener(this);
		//申请人或指派人信息
		appointInfoLayout = findViewById(R.id.appoint_info_layout);
		appointInfoText = findViewById(R.id.tv_appoint_info);

		TextView picTitle = findViewById(R.id.pic_tv);
		TextView voiceTitle = findViewById(R.id.voice_tv);
		TextView videoTitle = findViewById(R.id.video_tv);
		if (tpye == 1) {
			picTitle.setText(getString(R.string.alert_detail_pic));
			voiceTitle.setText(getString(R.string.alert_detail_voice));
			videoTitle.setText(getString(R.string.alert_detail_video));
		}

		// Reporter media is drawn first, then the handling result and its media from the same
		// record.
		showMediaAttachments();
		showResultMedia();
	}

	//显示报警拍摄的图片、音频和视频
	private void showMediaAttachments() {
		// Thumbnail size and left gap, given in dp and converted with CommonUtils.dp2px for every
		// image.
		int height = 50;
		int width = 50;
		int rightMargin = 10;
		LinearLayout picsLayout = findViewById(R.id.picslayout);
		// Cleared before adding so a refresh replaces the thumbnails instead of adding to them.
		picsLayout.removeAllViews();
		final List<String> images = alarmInfo.getImgs();
		if (images != null && images.size() > 0) {
			findViewById(R.id.abovepicslayout).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_report_pic).setVisibility(View.VISIBLE);
			for (int i = 0; i < images.size(); i++) {
				// Null or empty URLs get no thumbnail, but position still counts against the full
				// list, so a tap opens the viewer on the right image; for example with ["", "a",
				// "b"] a tap on "a" sends position 1 with the whole list.
				if (images.get(i) != null && !"".equals(images.get(i))) {
					RoundedImageView imageView = new RoundedImageView(this);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonUtils
							.dp2px(this,
									width), CommonUtils.dp2px(this, height));
					param.leftMargin = CommonUtils.dp2px(this, rightMargin);
					imageView.setLayoutParams(param);
					GlideUtils.loadImage(this, images.get(i), imageView);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setCornerRadius(5);
					final int position = i;
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
							// The list is sent with a cast to Serializable so the viewer gets
							// every URL and can page between them.
							intent.putExtra("arraylist_urls", (Serializable) images);
							intent.putExtra("photo_position", position);
							startActivity(intent);
						}
					});
					picsLayout.addView(imageView);
				}
			}
		} else {
			findViewById(R.id.abovepicslayout).setVisibility(View.GONE);
			findViewById(R.id.ll_report_pic).setVisibility(View.GONE);
		}
		voicesLayout = findViewById(R.id.voiceslayout);
		voicesLayout.removeAllViews();
		List<VoicesBean> voices = alarmInfo.getVoices();
		if (voices != null && voices.size() > 0) {
			findViewById(R.id.line_report_voice).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_report_voice).setVisibility(View.VISIBLE);
			for (int i = 0; i < voices.size(); i++) {
				VoicesBean voice = voices.get(i);
				// Entries without a URL are skipped, so voicesLayout only ever holds
				// AlertVoiceView children, which the cast in the start listener depends on.
				if (voice.getUrl() != null) {
					AlertVoiceView view = new AlertVoiceView(this);
					view.setUrl(voice.getUrl(), voice.getDuration() + "");
					view.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
						@Override
						public void onVoiceStart() {
							// When any clip starts, stopPlayPic is called on every voice view in
							// the row, including the one that started, so only one clip shows as
							// playing.
							for (int i = 0; i < voicesLayout.getChildCount(); i++) {
								((AlertVoiceView) voicesLayout.getChildAt(i)).stopPlayPic();
							}
						}
					});
					voicesLayout.addView(view);
				}
			}
		} else {
			findViewById(R.id.line_report_voice).setVisibility(View.GONE);
			findViewById(R.id.ll_report_voice).setVisibility(View.GONE);
		}
		int height3 = 50;
		int width3 = 50;
		int marginleft3 = 10;

		LinearLayout videosLayout = findViewById(R.id.videoslayout);
		videosLayout.removeAllViews();
		final List<VideosBean> videos = (List<VideosBean>) alarmInfo.getVideos();
		if (videos != null && videos.size() > 0) {
			findViewById(R.id.line_report_video).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_report_video).setVisibility(View.VISIBLE);
			for (int i = 0; i < videos.size(); i++) {
				// Every video gets the same placeholder icon; a tap plays it and a long press
				// offers a download.
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils
						.dp2px(this, width3), CommonUtils.dp2px(this, height3));
				params.leftMargin = CommonUtils.dp2px(this, marginleft3);
				imageView.setLayoutParams(params);
				imageView.setImageResource(R.drawable.default_video_icon);
				final int position = i;
				imageView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						OriDialog dialog = new OriDialog(AlarmDetailActivity.this, null,
								"确认下载吗？", "确定", "取消");
						dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
							@Override
							public void onClickEnter() {
								// The local file is the video cache directory plus "video" and the
								// file name taken from the URL; if that file already exists, a
								// toast is shown and nothing is downloaded again.
								String videoName = "video" + FileUtils.getFileName(videos.get(position).getUrl());
								String videoPath = FileUtils.getVideoCacheDir(AlarmDetailActivity.this) +
										videoName;
								File file = new File(videoPath);
								if (file.exists()) {
									ToastUtils.ToastShort(AlarmDetailActivity.this, getResources().getString(R
											.string.is_exists));
									return;
								} else {
									// The download is handed to DownloadTools with the URL, a
									// title and the target path built above.
									DownloadTools.getInstance(AlarmDetailActivity.this).download(videos.get(position)
											                                                             .getUrl(),
											"视频下载", "",
											videoPath);
								}
							}
						});
						dialog.show();
						return true;
					}
				});
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the URL in any app that handles an ACTION_VIEW with type
						// video/mp4; the player is chosen by the system.
						Uri uri = Uri.parse(videos.get(position).getUrl());
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						Log.v("URI:::::::::", uri.toString());
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);
					}
				});
				videosLayout.addView(imageView);
			}
		} else {
			findViewById(R.id.line_report_video).setVisibility(View.GONE);
			findViewById(R.id.ll_report_video).setVisibility(View.GONE);
		}
	}

	/**
	 * 显示报警事件的反馈
	 */
	private void showResultMedia() {
		final int height = 50;
		final int width = 50;
		final int marginleft = 10;
		LinearLayout dealResultLayout = findViewById(R.id.show_deal_result_ll);
		TextView dealResultText = findViewById(R.id.deal_result_tv);
		// The result text row is shown only for status 1; an empty result text falls back to a
		// fixed string.
		if (alarmInfo.getStatus() == 1) {
			dealResultLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(alarmInfo.getResult())) {
				dealResultText.setText(alarmInfo.getResult());
			} else {
				dealResultText.setText(R.string.buy_user_address_empty);
			}
		} else {
			dealResultLayout.setVisibility(View.GONE);
		}
		LinearLayout dealTimeLayout = findViewById(R.id.result_time_ll);
		TextView dealTimeText = findViewById(R.id.result_time_tv);
		// A result time of 0 is treated as "not set" and hides the row; any other value is
		// formatted by DateUtils.
		if (alarmInfo.getResulttime() == 0) {
			dealTimeLayout.setVisibility(View.GONE);
		} else {
			dealTimeLayout.setVisibility(View.VISIBLE);
			dealTimeText.setText(DateUtils.formatDate(alarmInfo.getResulttime()));
		}
		LinearLayout dealPicsLayout = findViewById(R.id.result_pic_layout);
		// Each result container is cleared before it is filled, for the same reason as the
		// reporter media.
		dealPicsLayout.removeAllViews();
		LinearLayout showDealPicLayout = findViewById(R.id.result_image_layout);
		final List<String> images = alarmInfo.getResultimgs();
		if (images != null && images.size() > 0) {
			showDealPicLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < images.size(); i++) {
				// Unlike the reporter images, result images are not checked for empty URLs, so
				// every entry gets a thumbnail.
				RoundedImageView imageView = new RoundedImageView(this);
				LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(CommonUtils
						.dp2px(this,
								width), CommonUtils.dp2px(this, height));
				param2.leftMargin = CommonUtils.dp2px(this, marginleft);
				imageView.setLayoutParams(param2);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GlideUtils.loadImage(this, images.get(i), imageView);
				imageView.setCornerRadius(5);
				final int position = i;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext(), AuditImagesActivity.class);
						intent.putExtra("arraylist_urls", (Serializable) images);
						intent.putExtra("photo_position", position);
						startActivity(intent);
					}
				});
				dealPicsLayout.addView(imageView);
			}
		} else {
			showDealPicLayout.setVisibility(View.GONE);
		}
		LinearLayout showDealVoiceLayout = findViewById(R.id.result_voice_ll);
		resultVoiceLayout = findViewById(R.id.result_voice_layout);
		resultVoiceLayout.removeAllViews();

		List<VoicesBean> dealVoices = alarmInfo.getResultvoices();
		if (dealVoices != null && dealVoices.size() > 0) {
			showDealVoiceLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < dealVoices.size(); i++) {
				VoicesBean voice2 = dealVoices.get(i);
				// Result voices are also not checked for a null URL; every entry becomes an
				// AlertVoiceView.
				AlertVoiceView view2 = new AlertVoiceView(this);
				view2.setUrl(voice2.getUrl(), voice2.getDuration()
						+ "");
				view2.setOnVoiceStartListener(new AlertVoiceView.OnVoiceStartListener() {
					@Override
					public void onVoiceStart() {
						// Stops the playing state of every result voice when one starts, as the
						// reporter voice row does.
						for (int i = 0; i < resultVoiceLayout.getChildCount(); i++) {
							((AlertVoiceView) resultVoiceLayout.getChildAt(i)).stopPlayPic();
						}
					}
				});
				resultVoiceLayout.addView(view2);
			}
		} else {
			showDealVoiceLayout.setVisibility(View.GONE);
		}
		LinearLayout showDealVideoLayout = findViewById(R.id.result_video_ll);

		LinearLayout dealVideosLayout = findViewById(R.id.result_video_layout);
		dealVideosLayout.removeAllViews();

		final List<VideosBean> dealVideos = alarmInfo.getResultvideos();
		if (dealVideos != null && dealVideos.size() > 0) {
			showDealVideoLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < dealVideos.size(); i++) {
				ImageView view3 = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils
						.dp2px(this, width), CommonUtils.dp2px(this, height));
				// Left and right margins are raw pixels (20 and 8), while top and bottom are 20
				// converted by dp2px.
				params.setMargins(20, CommonUtils.dp2px(this, 20), 8, CommonUtils.dp2px(this, 20));
				view3.setLayoutParams(params);
				// The URL is captured once per item so the click and long-press handlers do not
				// need the list index.
				final String url = dealVideos.get(i).getUrl();
				view3.setImageResource(R.drawable.default_video_icon);

				view3.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						OriDialog dialog = new OriDialog(AlarmDetailActivity.this, null,
								"确认下载吗？", "确定", "取消");
						dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
							@Override
							public void onClickEnter() {
								String videoName = "video" + FileUtils.getFileName(url);
								String videoPath = FileUtils.getVideoCacheDir(AlarmDetailActivity.this) +
										videoName;
								File file = new File(videoPath);
								if (file.exists()) {
									ToastUtils.ToastShort(AlarmDetailActivity.this, getResources().getString(R
											.string.is_exists));
									return;
								} else {
									DownloadTools.getInstance(AlarmDetailActivity.this).download(url, "视频下载",
											"",
											videoPath);
								}
							}
						});
						dialog.show();
						return true;
					}
				});

				view3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
						Log.v("URI:::::::::", uri.toString());
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);
					}
				});
				dealVideosLayout.addView(view3);
			}
		} else {
			showDealVideoLayout.setVisibility(View.GONE);
		}
	}

	//获取报警详情
	private void loadAlarmDetail() {
		// The token is read again on every resume, and this is the only place it is stored, so the
		// assigner and video requests use the most recent value.
		accessToken = UserInfoHelper.getInstance().getAccessToken();
		if (presenter == null) {
			presenter = new HttpHelper(this);
		}
		if (gson == null) {
			gson = new Gson();
		}
		// The id comes from the current record, so after onNewIntent the fetch follows the new
		// alarm.
		alarmId = alarmInfo.getId();
		final ApiClient apiClient = ApiClient.getInstance();
		apiClient.subscribe(apiClient.getApiService().getAlarmDetail(accessToken, alarmId), null, new ResponseCallback<JsonObject>() {

			@Override
			public void onSuccess(DataRequestType type, JsonObject response) {
				try {
					// The Gson JsonObject is turned into text and parsed again with org.json only
					// to pull out the "data" object, which Gson then maps to AlarmInfo.
					JSONObject json = new JSONObject(response.toString());
					JSONObject data = json.getJSONObject("data");
					alarmInfo = gson.fromJson(data.toString(), AlarmInfo.class);
					// Renders the new record before setting the buttons, because
					// updateButtonVisibility uses views that showAlarmDetail looks up.
					showAlarmDetail();
					updateButtonVisibility();
					loadingLayout.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError2(DataRequestType type, String errorMessage) {
				// On error the loading layout is hidden and a toast is shown; the screen keeps
				// whatever record it already shows.
				loadingLayout.setVisibility(View.GONE);
				showToast("获取信息失败");
			}
		});
	}

	//加载报警详情的底部操作按钮
	private void updateButtonVisibility() {
		String uid = UserInfoHelper.getInstance().getUid();
		if (forwardUserIds == null) {
			forwardUserIds = new ArrayList<>();
		}
		// Cleared on every call so uids from an earlier fetch do not stay in the list.
		forwardUserIds.clear();
		if (!TextUtils.isEmpty(alarmInfo.getForwardstr())) {
			// For example "12,34" gives ["12","34"]; a match needs exact string equality with the
			// logged-in uid, so "34" matches but " 34" would not.
			String[] forward = alarmInfo.getForwardstr().split(",");
			for (int i = 0; i < forward.length; i++) {
				forwardUserIds.add(forward[i]);
			}
		}
		// Status 3 sets the buttons by whether the viewer is in the forward list; for other
		// statuses only the reporter check below applies.
		if (alarmInfo.getStatus() == 3) {
			//登录人在转发列表中时显示操作按钮
			if (forwardUserIds.contains(uid)) {
				btnLayoutAbove.setVisibility(View.VISIBLE);
				btnLayoutBelow.setVisibility(View.VISIBLE);
			} else {
				btnLayoutBelow.setVisibility(View.GONE);
				videoBtn.setVisibility(View.GONE);
			}
			//隐藏转派按钮
			submitToBtn.setVisibility(View.GONE);
			List<AlarmInfo.ForwardInfoBean> forwardInfo = alarmInfo.getForwardInfo();
			// Only the first forward entry's name is shown, after the forward_to label.
			if (forwardInfo != null && forwardInfo.size() > 0) {
				appointInfoText.setText(getString(R.string.forward_to) + forwardInfo.get(0).getName());
				appointInfoLayout.setVisibility(View.VISIBLE);
			}
		} else {
			//如果登录人与上报人是同一人，则隐藏下方按钮并显示电话栏
			if (Long.valueOf(uid) == alarmInfo.getUserinfo().getUid()) {
				btnLayoutBelow.setVisibility(View.GONE);
				telDivider.setVisibility(View.VISIBLE);
				alarmTelLayout.setVisibility(View.VISIBLE);
			}
		}
		//已处理
		if (alarmInfo.getStatus() == 1) {
			videoBtn.setVisibility(View.GONE);
			btnLayoutBelow.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The list is refilled on the next fetch, which onResume triggers.
		if (forwardUserIds != null) {
			forwardUserIds.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mapbtn:
				//查看报警位置
				Intent i = new Intent(this, AlarmLocationActivity.class);
				i.putExtra("alarm_info", alarmInfo);
				startActivity(i);
				break;
			case R.id.callbtn:
				//拨号
				if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + alarmInfo.getUserinfo().getCellphone()));
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
							PackageManager.PERMISSION_GRANTED) {
						startActivity(intent);
					}
				} else {
					AndPermission.with(AlarmDetailActivity.this).requestCode(200).permission(new String[]{Manifest
													                                                           .permission.CALL_PHONE})
							.callback(permissionCallback).start();
				}
				break;
			case R.id.videobtn:
				// The uid is stored in a field so requestVideoCall can read it when it builds the
				// invite.
				targetUid = String.valueOf(alarmInfo.getUserinfo().getUid());
				// This loading dialog is dismissed either by the invite callbacks or by the
				// startMeeting result.
				showLoadingDialog(R.string.calling_video);
				requestVideoCall();
				break;
			case R.id.cancel_alarm_btn:
				//取消
				Intent intent = new Intent(v.getContext(), AllClearActivity.class);
				intent.putExtra("alarm", alarmInfo);
				intent.putExtra("type", 3);
				// The cancel screen opens only if CommonUtils.isFastDoubleClick() is false, so a
				// quick second tap does not open it twice.
				if (!CommonUtils.isFastDoubleClick()) {
					startActivity(intent);
				}
				break;
			case R.id.submit_to_btn:
				requestAssigners();
				break;
			default:
				break;
		}
	}

	//获取指派人列表
	private void requestAssigners() {
		// Tapping is turned off until a response arrives so repeated taps cannot send more than
		// one request; both callbacks turn it back on.
		submitToBtn.setClickable(false);
		ApiClient apiClient = ApiClient.getInstance();
		// Uses the token stored by loadAlarmDetail.
		apiClient.subscribe(apiClient.getApiService().getAssignerList(accessToken), null, new ResponseCallback<JsonObject>() {

			@Override
			public void onSuccess(DataRequestType type, JsonObject response) {
				submitToBtn.setClickable(true);
				assigners = new ArrayList<AlarmAssigner>();
				try {
					JSONObject json = new JSONObject(response.toString());
					JSONArray data = json.optJSONArray("data");
					if (data != null && data.length() > 0) {
						for (int i = 0; i < data.length(); i++) {
							// Each array element is turned into text and mapped by Gson to one
							// AlarmAssigner.
							JSONObject assigner = data.optJSONObject(i);
							String assignerString = assigner.toString();
							AlarmAssigner assignee = gson.fromJson(assignerString, AlarmAssigner.class);
							assigners.add(assignee);
						}
					}
					// An empty or missing "data" array leads to the same toast as a network error
					// rather than an empty picker.
					if (assigners == null || assigners.size() <= 0) {
						showToast(getString(R.string.not_get_assigner_list));
					} else {
						Intent intent = new Intent(AlarmDetailActivity.this, AssignToActivity.class);
						intent.putExtra("key_assigner_list", (Serializable) assigners);
						intent.putExtra("alarm_info", alarmInfo);
						// The viewer's uid string is parsed to an int and sent as "forward"; the
						// screen is started with request code 50.
						intent.putExtra("forward", Integer.parseInt(UserInfoHelper.getInstance().getUid()));
						startActivityForResult(intent, 50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError2(DataRequestType type, String errorMessage) {
				submitToBtn.setClickable(true);
				showToast(getString(R.string.not_get_assigner_list));
			}
		});
	}


	/**
	 * 请求视频通话
	 */
	public void requestVideoCall() {
		ApiClient apiClient = ApiClient.getInstance();
		// Sends the invite to targetUid; the "data" string in the reply is used as the meeting id.
		apiClient.subscribe(apiClient.getApiService().sendVideoInvite(accessToken, targetUid), null, new ResponseCallback<JsonObject>() {
			@Override
			public void onSuccess(DataRequestType type, JsonObject response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					meetingId = jsonObject.getString("data");
					// With the camera permission already held, startMeeting runs at once;
					// otherwise it runs from permissionCallback with code 100 using the meetingId
					// field.
					if (AndPermission.hasPermission(AlarmDetailActivity.this, Manifest.permission.CAMERA)) {
						startMeeting(meetingId);
					} else {
						AndPermission.with(AlarmDetailActivity.this).requestCode(100).permission(new String[]{Manifest.permission
																						                            .CAMERA})
								.callback(permissionCallback).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block dismisses the loading dialog whether parsing succeeded or
					// threw.
					dismissLoadingDialog();
				}
			}

			@Override
			public void onError2(DataRequestType type, String errorMessage) {
				dismissLoadingDialog();
				// The server's "对方不在线" message is shown as it is; any other error shows the
				// generic failure text.
				if ("对方不在线".equals(errorMessage)) {
					showToast(errorMessage);
				} else {
					showToast("获取信息失败");
				}
			}
		});
	}

	//打开视频会话界面 建立会话
	public void startMeeting(String meetingNumber) {
		User user = new User();
		user.setDisplayName("myName");
		Meeting meeting = new Meeting(meetingNumber, "");
		// The callback dismisses the loading dialog again and shows a network-error toast only
		// when the result reports failure.
		callManager.a(meeting, user, new com.ainemo.sdk.a.c_2() {

			@Override
			public void a(Meeting meeting, Result result) {
				LogUtils.d("result=========", result.toString());
				dismissLoadingDialog();
				if (!result.isSucceed()) {
					showToast(R.string.video_status_network_error);
				}
			}
		});
	}

}
