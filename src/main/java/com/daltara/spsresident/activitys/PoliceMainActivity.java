/*
 * Main screen of the police role: it starts LocationService and builds a bottom tab bar of
 * fragments. The micro archive tab is added only when CommonUtils.canSeeMicroArchive() allows it,
 * giving four or five tabs. Touch-down events are forwarded to a listener a fragment can register
 * before normal dispatch. The back key must be pressed twice within one second; the second press
 * stops the location service, finishes the activity and ends the process.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.ArchiveFragment;
import com.daltara.spsresident.fragments.Map2DFragment;
import com.daltara.spsresident.fragments.MicroWorkFragment;
import com.daltara.spsresident.fragments.ReportRecordFragment;
import com.daltara.spsresident.fragments.SettingFragment;
import com.daltara.spsresident.map.LocationService;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.AbBottomTabView;

import java.util.ArrayList;
import java.util.List;

public class PoliceMainActivity extends BaseActivity {
    private AbBottomTabView tabView;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means the first
     * press always shows the toast.
     */
    private long muDiffLongTime = 0;
    private OnTouchEventListener mOnTouchEventListener;
    //定位 service
    private Intent locationIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_police);
        locationIntent = new Intent(PoliceMainActivity.this, LocationService.class);
        startService(locationIntent);// 启动service
        initViews();
    }

    protected void initViews() {
        tabView = findViewById(R.id.bottom_tab_view);
        setupTabs();
    }

    private void setupTabs() {
        // Fragments and labels are built in two separate lists that addItemViews pairs by index,
        // so both must apply the same archive check in the same position.
        List<Fragment> fragmentList = new ArrayList<>();
        // 微地图
        fragmentList.add(new Map2DFragment());
        // 微档案
        if (CommonUtils.canSeeMicroArchive()) {
            fragmentList.add(new ArchiveFragment());
        }
        // 上报记录
        fragmentList.add(new ReportRecordFragment());
        // 微工作
        fragmentList.add(new MicroWorkFragment());
        // 我的
        fragmentList.add(new SettingFragment());

        List<String> labels = new ArrayList<>();
        labels.add(getResources().getString(R.string.tab_micro_map));
        // Checked a second time; the label list lines up with the fragment list only if both calls
        // give the same answer.
        if (CommonUtils.canSeeMicroArchive()) {
            labels.add(getResources().getString(R.string.tab_micro_archive));
        }
        labels.add(getResources().getString(R.string.tab_micro_report_record));
        labels.add(getResources().getString(R.string.tab_micro_work));
        labels.add(getResources().getString(R.string.tab_my_setting));

        tabView.setTabTextSize(12);
        tabView.setTabBackgroundColor(Color.WHITE);
        tabView.addItemViews(labels, fragmentList);
        // Top and bottom padding are given in dp (8 and 4) and converted to pixels for this
        // screen's density.
        tabView.setTabPadding(0, CommonUtils.dp2px(this, 8.0F), 0, CommonUtils.dp2px(this, 4.0F));

    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null turns forwarding
     * off.
     */
    public void setTouchListener(OnTouchEventListener listener) {
        mOnTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN is forwarded, and the event then goes on to super unchanged.
                if (mOnTouchEventListener != null)
                    mOnTouchEventListener.onDispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    public interface OnTouchEventListener {
        void onDispatchTouch(MotionEvent pEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcess = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回
                // Back is always handled here and never passed to super, so the default back
                // behavior never runs.
                VBackKey();
                isProcess = true;
                break;
            default:
                isProcess = super.onKeyDown(keyCode, event);
                break;
        }
        return isProcess;
    }

    /**
     * 俩次按下有效返回值
     */
    private void VBackKey() {
        // For example, a press 600 ms after the last toast exits, while a press 1200 ms after it
        // shows the toast again and resets the timer.
        if ((System.currentTimeMillis() - muDiffLongTime) > 1000) {
            showToast(getResources().getString(R.string.quit_again));
            muDiffLongTime = System.currentTimeMillis();
        } else {
            //删除定位 service
            if (locationIntent != null) {
                stopService(locationIntent);
                locationIntent = null;
            }
            finish();
            // After finish, the process is killed and System.exit(0) is called, so nothing else in
            // this process keeps running.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Also stops the location service when the activity is destroyed without the double back
        // press.
        super.onDestroy();
        // 停止定位服务
        stopService(locationIntent);
    }
}
