/*
 * Handles an incoming one-to-one call described by a NotifyInfoBean under "meetingNotice".
 * onCreate shows the caller's avatar and name and starts a ringtone. Declining stops the ring,
 * reports leaving to the server and closes the screen. Answering stops the ring, makes sure camera
 * permission is granted (request code 100), shows a waiting dialog and calls joinMeeting.
 * joinMeeting queues a ten-second timeout and hands the room to videoClient. Whichever comes
 * first, the SDK callback or the timeout, closes the screen; the shared answered flag keeps the
 * timeout from acting once the callback has run.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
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
import com.daltara.spsresident.bean.NotifyInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.MediaPlayAssetsFileTools;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.RoundedImageView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 单呼处理界面
 */
public class P2PMeetingActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView callerHead;
    private TextView callerName;

    private NotifyInfoBean notifyInfo;
    // 是否已接听
    boolean answered = false;

    private b_2 videoClient = b_2.a();
    //超时handler
    private final MeetingHandler handler = new MeetingHandler(this);

    /**
     * Holds the activity through a WeakReference so a queued timeout does not keep a finished
     * activity alive; messages are dropped once the activity has been collected.
     */
    private static class MeetingHandler extends Handler {
        private final WeakReference<P2PMeetingActivity> activityRef;

        private MeetingHandler(P2PMeetingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                activityRef.get().handleTimeout(msg);
            }

        }
    }

    /**
     * The what code of the only message this handler is sent (0x100 = 256); handleTimeout ignores
     * messages with any other code.
     */
    private final int timeoutMessage = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p2pmeeting);

        readIntent();
        bindViews();

        playRingtone();
    }

    public void readIntent() {
        // The "meetingNotice" extra is required: bindViews, joinMeeting and reportLeave all read
        // notifyInfo without a null check.
        notifyInfo = getIntent().getParcelableExtra("meetingNotice");
    }

    public void bindViews() {
        callerHead = findViewById(R.id.caller_head);
        GlideUtils.loadImage(this, notifyInfo.getInvitericon(), callerHead);
        callerName = findViewById(R.id.caller_name);
        callerName.setText(notifyInfo.getInviter());
        findViewById(R.id.p2p_meeting_leave_submit).setOnClickListener(this);
        findViewById(R.id.p2p_meeting_answer_submit).setOnClickListener(this);
    }

    /**
     * 开始播放
     */
    public void playRingtone() {
        try {
            // If the asset cannot be opened, the IOException is only printed and the call screen
            // stays up without sound.
            AssetFileDescriptor fileDescriptor = getAssets().openFd("asound_call.mp3");
            MediaPlayAssetsFileTools.getInstance().playVoice(fileDescriptor, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stopRingtone() {
        // Called on decline, on answer and again in onDestroy, so the ring is stopped on every
        // exit path.
        MediaPlayAssetsFileTools.getInstance().stop();
    }

    public void joinMeeting() {
        //设置超时
        handler.sendEmptyMessageDelayed(timeoutMessage, 10000);

        String roomid = notifyInfo.getRoomidstr();
        Log.i("params", "roomid=" + roomid);
        User user = new User();
        user.setDisplayName("myName");
        // Builds a Meeting from the room id and an empty second argument, and passes it with a
        // fixed display name to videoClient.a together with the result callback.
        videoClient.a(new Meeting(roomid, ""),
                user, new com.ainemo.sdk.a.c_2() {
            @Override
            public void a(Meeting meet, Result result) {
                LogUtils.d("result=========", result == null ? "" : result.toString());
                // Set before the result is checked, so a failed result also stops the timeout from
                // showing a second toast.
                answered = true;
                // A null result counts as neither success nor failure: no toast, but the screen
                // still closes.
                if (result != null && !result.isSucceed()) {
                    showToast(R.string.video_status_network_error);
                }
                // The callback can arrive after the activity is gone; the dialog and finish calls
                // are skipped in that case.
                if (!isDestroyed()) {
                    dismissLoadingDialog();
                    finish();
                }
            }
        });
    }

    private void handleTimeout(Message msg) {
        if (isDestroyed()) {
            return;
        }
        // For example, with no callback within 10 s, answered is still false, so the user sees the
        // network error toast and the screen closes.
        if (msg.what == timeoutMessage && !answered) {
            showToast(R.string.video_status_network_error);
            dismissLoadingDialog();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRingtone();
        //移除超时消息，防止内存泄漏
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 汇报离开会议
     */
    public void reportLeave() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String roomId = notifyInfo.getRoomidstr();
        String inviteId = notifyInfo.getInviterid();

        ApiClient apiClient = ApiClient.getInstance();
        // Sent with no request type; both callbacks are empty, so the result of the leave report
        // is ignored.
        apiClient.subscribe(apiClient.getApiService()
                .leaveMeeting(accessToken, inviteId, roomId), null
                , new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(DataRequestType type, JsonObject apiResponse) {

                    }

                    @Override
                    public void onError2(DataRequestType type, String error) {

                    }
                });
    }

    //定义权限回调
    private PermissionListener permissionCallback =
            new PermissionListener() {
                //接受授权
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> perms) {
                    // Only the code used in onClick (100) leads to joining; other request codes
                    // are ignored.
                    if (requestCode == 100) {
                        showLoadingDialog(R.string.wait_answer);
                        joinMeeting();
                    }
                }

                //拒绝授权
                @Override
                public void onFailed(int requestCode, @NonNull List<String> perms) {
                    // A plain denial does nothing; only a permanent denial opens the dialog, whose
                    // confirm button sends the user to this app's system settings page.
                    if (AndPermission.hasAlwaysDeniedPermission(P2PMeetingActivity.this, perms)) {
                        OriDialog dialog = new OriDialog(P2PMeetingActivity.this, null, P2PMeetingActivity.this.getString(R.string.need_camera_permission)
                                , P2PMeetingActivity.this.getString(R.string.goto_setting),P2PMeetingActivity.this.getString(R.string.dialog_cancel));
                        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                                                           @Override
                                                           public void onClickEnter() {
                                                               Intent intent = new Intent();
                                                               intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                               // The "package" URI with this app's package name
                                                               // makes the settings screen open the page for this
                                                               // app.
                                                               Uri uri = Uri.fromParts("package", P2PMeetingActivity.this.getPackageName(), null);
                                                               intent.setData(uri);
                                                               P2PMeetingActivity.this.startActivity(intent);
                                                           }
                                                       }
                        );
                        dialog.show();
                    }
                }
            };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p2p_meeting_leave_submit:
                // 拒绝呼叫
                stopRingtone();
                // Declining reports leaving to the server before closing; answering never calls
                // reportLeave.
                reportLeave();
                finish();
                break;
            case R.id.p2p_meeting_answer_submit:
                // 接受呼叫
                stopRingtone();
                // With the camera already granted, the join starts at once; otherwise it starts
                // later from permissionCallback.onSucceed.
                if (AndPermission.hasPermission(this, Manifest
                                .permission.CAMERA)) {
                    showLoadingDialog(R.string.wait_answer);
                    joinMeeting();
                } else {
                    AndPermission.with(this).requestCode(100).permission(new String[]{Manifest
                                    .permission.CAMERA})
                            .callback(permissionCallback).start();
                }
                break;
            default:
                break;
        }
    }
}
