/*
 * Lists the user's self-registration records inside a ResidentSelfRegistOldActivity, using the
 * refreshable-list base class through its loadData, parseData and createAdapter hooks. loadData
 * requests the list with the stored access token. parseData turns the JSON data array into
 * SelfRegisterBean items kept in selfRegisterList, and a tap opens the detail screen for the
 * chosen record. When the detail screen returns RESULT_OK for request code 103, the list is loaded
 * again.
 */
package com.daltara.spsresident.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.ResidentSelfRegistOldActivity;
import com.daltara.spsresident.activitys.ResidentSelfRigisterDetailActivity;
import com.daltara.spsresident.adapters.SelfRegisterAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.SelfRegisterBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyReportFragment extends BaseSwipeRefreshFragment {

    /**
     * Replaced by parseData on each non-empty response; onItemClick reads records from it by
     * position.
     */
    private List<SelfRegisterBean> selfRegisterList;

    private final int requestCode = 103;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == this.requestCode){
                startInitialLoad();
            }
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), ResidentSelfRigisterDetailActivity.class);
        // The record is placed in the intent before the double-click guard, but the screen starts
        // only if the guard passes.
        intent.putExtra("data", selfRegisterList.get(position));

        if(!CommonUtils.isFastDoubleClick())
            startActivityForResult(intent, requestCode);
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().querySelfRegisterList(accessToken), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject resp) {
        List<SelfRegisterBean> list = null;

        // Returns null, leaving selfRegisterList unchanged, when resp.get("data").isJsonNull() holds.
        if(resp.get("data").isJsonNull())
            return null;

        JsonArray ary = resp.getAsJsonArray("data");
        // An empty array also returns null and keeps the earlier list.
        if (ary != null && ary.size() > 0) {
            selfRegisterList = new ArrayList<>();
            for (int i = 0; i < ary.size(); i++) {
                // Each element is turned back into a JSON string and parsed again into a bean.
                SelfRegisterBean indicator = GsonUtils.getInstance().fromJson(ary.get(i).toString(), SelfRegisterBean.class);
                selfRegisterList.add(indicator);
            }
            list = selfRegisterList;
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; items arrive through the base class's load flow.
        return new SelfRegisterAdapter(R.layout.self_register_item, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerWithActivity();
    }

    /**
     * Triggers a load and then calls clearRefreshPending(true) on the host.
     */
    public void setupAdapter() {
        startInitialLoad();
        setParentRefreshing();
    }

    private void setParentRefreshing() {
        if (getActivity() != null)
            ((ResidentSelfRegistOldActivity) getActivity()).clearRefreshPending(true);
    }

    private void registerWithActivity() {
        // The host must be a ResidentSelfRegistOldActivity, or the cast throws; this fragment is
        // handed to it here.
        if (getActivity() != null)
            ((ResidentSelfRegistOldActivity) getActivity()).setReportFragment(this);
    }

}
