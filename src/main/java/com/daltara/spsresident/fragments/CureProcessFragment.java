/*
 * Shows the user's applications, NetWorkBean items from getNetWorkList, in the swipe-refresh list
 * of BaseSwipeRefreshFragment, which drives loadData, parseData and createAdapter. When its view
 * is created it registers itself with the hosting ResidentOldNetWorkActivity, which can later call
 * refreshList. Tapping a row opens its detail screen, and an OK result from that screen reloads
 * the list.
 */
package com.daltara.spsresident.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.ResidentNetWorkDetailActivity;
import com.daltara.spsresident.activitys.ResidentOldNetWorkActivity;
import com.daltara.spsresident.adapters.CureListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.NetWorkBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * 申请进程
 */

public class CureProcessFragment extends BaseSwipeRefreshFragment {

    private List<NetWorkBean> netWorkList;
    /**
     * Request code for the detail screen; onActivityResult reloads only for this code.
     */
    private final int requestCode = 102;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the host activity reach this fragment, for example to call refreshList after an
        // application is submitted.
        registerWithParent();
    }

    /**
     * Reloads the list and turns on the host activity's refresh indicator.
     */
    public void refreshList(){
        startInitialLoad();
        setParentRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            startInitialLoad();
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), ResidentNetWorkDetailActivity.class);
        // netWorkList is the list from the last parse, so row positions match its indexes.
        intent.putExtra("data", netWorkList.get(position));
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        Observable call = apiClient.getApiService().getNetWorkList(accessToken);
        // The reply goes to the base class's callback under this request type; parseData here does
        // not look at the type.
        apiClient.subscribe(call, DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject responseDataObject) {
        // A JSON-null "data" field yields a null list instead of a parse attempt.
        if (responseDataObject.get("data").isJsonNull()) {
            return null;
        }

        try {
            netWorkList = GsonUtils.jsonToList(responseDataObject.getAsJsonArray("data"),
                    NetWorkBean.class);
            return netWorkList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts without rows; the base class fills it from parseData.
        return new CureListAdapter(R.layout.item_cure_list, null);
    }

    private void setParentRefreshing() {
        if (getActivity() != null) {
            ((ResidentOldNetWorkActivity)getActivity()).setRefreshing(true);
        }
    }

    private void registerWithParent() {
        if (getActivity() != null) {
            ((ResidentOldNetWorkActivity)getActivity()).setCureProcessFragment(this);
        }
    }
}
