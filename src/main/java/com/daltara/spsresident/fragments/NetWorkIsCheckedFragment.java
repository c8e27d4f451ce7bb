/*
 * Shows a pull-to-refresh list of network records that the signed-in user counts as already
 * processed. onViewCreated caches the user's type and identity, and loadData requests the list
 * with the inherited callback. The parseData override turns the response's "data" array into
 * NetWorkBean items and keeps only those isVisibleForUser accepts. That filter reads the cached
 * fields, so it gives the intended result only after onViewCreated has run. Tapping a row opens
 * PoliceNetWorkDetailActivity with the record and an "ischecked" flag of true.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.PoliceNetWorkDetailActivity;
import com.daltara.spsresident.adapters.CureListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.NetWorkBean;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 已处理列表 Fragment
 */

public class NetWorkIsCheckedFragment extends BaseSwipeRefreshFragment{
    /**
     * Request code for the detail screen, the same value NetWorkWaitCheckFragment uses.
     */
    private final int requestCode = 12;
    /**
     * Both stay 0 until onViewCreated fills them, and a type of 0 falls into the final else branch
     * of isVisibleForUser.
     */
    private int userType;
    private int userIdentity;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfoBean userInfoBean = UserInfoHelper.getInstance().getUserInfo();
        userType = userInfoBean.getType();
        userIdentity = userInfoBean.getUseridentity();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CureListAdapter(R.layout.item_cure_list,null);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapte, View view, int position) {
        Intent intent = new Intent(getActivity(), PoliceNetWorkDetailActivity.class);
        NetWorkBean item = (NetWorkBean) adapte.getItem(position);
        intent.putExtra("data", item);
        intent.putExtra("ischecked",true);
        // The intent is built first but only started when CommonUtils reports no rapid repeat tap.
        if (!CommonUtils.isFastDoubleClick()) {
            startActivityForResult(intent,requestCode);
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // The second argument is 2 here and in the pending list, so both fragments fetch the same
        // list and differ only in how parseData filters it.
        Observable<JsonObject> request = ApiClient.getInstance().getApiService().queryNetWorkList(accessToken,2);
        ApiClient.getInstance().subscribe(request, DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY,callback);
    }

    @Override
    protected List parseData(DataRequestType actionid, JsonObject response) {
        List<NetWorkBean> list = null;
        // A missing or non-array "data" value, or an empty array, makes the method return null; a
        // non-empty array whose records are all filtered out yields an empty list instead.
        JsonArray data = response.get("data") instanceof JsonArray ? response.getAsJsonArray("data") : null;
        if(data != null && data.size() > 0){
            list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                NetWorkBean netWorkBean = GsonUtils.getInstance().fromJson(data.get(i).toString(), NetWorkBean.class);
                boolean show = isVisibleForUser(netWorkBean);
                //应该展示已处理
                if(!show) continue;
                list.add(netWorkBean);
            }
        }
        return list;
    }

    // 按用户类型、身份和状态判断是否属于已处理
    private boolean isVisibleForUser(NetWorkBean netWorkBean) {
        // Exact complement of the pending fragment's rule, checked branch by branch: a record
        // hidden here is shown there and the other way round. For example type 2, identity 2,
        // status 7 is hidden here and pending there, while type 2 with any identity other than 1,
        // 2 or 3 is shown here for every status.
        int status = netWorkBean.getStatus();
        boolean show = true;
        if(userType == 3){
            if(status == 1){
                show = false;
            }
        }else if(userType == 2){
            if(userIdentity == 1){
                if(status == 1 ||status == 2){
                    show = false;
                }
            }else if(userIdentity == 2){
                if(status == 1 ||status == 2 ||status ==7 ){
                    show = false;
                }
            }else if(userIdentity == 3){
                if(status == 1 ||status == 2 ||status ==7 || status ==8 ){
                    show = false;
                }
            }
        }else{
            // Covers every user type other than 2 and 3; only type 5 hides anything here, and only
            // statuses 3 and 11.
            if((status==3 || status==11) && userType==5){
                show = false;
            }
        }
        return show;
    }
}
