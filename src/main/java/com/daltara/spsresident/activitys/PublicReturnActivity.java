/*
 * Lets the user write a text of up to 200 characters, add at least one picture, voice or video
 * attachment, and send it as a return on the document whose id arrives in the extra document_id.
 * An embedded PicVoiceVideoFragment collects the attachments and reports its three lists through
 * onMediaListsChanged. The send button validates the input, shows a progress dialog and uploads
 * the attachments through UploadUtils. On upload success, submitReturn builds the attachment
 * parameters and posts them together with the text and the access token. The outcome arrives in
 * onSuccess or onError2, which react only to the PUBLIC_RETURN request type.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.fragments.PicVoiceVideoFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.UploadUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicReturnActivity extends BaseActivity implements TextWatcher, ResponseCallback<JsonObject>, PicVoiceVideoFragment.Callback, UploadUtils.OnUploadListener {

    @BindView(R.id.public_return_titlelayout)
    TitleLayout mPublicReturnTitlelayout;
    @BindView(R.id.call_info_notice_content)
    EditText mCallInfoNoticeContent;
    @BindView(R.id.content_count_tv)
    TextView mContentCountTv;
    @BindView(R.id.content_rl)
    RelativeLayout mContentRl;
    @BindView(R.id.traceroute_rootview)
    LinearLayout mTracerouteRootview;
    @BindView(R.id.btn_sign_in)
    TextView mBtnSignIn;
    /**
     * -1 when the starting intent lacked document_id. It is passed to the request unchanged.
     */
    private int documentId;
    private PicVoiceVideoFragment picVoiceVideoFragment;
    /**
     * Upper bound checked by checkInput and shown in the counter as count/200.
     */
    private final int maxContentLength = 200;
    /**
     * The text as it was before the current edit. It is restored when an emoji is typed and is
     * read by afterTextChanged.
     */
    private CharSequence lastText;
    private int selectionStart;
    private int selectionEnd;
    /**
     * These three fields hold the list references the fragment hands over and stay null until it
     * first reports.
     */
    private List<UploadFileInfo> picList;
    private List<UploadFileInfo> voiceList;
    private List<UploadFileInfo> videoList;
    /**
     * Pictures, then voices, then videos, combined for one upload. submitReturn builds its
     * parameters from this list.
     */
    private List<UploadFileInfo> uploadList;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_return);
        // Binding must come before initView, which uses the bound fields. The Unbinder is released
        // in onDestroy.
        unbinder = ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initView() {
        mPublicReturnTitlelayout.setTitle(getString(R.string.pop_caserecord_return),TitleLayout.WhichPlace.CENTER);
        mPublicReturnTitlelayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCallInfoNoticeContent.addTextChangedListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created only once per activity instance. Its callback is this activity,
        // so media changes reach onMediaListsChanged and stopAllMedia.
        if (picVoiceVideoFragment == null) {
            picVoiceVideoFragment = new PicVoiceVideoFragment();
            picVoiceVideoFragment.setCallback(this);
            transaction.replace(R.id.call_info_layout, picVoiceVideoFragment);
            transaction.commit();
        }
    }

    private void initData() {
        documentId = getIntent().getIntExtra("document_id", -1);
    }

    @OnClick({R.id.btn_sign_in})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_in:
                // The keyboard is hidden on every tap. The double-click guard and checkInput then
                // decide whether the upload starts.
                hiddenInput(mCallInfoNoticeContent);
                if (!CommonUtils.isFastDoubleClick()) {
                    if (checkInput()) {
                        showLoadingDialog(R.string.file_uploading);
                        uploadAttachments();
                    }
                }
                break;
        }
    }

    private void uploadAttachments() {
        // Voice playback is stopped before the upload begins.
        picVoiceVideoFragment.stopVoices();
        // The else branch, submitReturn(null), runs only when every list is empty, which
        // checkInput already rejects on the button path.
        if ((picList != null && picList.size() > 0) ||
                (voiceList != null && voiceList.size() > 0) ||
                (videoList != null && videoList.size() > 0)) {
            UploadUtils uploadUtils = new UploadUtils(PublicReturnActivity.this);
            uploadList = new ArrayList<>();
            if (picList != null && picList.size() > 0)
                uploadList.addAll(picList);
            if (voiceList != null && voiceList.size() > 0)
                uploadList.addAll(voiceList);
            if (videoList != null && videoList.size() > 0)
                uploadList.addAll(videoList);
            // Results come back through onUploadSuccess, onUploadFail and onUploadProcess.
            uploadUtils.uploadFilesByAliyunoss(uploadList);
        } else {
            submitReturn(null);
        }
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> uploadFileInfos) {
        submitReturn(uploadFileInfos);
    }

    @Override
    public void onUploadFail() {
        // A failure only closes the dialog and shows a toast. Pressing send again rebuilds the
        // list and uploads it afresh.
        dismissLoadingDialog();
        showToast(R.string.file_upload_fail);
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
        // Replaces the dialog text with upload progress built from the uploaded and total byte
        // counts.
        updateLoadingMessage(UploadUtils.getProcessString(getString(R.string.file_uploading), uploadSize, totalSize));
    }

    /**
     * The three attachment parameters stay null when uploadList is null. Otherwise pictures become
     * a comma-joined URL string, and voices and videos each become a JSON array of objects with
     * url and duration. Example: two pictures with upload URLs a and b and no videos give the
     * picture string a,b, with a trailing comma and the video array [].
     */
    private void submitReturn(List<UploadFileInfo> uploadFileInfos) {
        String uploadPicPath = null;
        String uploadVoicePath = null;
        String uploadVideoPath = null;

        if (uploadList != null) {
            StringBuilder sir = new StringBuilder();
            JSONArray voiceSerialize = new JSONArray();
            JSONArray videoSerialize = new JSONArray();

            for (int i = 0; i < uploadList.size(); i++) {
                UploadFileInfo fileInfo = uploadList.get(i);
                String path = fileInfo.getPath();
                String uploadPath = fileInfo.getUploadUrl();
                // Entries without a local path are skipped entirely, whatever their type.
                if (!TextUtils.isEmpty(path)) {
                    if (fileInfo.getInfoType() == UploadFileInfo.InfoType.PIC) {
                        sir.append(uploadPath);
                        sir.append(",");
                    }

                    if (fileInfo.getInfoType() == UploadFileInfo.InfoType.VOICE) {
                        long duration;
                        // For voices, a stored duration of 0 counts as unknown and is measured
                        // from the local file instead.
                        if (fileInfo.getDuration() != 0)
                            duration = fileInfo.getDuration();
                        else
                            duration = CommonUtils.getVoiceDuration(path);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("url", uploadPath);
                            jsonObject.put("duration", duration);
                            voiceSerialize.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Videos send their stored duration as it is, even when it is 0.
                    if (fileInfo.getInfoType() == UploadFileInfo.InfoType.VIDEO) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("url", uploadPath);
                            jsonObject.put("duration", fileInfo.getDuration());
                            videoSerialize.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            uploadPicPath = sir.toString();
            uploadVoicePath = voiceSerialize.toString();
            uploadVideoPath = videoSerialize.toString();
        }

        // The text is sent as typed. The reply is routed to onSuccess or onError2, tagged with the
        // PUBLIC_RETURN type.
        String token = UserInfoHelper.getInstance().getAccessToken();
        String content = mCallInfoNoticeContent.getText().toString();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().publicReturn(documentId, token, content, uploadPicPath, uploadVoicePath, uploadVideoPath),
                DataRequestType.DATA_REQUEST_TYPE_PUBLIC_RETURN, this);
    }

    /**
     * Checks the text length first, which must be 1 to 200, then requires at least one non-empty
     * attachment list. Each failure shows its own toast and returns false.
     */
    private boolean checkInput() {
        boolean canReturn = false;
        if (mCallInfoNoticeContent.getText().toString().length() < 1 || mCallInfoNoticeContent.getText().toString().length() > maxContentLength) {
            showToast(getString(R.string.content_limit));
        } else if ((picList != null && !picList.isEmpty()) || (voiceList != null && !voiceList.isEmpty()) || (videoList != null && !videoList.isEmpty())) {
            canReturn = true;
        } else {
            showToast(R.string.record_finish_info);
        }
        return canReturn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Kept as a String so it keeps the old text after the editable changes.
        lastText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // When the text contains an emoji, the previous text is put back and the cursor moved to
        // its end. setText runs this watcher again on the restored text.
        if (CommonUtils.isEmoji(charSequence.toString())) {
            showToast(R.string.no_support_emoji_face);
            mCallInfoNoticeContent.setText(lastText);
            mCallInfoNoticeContent.setSelection(mCallInfoNoticeContent.getText().length());
        }
        // The counter shows the length after the change, for example 15/200.
        mContentCountTv.setText(charSequence.length() + "/" + maxContentLength);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        selectionStart = mCallInfoNoticeContent.getSelectionStart();
        selectionEnd = mCallInfoNoticeContent.getSelectionEnd();
        // The check uses the text from before this edit. When that exceeded 200, the range from
        // one before the selection start to the selection end is deleted, and the cursor is set
        // back to the old start.
        if (lastText.length() > maxContentLength) {
            showToast(R.string.input_over_range_tip);
            editable.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart;
            mCallInfoNoticeContent.setText(editable);
            mCallInfoNoticeContent.setSelection(tempSelection);
        }
    }

    @Override
    public void stopAllMedia() {
        // Called by the fragment. Here it only hides the keyboard.
        hiddenInput(mCallInfoNoticeContent);
    }

    @Override
    public void onMediaListsChanged(List<UploadFileInfo> picList, List<UploadFileInfo> voiceList, List<UploadFileInfo> videoList) {
        this.picList = picList;
        this.voiceList = voiceList;
        this.videoList = videoList;
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject data) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_PUBLIC_RETURN) {
            dismissLoadingDialog();
            showToast(R.string.send_success);
            // Result code 20 is returned to the caller before the activity closes.
            setResult(20);
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType type, String errorMsg) {
        // Errors for other request types are ignored here.
        if (type == DataRequestType.DATA_REQUEST_TYPE_PUBLIC_RETURN) {
            dismissLoadingDialog();
            showToast(R.string.send_failure);
        }
    }
}
