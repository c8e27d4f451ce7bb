/*
 * Collects a written result, optional reward points and attached media for one alarm, then submits
 * them through ApiClient. Submitting first validates the points. If PicVoiceVideoFragment has
 * reported any pictures, voice clips or videos, they are uploaded through UploadUtils, whose
 * success callback leads into submitResult. With no attachments, submitResult is called straight
 * away with null. The media lists are held only as the references the fragment last passed through
 * onMediaListsChanged. The intent's "type" value of 1 switches the title and checkbox wording
 * between alarm and report.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.http.HttpHelper;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.fragments.PicVoiceVideoFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警处理结果提交界面
 */
public class AllClearActivity extends BaseActivity implements View.OnClickListener, UploadUtils.OnUploadListener, PicVoiceVideoFragment.Callback {

    private LinearLayout sendResultLayout;
    private Button sendResultButton;
    private Button sendCancelButton;
    private CheckBox encourageCheckBox;
    private View pointsLayout;
    private EditText resultEditText;
    private EditText pointsEditText; // 奖励积分
    /**
     * Read from the intent extra "type". A missing extra gives -1, which gets the report wording,
     * like any value other than 1.
     */
    private int type;
    /**
     * Set on every send click: the validated value when the reward checkbox is ticked, otherwise
     * 0. submitResult then sends it with the request.
     */
    private int points;

    // 图片 语音 视频文件显示的Fragment
    private PicVoiceVideoFragment picVoiceVideoFragment;
    private List<UploadFileInfo> picFiles;
    private List<UploadFileInfo> voiceFiles;
    private List<UploadFileInfo> videoFiles;
    /**
     * Pictures, then voice clips, then videos, combined into one list for a single upload call.
     */
    private List<UploadFileInfo> uploadFiles;
    private HttpHelper loadingDialog;
    private AlarmInfo alarmInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_clear);
        // getExtras() is read without a null check, so the screen expects to be started with an
        // "alarm" extra.
        alarmInfo = (AlarmInfo) getIntent().getExtras().get("alarm"); // 报警信息
        type = getIntent().getIntExtra("type", -1);
        initViews();
    }

    /**
     * 初始化界面和事件
     */
    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_all_clear);
        if(type==1){
            titleLayout.setTitle(getResources().getString(R.string.alert_deal_alarm), TitleLayout.WhichPlace.CENTER);
        }else{
            titleLayout.setTitle(getResources().getString(R.string.alert_deal_report), TitleLayout.WhichPlace.CENTER);
        }

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created and attached only while the field is still null. It reports
        // media changes back through the Callback interface set here.
        if(picVoiceVideoFragment == null){
            picVoiceVideoFragment = new PicVoiceVideoFragment();
            picVoiceVideoFragment.setCallback(this);
            fragmentTransaction.replace(R.id.call_info_layout,picVoiceVideoFragment);
            fragmentTransaction.commit();
        }
        resultEditText = findViewById(R.id.input_result_et);
        sendResultLayout = findViewById(R.id.send_result_ll);
        sendResultLayout.setOnClickListener(this);

        sendResultButton = findViewById(R.id.send_result_btn);
        sendResultButton.setOnClickListener(this);

        sendCancelButton = findViewById(R.id.send_cancel_btn);
        sendCancelButton.setOnClickListener(this);

        encourageCheckBox = findViewById(R.id.encourage_cb);
        if(type == 1){
            encourageCheckBox.setText(R.string.encourage_user);
        }else {
            encourageCheckBox.setText(R.string.encourage_reporter);
        }
        pointsEditText = findViewById(R.id.points_et); // 积分数值
        pointsLayout = findViewById(R.id.points_layout);

        // The points input is visible only while the reward checkbox is ticked.
        encourageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pointsLayout.setVisibility(View.VISIBLE);
                } else {
                    pointsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send_result_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    if(encourageCheckBox.isChecked()){ // 发送积分
                        if(TextUtils.isEmpty(pointsEditText.getText())) {
                            ToastUtils.ToastShort(view.getContext(), R.string.please_input_points);
                            return;
                        }
                        points = Integer.parseInt(pointsEditText.getText().toString());
                        // Accepted points run from 50 to 200 inclusive. A value of 40 or 250 shows
                        // the range toast and stops the submit.
                        if(points < 50 || points >200 ) {
                            ToastUtils.ToastShort(view.getContext(), R.string.encourage_point_range_tip);
                            return;
                        }
                    }else{  // 不发送积分
                        points = 0;
                    }
                    uploadAttachments(); // 上传附件
                }
                break;
            case R.id.send_cancel_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    finish();
                }              // 取消
                break;
        }

    }

    /**
     * 上传附件
     */
    private void uploadAttachments() {
        // An upload starts only when at least one of the three lists is non-empty. Otherwise the
        // result is submitted with no attachment URLs.
        if((picFiles != null && picFiles.size() > 0) || (voiceFiles != null && voiceFiles.size() > 0) || (videoFiles != null && videoFiles.size() > 0)){
            UploadUtils uploadUtils = new UploadUtils(this);
            uploadFiles = new ArrayList<>();
            if(picFiles != null && picFiles.size() > 0) {
                uploadFiles.addAll(picFiles);
            }
            if(voiceFiles != null && voiceFiles.size() > 0) {
                uploadFiles.addAll(voiceFiles);
            }
            if(videoFiles != null && videoFiles.size() > 0) {
                uploadFiles.addAll(videoFiles);
            }
            // The loading dialog is shown only on the upload path. Its message is updated through
            // onUploadProcess and dismissed by the submit callbacks or onUploadFail.
            showLoadingDialog(R.string.file_uploading);
            uploadUtils.uploadFilesByAliyunoss(uploadFiles);
        }else{
            submitResult(null);
        }
    }

    /**
     * 提交报警结果
     */
    public void submitResult(List<UploadFileInfo> uploadFiles) {
        // Builds three request fields from the uploaded files. Picture URLs are joined with a
        // trailing comma: two pictures give "u1,u2,". Voice clips and videos each become a JSON
        // array of {url, duration} objects. With null input, all three stay empty: "" for pictures
        // and "[]" for the arrays.
        StringBuilder picUrlStringBuilder  = new StringBuilder();
        JSONArray voiceJSONArray = new JSONArray();
        JSONArray videoJSONArray = new JSONArray();
        if(uploadFiles != null){
            for (int i = 0; i < uploadFiles.size(); i ++){
                UploadFileInfo uploadFileInfo = uploadFiles.get(i);
                String path = uploadFileInfo.getPath();
                String url = uploadFileInfo.getUploadUrl();
                // Files with no upload URL are skipped, as are files with an empty local path, so
                // only files that were both recorded and uploaded are sent.
                if(TextUtils.isEmpty(url)){continue; }
                int duration = uploadFileInfo.getDuration();
                // 获取图片路径
                if (uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.PIC && !TextUtils.isEmpty(path)) {
                    picUrlStringBuilder.append(url);
                    picUrlStringBuilder.append(",");
                }

                if (uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.VOICE && !TextUtils.isEmpty(path)) {
                    long voiceTimeLong = 0;
                    // A stored duration of 0 is treated as unknown, so the clip length is read
                    // from the local file instead.
                    if(uploadFileInfo.getDuration() != 0) {
                        voiceTimeLong = uploadFileInfo.getDuration();
                    }else{
                        voiceTimeLong = CommonUtils.getVoiceDuration(path);
                    }
                    try {
                        JSONObject voiceObject = new JSONObject();
                        voiceObject.put("url", url);
                        voiceObject.put("duration", voiceTimeLong);
                        voiceJSONArray.put(voiceObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (uploadFileInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO && !TextUtils.isEmpty(path)) {
                    try {
                        JSONObject voiceObject = new JSONObject();
                        voiceObject.put("url", url);
                        // Videos always send their stored duration, even when that duration is 0.
                        voiceObject.put("duration", duration);
                        videoJSONArray.put(voiceObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String picUrls = picUrlStringBuilder.toString();
        String voiceArray = voiceJSONArray.toString();
        String videoArray = videoJSONArray.toString();
        if(loadingDialog == null){
            loadingDialog = new HttpHelper(this);
        }

        String token = UserInfoHelper.getInstance().getAccessToken();
        String result = resultEditText.getText().toString();
        // The alarm id is sent as a string. points is the value set by the latest send click.
        String alarmId = String.valueOf(alarmInfo.getId());
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().submitDealResult(token, alarmId, result, picUrls, voiceArray, videoArray, points), null, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(DataRequestType type, JsonObject result) {
                // Success closes the screen after the toast. An error dismisses the dialog but
                // keeps the screen open, so the user can retry.
                dismissLoadingDialog();
                ToastUtils.ToastShort(AllClearActivity.this, R.string.submit_success);
                finish();
            }

            @Override
            public void onError2(DataRequestType type, String errString) {
                dismissLoadingDialog();
                ToastUtils.ToastShort(AllClearActivity.this, errString);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists cleared here are the same objects the fragment passed in onMediaListsChanged,
        // not copies.
        if(picFiles != null) picFiles.clear();
        if(voiceFiles != null) voiceFiles.clear();
        if(videoFiles != null) videoFiles.clear();
    }

    @Override
    public void stopAllMedia() {
        // Hides the keyboard of the result input. No media is stopped here.
        hiddenInput(resultEditText);
    }

    @Override
    public void onMediaListsChanged(List<UploadFileInfo> picFiles, List<UploadFileInfo> voiceFiles, List<UploadFileInfo> videoFiles) {
        this.picFiles = picFiles;
        this.voiceFiles = voiceFiles;
        this.videoFiles = videoFiles;
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfoList) {
        // Receives the uploaded file records, each with its upload URL, and continues into
        // submitResult.
        submitResult(uploadFileInfoList);
    }

    @Override
    public void onUploadFail() {
        dismissLoadingDialog();
        showToast(getString(R.string.file_upload_failed));
    }

    @Override
    public void onUploadProcess(long totalSize, long progress) {
        updateLoadingMessage(UploadUtils.getProcessString(getString(R.string.file_uploading),totalSize, progress));
    }
}
