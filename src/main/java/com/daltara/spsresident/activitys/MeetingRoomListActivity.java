/*
 * Shows the meeting rooms in a pull-to-refresh grid and joins the video meeting of the room that
 * is tapped. onCreate and every pull request the room list through ApiClient; onSuccess replaces
 * the grid adapter, and both callbacks hide the loading view and end the refresh. A tap stores the
 * room; a room with no password goes straight to the camera check, while a room with a password
 * goes through a password dialog first. Once the camera permission is held or granted under
 * request code 100, joinMeeting hands the room id and password to meetingClient, and its callback
 * closes the loading dialog and shows a toast on failure. The title bar also opens
 * NotifyListActivity and a help popup chosen by loginType.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.ainemo.sdk.b_2;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.User;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.MeetingRoomAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.MeetingRoom;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 视频会议列表
 */
public class MeetingRoomListActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseCallback<JsonObject> {

    private GridView roomGrid;
    private MeetingRoomAdapter roomAdapter;
    private PtrClassicFrameLayout refreshLayout;
    private View loadingView;

    /**
     * Replaced on every load and checked in onDestroy.
     */
    private Observable<JsonObject> notifySubscription;
    private b_2 meetingClient;
    private String selectedRoomId;
    /**
     * Compared with the text typed into the password dialog.
     */
    private String selectedRoomPassword;
    /**
     * Created once and reused for later password prompts.
     */
    private Dialog passwordDialog;
    /**
     * Read by the permission callback, so it must be set before the camera permission is
     * requested.
     */
    private com.daltara.spsresident.bean.MeetingRoom selectedRoom;

    /**
     * Only request code 100, the camera request made in this class, leads to a join.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                joinMeeting(selectedRoom);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // The settings dialog is offered only when the permission has been denied permanently;
            // an ordinary denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(MeetingRoomListActivity.this, deniedPermissions)) {
                OriDialog dialog = new OriDialog(MeetingRoomListActivity.this, null, getString(R.string.need_camera_permission),
                        getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // Opens this package's application details page in system settings, where
                        // the permission can be granted by hand.
                        Intent mIntent = new Intent();
                        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(mIntent);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Read from the "loginType" extra with 0 as the default; only 1 and 2 select a help text, and
     * any other value shows no help popup.
     */
    private int loginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_list);
        meetingClient = b_2.a();
        loginType = getIntent().getIntExtra("loginType", 0);
        initViews();
        loadNotifyList();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.meeting_room_title);
        titleLayout.setTitle(getString(R.string.interaction_video_meeeting), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The notification icon and the help icon below are both placed on the right.
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentNotify = new Intent(v.getContext(), NotifyListActivity.class);
                    startActivity(intentNotify);
                }
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    if (loginType == 1) {
                        FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_interaction), getString(R.string.interaction_video_meeeting));
                    } else if (loginType == 2) {
                        FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_work), getString(R.string.interaction_video_meeeting));
                    }
                }
            }
        });
        loadingView = findViewById(R.id.loading_layout);
        // Stays visible until the first response or error.
        loadingView.setVisibility(View.VISIBLE);
        refreshLayout = findViewById(R.id.rotate_header_list_view_frame);
        setupRefresh(refreshLayout);
        roomGrid = findViewById(R.id.gv_meeting_room);
        roomGrid.setOnItemClickListener(this);
    }

    /**
     * 初始化下拉刷新控件
     *
     * @param refreshLayout 给定下拉刷新控件
     */
    protected void setupRefresh(PtrClassicFrameLayout refreshLayout) {
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadNotifyList();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void loadNotifyList() {
        String userToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // Requests the meeting room list but tags the callbacks with
        // DATA_REQUEST_TYPE_GET_NOTIFY_LIST; the callbacks here do not look at the type.
        notifySubscription =
                client.getApiService().getMeetingRooms(userToken);
        client.subscribe(notifySubscription, DataRequestType.DATA_REQUEST_TYPE_GET_NOTIFY_LIST, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject result) {
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
        List<MeetingRoom> rooms = GsonUtils.jsonToList(result.getAsJsonArray("data"), com.daltara.spsresident.bean.MeetingRoom.class);
        // Every response, including each refresh, replaces the grid with a new adapter.
        roomAdapter = new MeetingRoomAdapter(this, rooms);
        roomGrid.setAdapter(roomAdapter);
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
        // Only a non-empty error message is shown.
        if (!TextUtils.isEmpty(msg))
            showToast(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedRoom = roomAdapter.getMeetingRoom(position);
        if (selectedRoom == null) {
            showToast("会议不存在");
        } else {
            selectedRoomId = selectedRoom.getRoomId();
            selectedRoomPassword = selectedRoom.getPassword();
            // A null or empty password means the room is joined without a prompt.
            if (selectedRoomPassword == null || "".equals(selectedRoomPassword)) {
                if (AndPermission.hasPermission(MeetingRoomListActivity.this, Manifest.permission.CAMERA)) {
                    joinMeeting(selectedRoom);
                } else {
                    AndPermission
                            .with(this)
                            .requestCode(100)
                            .permission(new String[]{Manifest.permission.CAMERA})
                            .callback(permissionCallback)
                            .start();
                }

            } else {
                showPasswordDialog();
            }
        }
    }

    private void joinMeeting(com.daltara.spsresident.bean.MeetingRoom room) {
        // The loading dialog shown here is closed in the join callback whatever the result.
        showLoadingDialog(R.string.joining);
        User user = new User();
        user.setExternalUserId("");
        // The room name is used as the display name and the external user id is left empty.
        user.setDisplayName(room.getName());
        String meetingNumberStr = room.getRoomId();
        String meetingPass = room.getPassword();
        meetingClient.a(new Meeting(meetingNumberStr, meetingPass), user, new com.ainemo.sdk.a.c_2() {
            @Override
            public void a(Meeting meeting, Result result) {
                LogUtils.d("result=========", result.toString());
                dismissLoadingDialog();
                if (result.isSucceed()) {
                } else {
                    showToast(R.string.video_status_network_error);
                }
            }
        });
    }

    /**
     * 显示密码的dialog
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new Dialog(this, R.style.pwdDialog);
        }
        // The content view is set again on every show, so the views and the join listener are
        // fresh and the input starts empty.
        passwordDialog.setContentView(R.layout.dialog_neeting_pwd);
        passwordDialog.setCanceledOnTouchOutside(true);
        View root = passwordDialog.findViewById(R.id.dialog_root);
        // Sized to one third of the screen height and four fifths of its width; for a 1920 by 1080
        // screen that gives 640 by 864.
        root.getLayoutParams().height = DeviceUtils.getScreenHeight(this) / 3;
        root.getLayoutParams().width = DeviceUtils.getScreenWidth(this) * 4 / 5;
        final EditText passwordInput = passwordDialog.findViewById(R.id.et_pass_word);
        Button joinBt = passwordDialog.findViewById(R.id.btn_join_meeting);
        passwordInput.setText("");
        joinBt.setOnClickListener(new View.OnClickListener() {//点击加入会议时
            @Override
            public void onClick(View v) {
                String inputPassword = passwordInput.getText().toString();
                // The typed text must match the stored password exactly; on a mismatch a toast is
                // shown and the dialog stays open.
                if (selectedRoomPassword != null && selectedRoomPassword.equals(inputPassword)) {
                    passwordDialog.dismiss();
                    if (AndPermission.hasPermission(MeetingRoomListActivity.this, Manifest.permission.CAMERA)) {
                        joinMeeting(selectedRoom);
                    } else {
                        AndPermission
                                .with(MeetingRoomListActivity.this)
                                .requestCode(100)
                                .permission(new String[]{Manifest.permission.CAMERA})
                                .callback(permissionCallback)
                                .start();
                    }
                } else {
                    showToast("密码错误");
                }
            }
        });
        passwordDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest request from loadNotifyList is referenced here.
        if (notifySubscription != null)
            notifySubscription.unsubscribeOn(Schedulers.io());
    }
}
