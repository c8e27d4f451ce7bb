/*
 * Receives callbacks from the push SDK and turns pass-through messages into app actions. Each
 * payload is parsed as JSON: its "type" selects a handler and its "data" object is passed to that
 * handler. The handlers check login state through UserInfoHelper and start activities with
 * FLAG_ACTIVITY_NEW_TASK, because they run outside any activity. The settlement and session
 * handlers first call the server through ApiClient and act only in the asynchronous callback. The
 * lazily created gson field is shared by the alarm and meeting handlers.
 */
package com.daltara.spsresident.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AlarmDetailActivity;
import com.daltara.spsresident.activitys.CallPoliceDetailActivity;
import com.daltara.spsresident.activitys.LoginActivity;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.P2PMeetingActivity;
import com.daltara.spsresident.activitys.SettleCheckInfoActivity;
import com.daltara.spsresident.activitys.SettleDetailActivity;
import com.daltara.spsresident.activitys.SettleEvaluateDetailActivity;
import com.daltara.spsresident.activitys.SettleEvaluateOperationActivity;
import com.daltara.spsresident.activitys.SettleInvalidateActivity;
import com.daltara.spsresident.activitys.SettlePushMessageActivity;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.NotifyInfoBean;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.utils.ApplicationUtils;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

import java.util.List;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class CustomIntentService extends GTIntentService {

    /**
     * Taken from the runtime class's simple name and used as the log tag throughout.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Null until the first alarm or meeting message needs it, then reused for later messages.
     */
    private Gson gson;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.i(tag, "onReceiveServicePid:" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息包含type(消息类型)和data(自定义数据)
        byte[] payload = msg.getPayload();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();

        // Reports receipt back to the push service with action code 90001 before the payload is
        // inspected. The boolean result is only logged and does not affect processing.
        boolean result = PushManager.getInstance()
                .sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.i(
                tag, context.getApplicationContext().getResources()
                        .getString(R.string.third_interface_is_called)
                        + (result ? context.getApplicationContext()
                        .getResources().getString(
                                R.string.third_interface_called_success)
                        : context.getApplicationContext().getResources()
                        .getString(
                                R.string.third_interface_called_fail)));

        // A null payload is only logged; the following check then skips all parsing.
        if (payload == null) {
            Log.i(tag, "payload is null!");
        }

        if (payload != null) {
            try {
                // Decodes the bytes with the platform default charset.
                String dataString = new String(payload);
                JSONObject jsonObject = new JSONObject(dataString);
                // optInt yields 0 when "type" is missing or not numeric, and 0 falls through to
                // the default branch.
                int messageType = jsonObject.optInt("type");

                LogUtils.i(tag, "messageType:" + messageType);
                Log.i(tag, "dataString = " + dataString);

                JSONObject jObjData = jsonObject.optJSONObject("data");
                // A missing or non-object "data" skips every type, including type 11, whose branch
                // never reads the data.
                if (jObjData != null) {
                    switch (messageType) {
                        // Types 2 and 3 share the alarm handler; types 10 and 12 share the meeting
                        // handler.
                        case 2:
                        case 3: // 收到报警信息消息
                            handleAlarm(jObjData, context);
                            break;

                        case 7: // 收到强制退出登录消息
                            handleForceLogout(jObjData, context);
                            break;

                        case 8: // 更新session
                            refreshSession(jObjData, context);
                            break;

                        case 9: // 展示通知列表
                            openNotifyList(jObjData, context);
                            break;

                        case 10:
                        case 12: // 视频会议消息
                            handleMeeting(jObjData, context);
                            break;
                        case 11: // 对方未回复或拒绝视频
                            // A refusal is reported with a toast only; no screen is opened.
                            ToastUtils.ToastShort(
                                    context,
                                    R.string.the_other_side_refused_pelase_quit);
                            break;

                        case 14: // 入驻通知
                            handleSettleNotice(jObjData, context);
                            break;

                        default:
                            break;
                    }
                }

            } catch (Exception e) {
                // Any exception from parsing or from a handler, including startActivity, is logged
                // and swallowed, so one bad message ends only that message.
                LogUtils.e(tag, e.getMessage(), e);
            }
        }
    }

    /**
     * 入驻通知，根据状态去查询
     */
    private void handleSettleNotice(JSONObject jObjData, Context context) {
        // Missing fields give defaults: id becomes 0, which is sent as "0", and status and uid
        // become empty strings.
        int idO = jObjData.optInt("id");
        String status = jObjData.optString("status");
        String uid = jObjData.optString("uid");

        // For data {"id":15,"status":"waitDo","uid":"u1"}, this queries with id "15" and later
        // compares against "waitDo" and "u1".
        querySettleAndOpen(context, idO + "", status, uid);
    }

    /**
     * 查询入住信息
     */
    private void querySettleAndOpen(final Context context, String id, final String status, final String tuid) {
        // Read when the push arrives, so the current login's token is sent with the query.
        final String atoken = UserInfoHelper.getInstance().getAccessToken();

        io.reactivex.Observable observable = ApiClient.getInstance().getApiService().querySettleApply(atoken, id);

        // The callback runs after the request completes, so this method returns before any screen
        // opens.
        ApiClient.getInstance().subscribe(observable, DataRequestType.DATA_REQUEST_TYPE_QUERY_SETTLE_APPLY, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(DataRequestType type, JsonObject response) {
                // 解析数据
                if (!response.get("data").isJsonNull()) {
                    // Only the first record is used; an empty list opens nothing.
                    List<SettleBean> array = GsonUtils.jsonToList(response.getAsJsonArray("data"), SettleBean.class);

                    SettleBean bean = array.isEmpty() ? null : array.get(0);
                    String uid = UserInfoHelper.getInstance().getUid();

                    if (bean != null) {

                        // 判断状态码和当前用户
                        if (status.equals(bean.getStatusCode()) && uid.equals(tuid)) {
                            openSettleDetail(context, bean);

                        } else {
                            // Opened with no extras, so that screen gets nothing from this notice.
                            Intent intent = new Intent(context, SettlePushMessageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onError2(DataRequestType type, String result) {
                // The server's error text is shown to the user as a toast.
                ToastUtils.ToastShort(context, result);
            }
        });
    }

    /**
     * Maps a settlement's status code to one screen and passes the bean under "data". A code
     * matching no case opens nothing.
     */
    private void openSettleDetail(Context context, SettleBean settleBean) {
        String key = settleBean.getStatusCode();

        // A null or empty status code returns before the switch, which would otherwise throw on
        // null.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        switch (key) {
            // 审核拒绝
            case "hasReject":
                // 等待线下确认
            case "waitDate":
                // 等待服务
            case "waitDo":
                // 等待提交服务结果
            case "waitSubmit":

                // Each branch opens its screen only when CommonUtils.isFastDoubleClick() returns
                // false.
                if (!CommonUtils.isFastDoubleClick()) {
                    // Only this screen also gets the status code under "type", so it can tell the
                    // four statuses it serves apart.
                    Intent intent = new Intent(this, SettleCheckInfoActivity.class);
                    intent.putExtra("data", settleBean);
                    intent.putExtra("type", settleBean.getStatusCode());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                break;

            // 等待评价
            case "waitApprase":

                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SettleEvaluateOperationActivity.class);
                    intent.putExtra("data", settleBean);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;

            // 评价界面
            case "hasApprase":

                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SettleEvaluateDetailActivity.class);
                    intent.putExtra("data", settleBean);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                break;

            // 已经作废
            case "hasInvalid":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SettleInvalidateActivity.class);
                    intent.putExtra("data", settleBean);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;

            case "waitAudit":// 等待审核
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SettleDetailActivity.class);
                    intent.putExtra("data", settleBean);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // 将CID上传到服务器，与当前用户帐号关联
        LogUtils.i(tag, "onReceiveClientId -> clientid = " + clientid);
        // The id is uploaded only when a user is logged in; see uploadClientId.
        uploadClientId(clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    /**
     * Alarm types 2 and 3. When logged in, the alarm is parsed and routed by who raised it. When
     * logged out, the login screen opens instead.
     */
    private void handleAlarm(JSONObject jObjData, Context context) {
        // 未登录时打开登录页
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            if (gson == null) {
                gson = new Gson();
            }

            AlarmInfo alarmInfo = gson.fromJson(
                    jObjData.toString(), AlarmInfo.class);
            // An alarm without a uid opens no screen.
            if (alarmInfo != null
                    && !TextUtils.isEmpty(alarmInfo.getUid())) {
                // 判断是否是本人推送的报警信息
                if (!alarmInfo.getUid().equals(
                        UserInfoHelper.getInstance().getUid())) {
                    // An alarm from another user opens the alarm detail under key "extra" and is
                    // started through this service's own startActivity.
                    Intent intent = new Intent(
                            context.getApplicationContext(),
                            AlarmDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(
                            "extra",
                            alarmInfo
                    );

                    startActivity(intent);
                } else
                {
                    // The user's own alarm opens the call detail under key "alarm_info" instead.
                    Intent intent = new Intent(
                            context.getApplicationContext(),
                            CallPoliceDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(
                            "alarm_info",
                            alarmInfo);

                    context.startActivity(intent);
                }
            }

        } else {
            openLogin(context);
        }
    }

    /**
     * Only acts for a logged-in user. The session is cleared and open activities are finished
     * before the login screen starts. The "has_message" extra tells the login screen that this
     * logout came from a push.
     */
    private void handleForceLogout(JSONObject jObjData, Context context) {
        // 未登录时忽略本次通知
        if (UserInfoHelper.getInstance().isLoggedIn()) {

            // 退出登录
            UserInfoHelper.getInstance().logout();
            DaltaraApplicationLike.getInstance()
                    .finishAllBaseActivity();

            // 关闭打开activity，打开登录界面，显示推送信息
            Intent intent = new Intent(context,
                    LoginActivity.class);
            intent.putExtra("has_message", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (2 == UserInfoHelper
                    .getInstance().getAppType()) {
            }
        }
    }

    /**
     * 更新session
     */
    private void refreshSession(JSONObject jObjData, final Context context) {
        // 未登录时忽略本次通知
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            // 更新session
            String auth_token = UserInfoHelper.getInstance().getAccessToken();
            // A device id and the app type are sent with the token when the session is fetched
            // again.
            String crlDeviceId = new DeviceUuidFactory(context)
                    .getDeviceUuid().toString();
            String osType = UserInfoHelper.getInstance().getAppType() + "";

            ApiClient apiClient = ApiClient.getInstance();
            io.reactivex.Observable observable = apiClient.getApiService().getUserInfo(auth_token, crlDeviceId, osType);

            apiClient.subscribe(observable, DataRequestType.DATA_REQUEST_TYPE_UPLOAD_CID, new ResponseCallback<Entity<Session>>() {
                @Override
                public void onSuccess(DataRequestType type, Entity<Session> sessionEntity) {
                    if (sessionEntity != null) {
                        try {
                            // The parts are saved in order. An exception part-way, such as a null
                            // user info or LBS config, stops the remaining saves but keeps the
                            // earlier ones, and is only printed.
                            Session session = sessionEntity.getData();
                            UserInfoHelper.getInstance().saveUserInfo(session.getUserinfo());
                            UserInfoHelper.getInstance().setVerifyInfo(session.getVerifyInfo());
                            UserInfoHelper.getInstance().setStringList(session.getForbidMds());
                            UserInfoHelper.getInstance().setAccessToken(session.getAtoken());
                            UserInfoHelper.getInstance().saveCommunity(session.getCommunity());
                            UserInfoHelper.getInstance().setSubAccount(session.getUserinfo().getRlySubAccount(),true);
                            MapConfig.getInstance().saveMapConfig(
                                    session.getLbsConfig().getKey(), session
                                            .getLbsConfig().getTableid(), session.getUserinfo().getYuntuid()+"",false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed refresh is ignored and the stored session is left as it was.
                @Override
                public void onError2(DataRequestType type, String result) {

                }
            });
        }
    }

    /**
     * 打开消息列表
     */
    private void openNotifyList(JSONObject jObjData, Context context) {
        // When logged out, nothing happens; unlike alarms and meetings, no login screen is opened.
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            boolean appRunning = ApplicationUtils.isAppRunning(context);

            Intent intent = new Intent(context, NotifyListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Adding the same flag again leaves the flags unchanged, so the activity starts the
            // same way whether or not the app is running.
            if (!appRunning) {
                // FLAG_ACTIVITY_NEW_TASK is needed from a service context whether or not
                // ApplicationUtils.isAppRunning returns true.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 处理会议。通知对方、被通知方
     */
    private void handleMeeting(JSONObject jObjData, Context context) {
        LogUtils.i(tag, "startMeeting");
        // Both meeting types open P2PMeetingActivity with the parsed notice under "meetingNotice".
        // Logged-out users get the login screen instead.
        if (UserInfoHelper.getInstance().isLoggedIn()) {
            if (gson == null) {
                gson = new Gson();
            }
            NotifyInfoBean bean = gson.fromJson(
                    jObjData.toString(), NotifyInfoBean.class);
            Intent intent = new Intent();
            intent.setClass(context.getApplicationContext(),
                    P2PMeetingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("meetingNotice", bean);
            context.startActivity(intent);

        } else {
            openLogin(context);
        }
    }

    private void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);

        // 从service启动activity需要FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 上传cid
     *
     * @param clientid 个推cid
     */
    private void uploadClientId(String clientid) {
        // Requires both a login and a non-blank token. Otherwise the client id is dropped, and
        // nothing in this class sends it again later.
        if (UserInfoHelper.getInstance().isLoggedIn() && !StringUtils.isEmptyOrNullStringOrWhiteSpaces((UserInfoHelper.getInstance().getAccessToken()))) {
            // 仅已登录用户上传cid
            try {
                final String atoken = UserInfoHelper.getInstance().getAccessToken();
                final String uid = UserInfoHelper.getInstance().getUid();

                final ApiClient apiClient = ApiClient.getInstance();
                // The token, client id and uid are sent together, which links the push id to the
                // current account on the server.
                io.reactivex.Observable observable = apiClient.getApiService().uploadClientId(atoken, clientid, uid);

                // Both results are ignored, so a failed upload is neither retried nor reported.
                apiClient.subscribe(observable, DataRequestType.DATA_REQUEST_TYPE_UPLOAD_CID, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(DataRequestType type, JsonObject response) {
                    }

                    @Override
                    public void onError2(DataRequestType type, String result) {
                    }
                });

            } catch (Exception e) {
                // Exceptions raised while building or subscribing to the request are printed and
                // not rethrown.
                e.printStackTrace();
            }
        }
    }
}
