/*
 * Builds the sign-in form in code and sends it in two stages. Pictures and videos arrive through
 * PicVoiceVideoFragment's callback. On submit, any files are uploaded first with UploadUtils, and
 * the sign-in is posted through ApiClient only after that succeeds or when there is nothing to
 * upload. One loading dialog covers both stages and closes on upload failure, on a request error
 * or on success; success sets RESULT_OK and closes the screen.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SignInBean;
import com.daltara.spsresident.bean.UploadFileInfo;
import com.daltara.spsresident.fragments.PicVoiceVideoFragment;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.UploadUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily sign-in form for one ward ("data"): a remark with pictures and videos (uploaded first),
 * sent with the place ("location", "address") as a sign of "signType" (1 first sign-in, 2 again,
 * which adds pictures or a video to the day's sign-in). Answers RESULT_OK once posted.
 */
public class SignInActivity extends BaseActivity implements ResponseCallback<JsonObject>, PicVoiceVideoFragment.Callback,
        UploadUtils.OnUploadListener {
    private SignInBean signInBean;
    private EditText remarkEdit;
    /**
     * Latest lists reported by the fragment; null until it first reports, and submit treats null
     * as no files.
     */
    private List<UploadFileInfo> picList;
    private List<UploadFileInfo> videoList;
    /**
     * Files of the current submission. post reads this list, not the list the uploader hands back,
     * so the addresses it sends come from these same objects.
     */
    private List<UploadFileInfo> uploadList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInBean = getIntent().getParcelableExtra("data");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView placeView = new TextView(this);
        // signInBean comes from the "data" extra and is used without a null check, so the screen
        // needs that extra.
        placeView.setText(signInBean.getName() + "\n" + getIntent().getStringExtra("address"));
        layout.addView(placeView);
        remarkEdit = new EditText(this);
        remarkEdit.setHint(R.string.sign_in_remark_hint);
        layout.addView(remarkEdit);
        FrameLayout mediaLayout = new FrameLayout(this);
        // The container gets a fixed id so the transaction at the end of onCreate can place the
        // media fragment in it.
        mediaLayout.setId(R.id.pic_video_layout);
        layout.addView(mediaLayout);
        Button submitButton = new Button(this);
        submitButton.setText(R.string.sign_in_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(submitButton);
        setContentView(layout);
        PicVoiceVideoFragment mediaFragment = new PicVoiceVideoFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the same signType, default 1, that post later sends to the server.
        bundle.putInt("signType", getIntent().getIntExtra("signType", 1));
        mediaFragment.setArguments(bundle);
        mediaFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.pic_video_layout, mediaFragment).commit();
    }

    private void submit() {
        showLoadingDialog(R.string.submitting);
        // Cleared first so that a second submit after a failed upload does not add the same files
        // again.
        uploadList.clear();
        if (picList != null) {
            uploadList.addAll(picList);
        }
        if (videoList != null) {
            uploadList.addAll(videoList);
        }
        // With no files the upload stage is skipped and the form is posted directly; the dialog
        // shown above stays until the reply.
        if (uploadList.isEmpty()) {
            post();
        } else {
            new UploadUtils(this).uploadFilesByAliyunoss(uploadList);
        }
    }

    /**
     * Pictures go as a comma list of their addresses, videos as [{"url":..,"duration":..}].
     */
    private void post() {
        StringBuilder imgs = new StringBuilder();
        JsonArray videos = new JsonArray();
        for (UploadFileInfo info : uploadList) {
            // Only PIC and VIDEO entries produce output here; any other type is skipped.
            if (info.getInfoType() == UploadFileInfo.InfoType.PIC) {
                // The comma goes before every address but the first: addresses a and b give "a,b",
                // one address gives "a", and none gives an empty string.
                imgs.append(imgs.length() == 0 ? "" : ",").append(info.getUploadUrl());
            } else if (info.getInfoType() == UploadFileInfo.InfoType.VIDEO) {
                JsonObject video = new JsonObject();
                video.addProperty("url", info.getUploadUrl());
                video.addProperty("duration", info.getDuration());
                videos.add(video);
            }
        }
        ApiClient apiClient = ApiClient.getInstance();
        // Sends token, signType, ward id, location, address, both media strings and the remark;
        // the reply comes back to onSuccess or onError2 on this activity.
        apiClient.subscribe(apiClient.getApiService().submitPupilSign(UserInfoHelper.getInstance().getAccessToken(),
                getIntent().getIntExtra("signType", 1), signInBean.getId(),
                getIntent().getStringExtra("location"), getIntent().getStringExtra("address"),
                imgs.toString(), videos.toString(), remarkEdit.getText().toString()), DataRequestType.DATA_REQUEST_TYPE_POST_SIGN_INFO, this);
    }

    @Override
    public void stopAllMedia() {
        // Here it only hides the keyboard opened by the remark field; this screen plays no media
        // of its own.
        hiddenInput(remarkEdit);
    }

    @Override
    public void onMediaListsChanged(List<UploadFileInfo> image, List<UploadFileInfo> voice, List<UploadFileInfo> video) {
        // The voice list is ignored, so recordings never reach the upload or the post.
        picList = image;
        videoList = video;
    }

    @Override
    public void onUploadSuccess(List<UploadFileInfo> resultList) {
        // The returned list is not used; post reads uploadList instead.
        post();
    }

    @Override
    public void onUploadFail() {
        // Nothing is posted; the user can tap submit again, which rebuilds uploadList.
        dismissLoadingDialog();
        showToast(R.string.file_upload_fail);
    }

    @Override
    public void onUploadProcess(long uploadSize, long totalSize) {
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject data) {
        dismissLoadingDialog();
        showToast(R.string.submit_success);
        // Tells the caller the sign-in was accepted before the screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError2(DataRequestType type, String message) {
        dismissLoadingDialog();
        // The server's message is shown as is and the form stays open for another try.
        showToast(message);
    }
}
