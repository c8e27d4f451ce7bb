/*
 * Shows one tab of emergency alert records, with the kind of alert taken from the call_police_type
 * argument. Each load picks its request by that type. The base class hands the reply to parseData,
 * which turns the data array into AlarmInfo rows, and tapping a row opens its detail screen. The
 * list is reloaded each time the fragment resumes.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.CallPoliceDetailActivity;
import com.daltara.spsresident.adapters.AlertAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;

import java.util.List;

/**
 * 应急报警列表:
 * 不同tab，展示一键报警和轻触设备的报警
 */
public class CallPoliceListFragment extends BaseSwipeRefreshFragment {
    /**
     * Taken from arguments, -1 if absent; 2 selects the device alert request, and every other
     * value is sent as the type of the general alert request.
     */
    private int callPoliceType;
    private Gson gson;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return setupAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Read before super.onViewCreated, so the type is set before the base class's view setup
        // runs.
        callPoliceType = getArguments().getInt("call_police_type", -1);
        super.onViewCreated(view, savedInstanceState);
        titleLayout.setVisibility(View.GONE);
        gson = new Gson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // state is reset to 0 and data is fetched on every resume, so coming back from the detail
        // screen shows fresh records.
        state = 0;
        loadData();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            if (!CommonUtils.isFastDoubleClick()) {
                // Any exception during the tap, such as a failed cast, is only printed.
                AlarmInfo alarmInfo = (AlarmInfo) adapter.getItem(position);
                if (alarmInfo != null) {
                    Intent policeIntent = new Intent(getActivity(), CallPoliceDetailActivity.class);
                    policeIntent.putExtra("alarm_info", alarmInfo);
                    startActivity(policeIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        if (callPoliceType == 2) {//轻触设备
            apiClient.subscribe(apiClient.getApiService().getDeviceAlertList(accessToken),
                    DataRequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, callback);
        } else {
            // The default -1 also takes this branch and is sent as the type.
            apiClient.subscribe(apiClient.getApiService().getAlertList(accessToken, callPoliceType),
                    DataRequestType.DATA_REQUEST_TYPE_GET_ALERT_LIST, callback);
        }
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject body) {
        List<AlarmInfo> localAlertList = null;
        try {
            // A missing or malformed data array is logged and null is returned.
            localAlertList = GsonUtils.jsonToList(body.getAsJsonArray("data"), AlarmInfo.class);
        } catch (Exception e) {
            LogUtils.d("AlarmInfoListFragment", e.getMessage(), e);
        }
        return localAlertList;
    }

    /**
     * 设置数据适配器
     *
     * @return BaseRecyclerViewAdapter recycler列表的适配器
     */
    protected BaseRecyclerViewAdapter setupAdapter() {
        // The adapter starts with no rows; they come from parseData.
        return new AlertAdapter(R.layout.item_local_alert, null);
    }
}
