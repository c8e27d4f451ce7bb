/*
 * Shows a work tab of five tiles, whose taps ButterKnife routes to onClick, plus a notification
 * icon in the title bar. onCreateView binds the views and keeps the Unbinder, onViewCreated reads
 * the permission list and sets up the title, and onDestroyView unbinds. Each tile passes a
 * fast-double-click guard and is then blocked by a toast if its code, from 10401 to 10405, is in
 * the permission list. Most tiles also require particular user type values before their screen
 * opens.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.HealthTipsVerifyActivity;
import com.daltara.spsresident.activitys.MeetingRoomListActivity;
import com.daltara.spsresident.activitys.NotifyListActivity;
import com.daltara.spsresident.activitys.PoliceNetWorkActivity;
import com.daltara.spsresident.activitys.PoliceSelfRegisterActivity;
import com.daltara.spsresident.activitys.SaleVerifyActivity;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class MicroWorkFragment extends BaseFragment {

    /**
     * Kept from onCreateView so onDestroyView can release the bindings.
     */
    private Unbinder unbinder;
    @BindView(R.id.server_title_layout)
    TitleLayout mServerTitleLayout;
    /**
     * Filled in initTitleLayout during onViewCreated. onClick relies on it, and tile taps can only
     * arrive once the view exists.
     */
    private List<String> permissions;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_microwork, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleLayout();
    }

    private void initTitleLayout() {
        permissions = UserInfoHelper.getInstance().getStringList();
        mServerTitleLayout.setTitle(getString(R.string.tab_micro_work), TitleLayout.WhichPlace.CENTER);
        mServerTitleLayout.setIcon(R.drawable.icon_notify, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDoubleClick()){
                    if(!CommonUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(getActivity(), NotifyListActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * The user info is fetched once per tap and shared by the type checks below; the tap guard
     * runs inside each case.
     */
    @OnClick({R.id.content_video_meeting_layout, R.id.content_self_register_layout,
            R.id.content_net_work_layout, R.id.content_sale_verify_layout, R.id.content_health_tips_layout})
    public void onClick(View view) {
        UserInfoBean userInfoBean = UserInfoHelper.getInstance().getUserInfo();
        switch (view.getId()) {
            case R.id.content_video_meeting_layout:
                if(!CommonUtils.isFastDoubleClick()){
                    if (permissions.contains("10404")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        Intent intent = new Intent(getActivity(),MeetingRoomListActivity.class);
                        // loginType 2 here, unlike the 1 passed from the interaction tab.
                        intent.putExtra("loginType",2);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.content_self_register_layout:
                if(!CommonUtils.isFastDoubleClick()){
                    if (permissions.contains("10401")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        // Type 6 is refused; every other type may open self registration.
                        if (userInfoBean.getType() == 6) {
                            showToast(R.string.user_no_authority);
                        } else {
                            Intent intent = new Intent(getActivity(), PoliceSelfRegisterActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.content_net_work_layout:
                if(!CommonUtils.isFastDoubleClick()){
                    if (permissions.contains("10402")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        // Types 6 and 4 are refused; any other type opens the network screen.
                        if (userInfoBean.getType() == 6
                                || userInfoBean.getType() == 4) {
                            showToast(R.string.user_no_authority);
                        } else {
                            if(!CommonUtils.isFastDoubleClick()) {
                                Intent intent = new Intent(getActivity(), PoliceNetWorkActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            case R.id.content_sale_verify_layout:
                if(!CommonUtils.isFastDoubleClick()){
                    if (permissions.contains("10403")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        // Only type 2 may open sale verification; all other types get the
                        // no-authority toast.
                        if (userInfoBean.getType() != 2) {
                            showToast(R.string.user_no_authority);
                        } else {
                            Intent intent = new Intent(getActivity(), SaleVerifyActivity.class);
                            startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.content_health_tips_layout:
                if(!CommonUtils.isFastDoubleClick()){
                    if (permissions.contains("10405")) {
                        showToast(getString(R.string.this_permission_is_not_available_in_your_community));
                    } else {
                        // Types 2 and 3 are allowed; any other type is refused.
                        if (userInfoBean.getType() != 2 && userInfoBean.getType() != 3) {
                            showToast(R.string.user_no_authority);
                        } else {
                            Intent intent = new Intent(getActivity(), HealthTipsVerifyActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the title field and the tile listeners set when the view was bound.
        unbinder.unbind();
    }
}
