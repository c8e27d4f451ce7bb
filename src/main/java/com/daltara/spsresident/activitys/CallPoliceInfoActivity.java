/*
 * Collects a report of type 1, 2 or 3 from the launching intent, attaches the user's position and
 * sends it to the server. onCreate hosts a PicVoiceVideoFragment, whose onMediaListsChanged
 * callback keeps the chosen picture, voice and video lists, and requests coarse location so the
 * AMap client can fill location and address. The send button runs a per-type check, then submit
 * uploads any media through UploadUtils. onUploadSuccess, or submit itself when there are no
 * files, calls submitReport, whose reply arrives in onSuccess or onError2. One loading dialog
 * spans both the upload and the report request.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.fragments.PicVoiceVideoFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:填写报警信息界面 以及提交报警
 */
public class CallPoliceInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        AMapLocationListener, ResponseCallback<JsonObject>, PicVoiceVideoFragment.Callback,
        UploadUtils.OnUploadListener {

    /**
     * Read from the "call_police_type" extra, -1 when absent. Values 1, 2 and 3 each get their own
     * labels and send check; any other value keeps the layout defaults, skips the check and is
     * sent with the police_report account type.
     */
    private int callPoliceType; //报警类型
    /**
     * From the "alert_id" extra. -1 means none, and submitReport then sends null instead of the
     * number as a string, so 42 is sent as "42".
     */
    private int alertId;//报警事件编号

    private TitleLayout titleLayout;

    private TextView contentText;
    private View contentStarView;
    private EditText noticeEdit;
    private TextView contentCountView;
    private LinearLayout callInfoLayout;
    private TextView signInButton;

    private PicVoiceVideoFragment picVoiceVideoFragment;

    /**
     * Set on every text change and sent as the report's text; it stays null if the user never
     * types.
     */
    private String currentText; //文本框输入的内容
    private String lastText;//用于记录上一次的内容

    private AMapLocationClient locationClient;

    /**
     * These three hold the lists handed over by the fragment and stay null until it first reports
     * a change.
     */
    private List<UploadFileInfo> picList;
    private List<UploadFileInfo> voiceList;
    private List<UploadFileInfo> videoList;

    /**
     * Picture, voice and video entries of the current submit, in that order, or null when the
     * submit has no files; submitReport builds the links from this list.
     */
    private List<UploadFileInfo> uploadList;

    /**
     * "longitude,latitude" from the latest successful fix; submit refuses to send while it is
     * still empty.
     */
    private String location;
    /**
     * Starts as the reporter_location_null text and is replaced on each successful fix.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callpolice_info);

        initIntentData();
        initViews();
        updateTitleByType();
        checkLocationPermission();
    }

    private void initIntentData() {
        callPoliceType = getIntent().getIntExtra("call_police_type", -1);
        alertId = getIntent().getIntExtra("alert_id", -1);
    }

    /**
     * init views
     */
    private void initViews() {
        titleLayout = findViewById(R.id.callpolice_title_layout);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentText = findViewById(R.id.content);
        contentStarView = findViewById(R.id.content_star_tv);
        noticeEdit = findViewById(R.id.call_info_notice_content);
        noticeEdit.addTextChangedListener(this);
        contentCountView = findViewById(R.id.content_count_tv);
        callInfoLayout = findViewById(R.id.call_info_layout);
        signInButton = findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(this);
        findViewById(R.id.traceroute_view).setOnClickListener(this);

        // The fragment fills call_info_layout and reports media changes and playback events back
        // through setCallback(this).
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fmTransaction = fm.beginTransaction();
        if (picVoiceVideoFragment == null) {
            picVoiceVideoFragment = new PicVoiceVideoFragment();
            picVoiceVideoFragment.setCallback(this);
            fmTransaction.replace(R.id.call_info_layout, picVoiceVideoFragment);
            fmTransaction.commit();
        }
    }

    /**
     * 根据数据类型显示不同界面
     */
    private void updateTitleByType() {
        // Only adjusts labels and hints; the per-type rules for what must be filled live in
        // onClick.
        switch (callPoliceType) {
            case 1:
                titleLayout.setTitle(getString(R.string.call_police), TitleLayout.WhichPlace.CENTER);
                contentText.setText(getString(R.string.report_alert_desc));
                contentText.setVisibility(View.GONE);
                contentStarView.setVisibility(View.GONE);
                noticeEdit.setGravity(Gravity.LEFT);
                noticeEdit.setHint(getString(R.string.call_police_notice));
                signInButton.setText(getString(R.string.send_call_police));
                break;
            case 2:
                titleLayout.setTitle(getString(R.string.tab_micro_report_record), TitleLayout.WhichPlace.CENTER);
                contentText.setText(getString(R.string.content_notice));
                noticeEdit.setHint(getString(R.string.input_content_notice));
                signInButton.setText(getString(R.string.send));
                break;
            case 3:
                titleLayout.setTitle(getString(R.string.call_police_random), TitleLayout.WhichPlace.CENTER);
                contentText.setText(getString(R.string.report_title_desc));
                noticeEdit.setHint(getString(R.string.input_report_content));
                signInButton.setText(getString(R.string.send));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client, which otherwise keeps reporting at its interval; the client
        // is null when permission was never granted.
        if (locationClient != null)
            locationClient.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();
        // On an emoji the previous text is restored and the cursor moved to its end. setText fires
        // this watcher again, so currentText holds the restored text before afterTextChanged reads
        // it.
        if (CommonUtils.isEmoji(currentText)) {
            showToast(R.string.no_support_emoji_face);
            noticeEdit.setText(lastText);
            noticeEdit.setSelection(noticeEdit.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the length against 200, for example 37 characters gives "37/200"; the toast fires
        // only when the length is exactly 200.
        contentCountView.setText(currentText.length() + "/200");
        if (currentText.length() == 200) {
            showToast(getString(R.string.words_max));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.traceroute_view:
                hiddenInput(noticeEdit);
                break;
            case R.id.btn_sign_in:
                // Ignores a quick second tap so the report is not sent twice.
                if (CommonUtils.isFastDoubleClick())
                    return;
                //提交报警时如果没有任何描述内容会提示请添加报警描述
                if (callPoliceType == 1) {
                    if ((picList == null || picList.isEmpty()) && (voiceList == null || voiceList.isEmpty())
                            && (videoList == null || videoList.isEmpty())) {
                        showToast(R.string.please_finish_call_police_info);
                        return;
                    }
                } else if (callPoliceType == 3) { //输入内容为必填 1-200
                    // The trimmed length must lie in 1..200, so text made only of spaces fails.
                    if (noticeEdit.getText().toString().trim().length() < 1 || noticeEdit.getText().toString().trim().length() > 200) {
                        showToast(R.string.content_long_limit);
                        return;
                    }
                } else if (callPoliceType == 2) { //文件和输入内容不能全部为空
                    if ((picList == null || picList.isEmpty()) && (voiceList == null || voiceList.isEmpty())
                            && (videoList == null || videoList.isEmpty())
                            && TextUtils.isEmpty(noticeEdit.getText().toString().trim())) {
                        showToast(R.string.content_long_limit);
                        return;
                    }
                }
                // Reached for any type that passed its check, including types that have no check.
                submit();
                break;
        }
    }

    @Override
    public void stopAllMedia() {
        hiddenInput(noticeEdit);
    }

    @Override
    public void onMediaListsChanged(List<UploadFileInfo> pics, List<UploadFileInfo> voices, List<UploadFileInfo> videos) {
        this.picList = pics;
        this.voiceList = voices;
        this.videoList = videos;
    }

    /**
     * Handles the answer to the request made with code 100 in checkLocationPermission; only a
     * grant with that code starts locating.
     */
    private PermissionListener permissionCallback = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only when the user chose not to be asked again does a dialog offer the app's
            // settings page; a plain denial shows nothing, and submit will still refuse because it
            // checks the permission again.
            if (AndPermission.hasAlwaysDeniedPermission(CallPoliceInfoActivity.this, deniedPermissions)) {
                OriDialog dialog = new OriDialog(CallPoliceInfoActivity.this, null
                        , getString(R.string.need_location_permission), getString(R.string.go_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // A "package:" URI naming this app makes the settings action open this
                        // app's own details page.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                dialog.hideTitle();
                dialog.show();

            }
        }
    };

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        // Set first so address is never null; a successful fix overwrites it.
        address = getString(R.string.reporter_location_null);
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        } else {//请求获取地理位置权限
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(permissionCallback)
                    .start();
        }
    }

    /**
     * 获取定位
     */
    private void startLocation() {
        // Builds a new client on each call; it runs from onCreate when permission is already
        // granted, otherwise from the permission callback.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // Asks AMap to resolve the street address along with the coordinates, which
        // onLocationChanged stores in address.
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption);
        // Locating keeps running at the set interval, so location and address follow the user
        // until onDestroy stops the client.
        locationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息设置
                location = String.valueOf(aMapLocation.getLongitude()) + "," + String.valueOf(aMapLocation.getLatitude());
                address = aMapLocation.getAddress();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Checked again here because the user may have denied the permission in onCreate or
        // revoked it since.
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Empty until the first successful fix, so a tap right after opening only shows a wait
            // message.
            if (TextUtils.isEmpty(location)) {//地理位置
                showToast(R.string.location_now);
            } else {
                // Stops voice playback in the fragment before sending.
                picVoiceVideoFragment.stopVoices();
                // The dialog is closed only in onUploadFail, onSuccess or onError2. A
                // successful upload goes straight on to submitReport with the dialog still open.
                showLoadingDialog(R.string.file_uploading);
                // If any list has entries, the files go up first and submitReport waits for
                // onUploadSuccess.
                if ((picList != null && picList.size() > 0) || (voiceList != null && voiceList.size() > 0)
                        || (videoList != null && videoList.size() > 0)) {//有文件提交
                    UploadUtils utils = new UploadUtils(this);
                    // A new list on each submit, so entries from an earlier failed attempt are not
                    // added twice.
                    uploadList = new ArrayList<>();
                    if (picList != null && picList.size() > 0) {
                        uploadList.addAll(picList);
                    }
                    if (voiceList != null && voiceList.size() > 0) {
                        uploadList.addAll(voiceList);
                    }
                    if (videoList != null && videoList.size() > 0) {
                        uploadList.addAll(videoList);
                    }
                    utils.uploadFilesByAliyunoss(uploadList);
                } else {//无文件，直接提交
                    uploadList = null;
                    // uploadList is cleared first so that submitReport sends null for all three
                    // link values.
                    submitReport(null);
                }
            }
        } else {
            showToast(R.string.open_location);
        }
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> fileInfos) {
        //文件上传成功回调
        //提交
        submitReport(fileInfos);
    }

    @Override
    public void onUploadFail() {
        // Nothing reaches the report endpoint after a failed upload; the user can tap send again.
        dismissLoadingDialog();
        showToast(R.string.file_upload_fail);
    }

    @Override
    public void onUploadProcess(long currentSize, long totalSize) {
        //上传进度
        updateLoadingMessage(UploadUtils.getProcessString(getString(R.string.file_uploading), currentSize, totalSize));
    }

    /**
     * 提交报警信息
     */
    private void submitReport(List<UploadFileInfo> fileInfos) {
        String keys = null;//图片链接
        String voiceInfos = null;//录音链接
        String videoInfos = null;//视频链接

        // uploadList is null when the current submit has no files. In that case the three link
        // parameters are sent as null.
        if (uploadList != null) {
            StringBuilder sb = new StringBuilder();
            JSONArray voiceArray = new JSONArray();
            JSONArray videoArray = new JSONArray();
            // Builds the links from uploadList, reading each entry's upload URL; entries with an
            // empty local path are skipped entirely.
            for (int i = 0; i < uploadList.size(); i++) {
                UploadFileInfo info = uploadList.get(i);
                String path = info.getPath();
                String url = info.getUploadUrl();
                if (TextUtils.isEmpty(path))
                    continue;
                if (info.getInfoType() == UploadFileInfo.InfoType.PIC) {
                    // Each picture URL is followed by a comma, so two pictures give "u1,u2," and
                    // no pictures give an empty string.
                    sb.append(url).append(",");
                }
                if (info.getInfoType() == UploadFileInfo.InfoType.VOICE) {
                    // A stored duration of 0 falls back to measuring the local voice file.
                    long duration = info.getDuration() != 0 ? info.getDuration() : CommonUtils.getVoiceDuration(path);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("url", url);
                        object.put("duration", duration);
                        voiceArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (info.getInfoType() == UploadFileInfo.InfoType.VIDEO) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("url", url);
                        // Video entries send their stored duration as is, even when it is 0.
                        object.put("duration", info.getDuration());
                        videoArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With files present, voiceInfos and videoInfos are JSON arrays, and "[]" when that
            // kind has no entries.
            keys = sb.toString();
            voiceInfos = voiceArray.toString();
            videoInfos = videoArray.toString();
        }

        String accessToken = UserInfoHelper.getInstance().getAccessToken();

        String accountType = null;
        // Types 1 and 3 have their own account type; type 2 and any other value use police_report.
        if (callPoliceType == 1)
            accountType = getString(R.string.resident_callpolice);
        else if (callPoliceType == 3)
            accountType = getString(R.string.resident_report);
        else
            accountType = getString(R.string.police_report);

        ApiClient apiClient = ApiClient.getInstance();
        // The reply returns to onSuccess or onError2 with the callpolice request type; currentText
        // is the raw typed text, not the trimmed value used in the checks.
        apiClient.subscribe(apiClient.getApiService().callPolice(accessToken, callPoliceType, alertId != -1 ? ("" + alertId) : null, location, address, keys, voiceInfos, videoInfos, accountType, currentText), DataRequestType.DATA_REQUEST_TYPE_CALLPOLICE, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        // The report was accepted, so the dialog closes, a toast confirms and the screen closes.
        dismissLoadingDialog();
        showToast(R.string.send_success);
        finish();
    }

    @Override
    public void onError2(DataRequestType type, String message) {
        // Any failure shows a generic network message and keeps the screen open for another try;
        // the server's message is not shown.
        dismissLoadingDialog();
        showToast(R.string.network_error);
    }
}
