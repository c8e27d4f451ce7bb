/*
 * Hosts the resident's main screen: a bottom tab bar of five fragments, a background location
 * service for users whose type is not 1, and a request whose response is cached in preferences.
 * The location service Intent is kept in locationIntent so that both the double-back exit and
 * onDestroy can stop it. Nulling it after stopping keeps the service from being stopped twice. An
 * event with code 2 sends the user back to StartActivity.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.fragments.CaringFragment;
import com.daltara.spsresident.fragments.HotLineFragment;
import com.daltara.spsresident.fragments.InteractionFragment;
import com.daltara.spsresident.fragments.ServerFragment;
import com.daltara.spsresident.fragments.WarningFragment;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.PreferenceUtil;
import com.daltara.spsresident.widget.AbBottomTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 居民主界面
 */

public class ResidentMainActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    private AbBottomTabView tabView;

    //返回键时间记录
    private long lastBackTime = 0;
    /**
     * Non-null only while this activity has the location service started, and stays null for
     * type-1 users.
     */
    private Intent locationIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UserInfoHelper.getInstance().getUserInfo().getType() != 1) { //类型为1的用户不开启定位服务
            locationIntent = new Intent(this, LocationService.class);
            startService(locationIntent);
        }

        setContentView(R.layout.activity_main_resident);

        initView();

        //请求功能描述
        requestFunctionDesc();
    }

    private void requestFunctionDesc() {

        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();

        // No request type is passed. onSuccess ignores it and treats any response as the
        // function description.
        apiClient.subscribe(apiClient.getApiService().getFunctionDesc(accessToken), null, this);
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getCode()) {
            case 2: //退出登录，回到启动页
                // NEW_TASK starts StartActivity in a new task, and finish removes this screen so
                // it is not left behind after logout.
                Intent intent = new Intent(this, StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    protected void initView() {
        tabView = findViewById(R.id.bottom_tab_view);
        initTabs();
    }


    private void initTabs() {
        // Fragments and labels are matched by index, so both lists must keep the same order and
        // length.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ServerFragment());
        fragments.add(new InteractionFragment());
        fragments.add(new CaringFragment());
        fragments.add(new HotLineFragment());
        fragments.add(new WarningFragment());

        List<String> tagStrings = new ArrayList<>();
        tagStrings.add(getResources().getString(R.string.tab_micro_service));
        tagStrings.add(getResources().getString(R.string.tab_micro_interaction));
        tagStrings.add(getResources().getString(R.string.tab_micro_caring));
        tagStrings.add(getResources().getString(R.string.tab_micro_hot_line));
        tagStrings.add(getResources().getString(R.string.tab_micro_police));
        tabView.setTabTextSize(12);
        tabView.setTabBackgroundColor(Color.WHITE);
        tabView.addItemViews(tagStrings, fragments);
        // Top and bottom padding are given in dp and converted to pixels for the device's density.
        tabView.setTabPadding(0, CommonUtils.dp2px(this, 8.0F), 0, CommonUtils.dp2px(this, 4.0F));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here, so the default handling never runs and exitApp decides
        // what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出App
    private void exitApp() {
        // A second Back within 1000 ms exits. For example, a press at 5000 ms with lastBackTime 0
        // gives 5000 > 1000, so it shows the toast and records 5000. A press at 5600 ms gives 600,
        // which is not more than 1000, so the app exits. A gap of exactly 1000 ms also exits.
        if ((System.currentTimeMillis() - this.lastBackTime) > 1000) {
            String quit = getResources().getString(R.string.quit_again);
            showToast(quit);
            this.lastBackTime = System.currentTimeMillis();
        } else {
            // The service is stopped here first because onDestroy may not run once the process is
            // killed.
            if (locationIntent != null) {
                stopService(locationIntent);
                locationIntent = null;
            }
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationIntent != null) {
            stopService(locationIntent);
            locationIntent = null;
        }
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        // The whole response, not only data, is stored as a string. A JSON null data leaves any
        // earlier cached value in place.
        if (!response.get("data").isJsonNull()) { //缓存原始数据
            PreferenceUtil.commitString(FunctionDescUtils.FUNCTION_DESC, response.toString());
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String errorMsg) {
        // A failure only shows the message and leaves the cache untouched.
        showToast(errorMsg);
    }
}
