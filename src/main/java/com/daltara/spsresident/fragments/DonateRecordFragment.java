/*
 * Lists donation records in the swipe-refresh list of BaseSwipeRefreshFragment, taking the record
 * kind from the fragment arguments. onCreate reads "type" and "activityid". loadData picks one of
 * three record endpoints by that type and subscribes with the base class's callback, and parseData
 * turns "data" into DonateRecordBean items. Tapping a row does nothing.
 */
package com.daltara.spsresident.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.DonateRecordAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.DonateRecordBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * 物资捐赠记录
 */

public class DonateRecordFragment extends BaseSwipeRefreshFragment {

    /**
     * The request most recently built by loadData; onDestroy passes it to trySubscribe.
     */
    Observable<JsonObject> pendingRequest;
    private Gson requestHelper;

    /**
     * 8193 and any unknown code load user records; 8194, 8196 and 8197 load community records;
     * 8195 loads one activity's records. The code is also passed to the adapter.
     */
    private int recordType = 8193;
    /**
     * Sent only for type 8195, as its decimal string; for example, 42 is sent as "42".
     */
    private int activityId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both defaults stay: user records and activity 0.
        if (getArguments() != null) {
            recordType = getArguments().getInt("type", 8193);
            activityId = getArguments().getInt("activityid",0);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return this.setupAdapter();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void loadData() {
        // With an empty, null or whitespace-only access token no request is built or sent.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(UserInfoHelper.getInstance().getAccessToken())) {
            if(requestHelper == null) {
                requestHelper = new Gson();
            }

            switch (recordType) {
                case 8193:
                    pendingRequest = ApiClient.getInstance().getApiService()
                            .getUserDonateRecord(UserInfoHelper.getInstance().getAccessToken());
                    break;

                case 8194:
                    pendingRequest = ApiClient.getInstance().getApiService()
                            .getCommunityDonateRecord(UserInfoHelper.getInstance().getAccessToken());
                    break;

                case 8195:
                    pendingRequest = ApiClient.getInstance().getApiService()
                            .getActivityDonateRecord(UserInfoHelper.getInstance().getAccessToken(),
                            String.valueOf(activityId));
                    break;

                case 8196:
                    pendingRequest = ApiClient.getInstance().getApiService()
                            .getCommunityDonateRecord(UserInfoHelper.getInstance().getAccessToken());
                    break;

                case 8197:
                    pendingRequest = ApiClient.getInstance().getApiService()
                            .getCommunityDonateRecord(UserInfoHelper.getInstance().getAccessToken());
                    break;

                default:
                    pendingRequest = ApiClient.getInstance().getApiService()
                            .getUserDonateRecord(UserInfoHelper.getInstance().getAccessToken());
                    break;
            }

            // All three endpoints report under the same request type.
            ApiClient.getInstance().subscribe(pendingRequest, DataRequestType.DATA_REQUEST_TYPE_DONATE_RECORD, callback);
        }
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject responseDataObject) {
        // On any parse exception the trace is printed and null is returned.
        List datas = null;
        try {
            datas = GsonUtils.jsonToList(responseDataObject.getAsJsonArray("data"),
                    DonateRecordBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    protected BaseRecyclerViewAdapter setupAdapter() {
        // The adapter starts with no rows and receives recordType along with its item layout.
        return new DonateRecordAdapter(R.layout.item_donate_record, null, recordType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pendingRequest is still null here if loadData never built a request, for example when no
        // access token was present.
        ApiClient.getInstance().trySubscribe(this.pendingRequest);
    }
}
