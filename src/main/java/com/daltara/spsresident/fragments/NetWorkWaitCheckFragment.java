/*
 * Shows the pending counterpart of the processed list: the same network records, fetched the same
 * way, filtered by isVisibleForUser to those still awaiting the current user's action. User type
 * and identity are cached in onViewCreated, and the filter depends on them. Tapping a row opens
 * the detail screen with "ischecked" false. When that screen returns RESULT_OK for request code
 * 12, the list is reloaded from scratch so a handled record drops out.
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
 * 待审核列表 Fragment
 */

public class NetWorkWaitCheckFragment extends BaseSwipeRefreshFragment{
    private final int requestCode = 12;
    /**
     * Both stay 0 until onViewCreated fills them; with type 0 the final else branch hides every
     * record.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen launched by onItemClick triggers the
        // reload; a cancelled return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode){
            startInitialLoad();
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapte, View view, int position) {
        Intent intent = new Intent(getActivity(), PoliceNetWorkDetailActivity.class);
        NetWorkBean item = (NetWorkBean) adapte.getItem(position);
        intent.putExtra("data", item);
        // False marks the record as pending for the detail screen, whereas the processed list
        // sends true.
        intent.putExtra("ischecked",false);
        // The intent is built first but only started when CommonUtils reports no rapid repeat tap.
        if (!CommonUtils.isFastDoubleClick()) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        Observable<JsonObject> request = ApiClient.getInstance().getApiService().queryNetWorkList(accessToken,2);
        ApiClient.getInstance().subscribe(request, DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY,callback);
    }

    @Override
    protected List parseData(DataRequestType actionid, JsonObject response) {
        List<NetWorkBean> list = null;
        // A missing, non-array or empty "data" value makes the method return null; if every record
        // is filtered out the result is an empty list instead.
        JsonArray data = response.get("data") instanceof JsonArray ? response.getAsJsonArray("data") : null;
        if(data != null && data.size() > 0){
            list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                NetWorkBean netWorkBean = GsonUtils.getInstance().fromJson(data.get(i).toString(), NetWorkBean.class);
                boolean show = isVisibleForUser(netWorkBean);
                //应该展示待审核
                if(!show) continue;
                list.add(netWorkBean);
            }
        }
        return list;
    }

    // 按用户类型、身份和状态判断是否属于待审核
    private boolean isVisibleForUser(NetWorkBean netWorkBean) {
        // Shows a record only when its status is one of the values listed for the user's role;
        // every other combination hides it. Type 3 sees only status 1. Type 2 with identity 1, 2
        // or 3 sees statuses 1 and 2, plus 7 from identity 2 upward and 8 for identity 3. For
        // example, type 2, identity 3, status 8 fails no check and stays shown, while status 5 is
        // hidden.
        int status = netWorkBean.getStatus();
        boolean show = true;
        if(userType == 3){
            if(status != 1){
                show = false;
            }
        }else if(userType == 2){
            if(userIdentity == 1){
                if(status != 1 &&status != 2){
                    show = false;
                }
            }else if(userIdentity == 2){
                if(status != 1 && status != 2 && status !=7 ){
                    show = false;
                }
            }else if(userIdentity == 3){
                if(status != 1 && status != 2 && status !=7 && status !=8 ){
                    show = false;
                }
            }else{
                // A type 2 user with any identity other than 1, 2 or 3 sees nothing pending.
                show = false;
            }
        }else{
            // All other user types: only type 5 sees anything, and only statuses 3 and 11, so type
            // 4 with status 11 or type 5 with status 4 is hidden.
            if(status!=3 && status!=11){
                show = false;
            }else{
                if(userType!=5){
                    show = false;
                }
            }
        }
        return show;
    }
}
