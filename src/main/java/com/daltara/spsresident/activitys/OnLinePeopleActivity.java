/*
 * Lists people of one hotline type in the user's community whose location records were updated in
 * the last 30 seconds, and starts a video call with the person the user taps. loadData searches a
 * remote table, using the key and table ids from MapConfig, and parseData filters the records. A
 * tap shows a loading dialog and sends a video invite with this activity as the callback.
 * onSuccess passes the reply to onInviteSent, which reads the meeting id and either starts the
 * call at once or first asks for camera permission with request code 200. onError2 closes the
 * loading dialog and shows a toast.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.ainemo.sdk.b_2;
import com.ainemo.sdk.model.Meeting;
import com.ainemo.sdk.model.Result;
import com.ainemo.sdk.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.OnLinePeopleAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.OnlinePolice;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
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
 * 文件描述：热线视频--警察、社区人员在线
 */

public class OnLinePeopleActivity extends BaseSwipeRefreshActivity implements ResponseCallback {
    private Gson gson;
    /**
     * Taken from the "hotline_type" extra, or -1 if it is absent; only 2, 3 and 5 set a title and
     * help text, and any other value leaves both unset.
     */
    private int hotlineType;
    /**
     * Rebuilt from scratch on every parse.
     */
    private ArrayList<OnlinePolice> onlinePolices;
    private b_2 meetingService;
    /**
     * Set by onInviteSent and read by the permission listener after a grant, so the id is still
     * available after the asynchronous permission request.
     */
    private String meetingId;
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 200 matches the request code used in onInviteSent; results with any other code are
            // ignored.
            if (requestCode == 200) {
                startVideoCall(meetingId);
            }

        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == 200) {
                dismissLoadingDialog();
                // The dialog has no title; its confirm button opens this app's details page in
                // system settings.
                final OriDialog oriDialog = new OriDialog(OnLinePeopleActivity.this,null,getString(R.string.need_camera_permission),getString(R.string.go_setting),getString(R.string.dialog_cancel));
                oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package" scheme URI that
                        // carries the app's package name.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                oriDialog.hideTitle();
                oriDialog.show();
            }

        }
    };


    @Override
    public void onSuccess(DataRequestType dataType, Object response) {
        // In this class only inviteUser subscribes with this activity, so each response here is
        // treated as an invite result.
        JsonObject apiResponse = (JsonObject) response;
        onInviteSent(dataType, apiResponse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; loadData later puts it into the search filter.
        hotlineType = getIntent().getIntExtra("hotline_type",-1);
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // meetingService is obtained here, before any tap can reach startVideoCall.
        meetingService = b_2.a();
        if(hotlineType==2){
            titleLayout.setTitle(getString(R.string.hot_line_police), TitleLayout.WhichPlace.CENTER);
        }else if(hotlineType==3){
            titleLayout.setTitle(getString(R.string.hot_line_community), TitleLayout.WhichPlace.CENTER);
        }else if(hotlineType==5){
            titleLayout.setTitle(getString(R.string.hot_line_inquiry), TitleLayout.WhichPlace.CENTER);
        }
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtils.isFastDoubleClick()){
                    if(hotlineType==2){
                        FunctionDescUtils.showPopupWindow(view,getString(R.string.tab_micro_hot_line),getString(R.string.hot_line_police));
                    }else if(hotlineType==3){
                        FunctionDescUtils.showPopupWindow(view,getString(R.string.tab_micro_hot_line),getString(R.string.hot_line_community));
                    }else if(hotlineType==5){
                        FunctionDescUtils.showPopupWindow(view,getString(R.string.tab_micro_hot_line),getString(R.string.hot_line_inquiry));
                    }
                }
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            OnlinePolice policeBean = (OnlinePolice) adapter.getItem(position);
            if (!CommonUtils.isFastDoubleClick()) {
                // The loading shown here is dismissed by onError2, by the catch block in
                // onInviteSent, on camera denial, or when the call attempt returns.
                showLoadingDialog(R.string.calling_video);
                // The numeric user id is converted to a string for the invite request.
                inviteUser(String.valueOf(policeBean.getUserid()));
            }
        }
    }

    @Override
    protected void loadData() {
        MapConfig mapConfig = MapConfig.getInstance();
        String keyId = mapConfig.getMapKey();
        String tableId = mapConfig.getTableId();
        // The region is a fixed string; with hotlineType 2 and community 7 the filter is
        // "type:2+communityid:7", and at most 100 records are requested.
        String region = "全国";
        long communityId = UserInfoHelper.getInstance().getUserInfo().getCommunityid();
        String filters = "type:" + hotlineType + "+communityid:" + communityId;
        int limited = 100;
        // This uses the dynamic service because the base URL differs from the main API; results go
        // to the base callback and then to parseData.
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getDynamicApiService("http://yuntuapi.amap.com/").searchPoliceList(keyId, tableId, "", region, filters, limited),DataRequestType.DATA_REQUEST_TYPE_POLICE_LIST_RESOURCE , callback);

    }

    @Override
    protected List parseData(final DataRequestType dataType, JsonObject response) {
        onlinePolices = new ArrayList<>();
        try {
            // The response is re-parsed with org.json so that optJSONArray can return null for a
            // missing "datas" instead of throwing.
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray array = jsonObject.optJSONArray("datas");
            if (array != null) {

                String uid = UserInfoHelper.getInstance().getUid();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    String str = obj.toString();
                    OnlinePolice police = gson.fromJson(str, OnlinePolice.class);
                    long nowTime = System.currentTimeMillis();
                    String updateTime = police.get_updatetime();
                    // Example: with now at 100000 ms, an update time of 80000 gives 20000 and the
                    // record is kept, while 60000 gives 40000 and it is dropped.
                    long upTimeStamp = DateUtils.dateToLong(updateTime);
                    // keep only other users whose position was updated within the last 30 seconds
                    if ( !uid.equals(police.getUserid()) && (nowTime - upTimeStamp) < 30000) {
                        onlinePolices.add(police);
                    }

                }

            }
            // If a JSONException is thrown, the list still holds the records added before the
            // failure.
            return onlinePolices;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return onlinePolices;

    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new OnLinePeopleAdapter(R.layout.online_people_item, null);
    }

    private void inviteUser(String userId) {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().sendVideoInvite(accessToken,userId),DataRequestType.DATA_REQUEST_TYPE_SEND_VIDEO_INVITE,this);
    }

    public void onInviteSent(DataRequestType dataType, JsonObject response) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // getString throws when "data" is missing; the catch below then closes the loading
            // dialog.
            meetingId = jsonObject.getString("data");
            // The calling text is replaced by a waiting message, which stays until the call
            // callback returns or the camera is denied.
            showLoadingDialog("等待对方接听...");
            if (AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
                startVideoCall(meetingId);
            } else {
                // The request is asynchronous; its result arrives in permissionCallback with code
                // 200.
                AndPermission.with(this).requestCode(200).permission(new String[]{Manifest.permission.CAMERA}).callback(permissionCallback).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }

    }

    @Override
    public void onError2(DataRequestType dataType, String errMsg) {
        dismissLoadingDialog();
        // One specific server message is shown as it is; any other error is replaced by a generic
        // failure text.
        if("对方不在线".equals(errMsg)){
            ToastUtils.ToastShort(this,errMsg);
        }else{
            ToastUtils.ToastShort(this,"获取信息失败");
        }
    }

    /**
     * The parameter holds the meeting id read in onInviteSent.
     */
    public void startVideoCall(String emoji) {
        User user = new User();
        user.setDisplayName("myName");
        // A Meeting is built from the given id and an empty second argument; the callback always
        // closes the loading dialog and shows a network error toast only when the result did not
        // succeed.
        meetingService.a(new Meeting(emoji, ""), user, new com.ainemo.sdk.a.c_2() {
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
