/*
 * Shows the hotline menu: a title bar with settings and notification icons, plus four entries that
 * open hotline screens. Each entry and the settings icon check the permission code list loaded
 * once in initViews. A listed code means the feature is blocked, and a toast is shown instead.
 * Taps are dropped when CommonUtils.isFastDoubleClick reports a repeat.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.OnLinePeopleActivity;
import com.daltara.spsresident.activitys.SettingCenterActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * Function: 微热线
 *
 */

public class HotLineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The presence of a code blocks the matching feature rather than granting it. It is loaded in
     * initViews, so the click handlers depend on the view having been created.
     */
    private List<String> permissionCodes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_hot_line, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view){

        permissionCodes = UserInfoHelper.getInstance().getStringList();

        TitleLayout titleLayout = view.findViewById(R.id.hotline_title);

        titleLayout.setTitle(getString(R.string.tab_micro_hot_line), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.setting_me, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permission is checked before the double-click guard, so a blocked user gets a
                // toast on every tap. The launch goes through the activity with request code 10,
                // so the result is delivered to the activity rather than to this fragment.
                if (permissionCodes.contains("20601")) {
                    showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                } else {

                    Intent intent = new Intent(getActivity(), SettingCenterActivity.class);
                    if (!CommonUtils.isFastDoubleClick()) {
                        getActivity().startActivityForResult(intent, 10);
                    }
                }
            }
        });
        titleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The notification list is opened without any permission code check.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), NotifyListActivity.class);
                    startActivity(intent);
                }

            }
        });
        view.findViewById(R.id.hot_line_community).setOnClickListener(this);
        view.findViewById(R.id.hot_line_inquiry).setOnClickListener(this);
        view.findViewById(R.id.hot_line_police).setOnClickListener(this);
        view.findViewById(R.id.hot_line_healthy).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Each entry maps a code to a hotline_type for OnLinePeopleActivity: community 20401 gives
        // 3, inquiry 20402 gives 5 and police 20403 gives 2. Health uses 20404 but opens no
        // screen.
        switch (v.getId()) {
            case R.id.hot_line_community:// 小区矛盾
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissionCodes.contains("20401")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        Intent intent = new Intent(getActivity(), OnLinePeopleActivity.class);
                        intent.putExtra("hotline_type", 3);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.hot_line_inquiry:// 问讯咨询
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissionCodes.contains("20402")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        Intent intent = new Intent(getActivity(), OnLinePeopleActivity.class);
                        intent.putExtra("hotline_type", 5);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.hot_line_police:// 110接警
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissionCodes.contains("20403")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        Intent intent = new Intent(getActivity(), OnLinePeopleActivity.class);
                        intent.putExtra("hotline_type", 2);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.hot_line_healthy:// 健康咨询
                if (!CommonUtils.isFastDoubleClick()) {
                    if (permissionCodes.contains("20404")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        // Even when permitted, the health entry only shows the video_building
                        // message.
                        showToast(R.string.video_building);
                    }
                }
                break;
            default:
                break;
        }
    }



}
