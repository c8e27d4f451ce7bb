/*
 * Shows the self-registration records awaiting audit by the current user. onViewCreated reads the
 * user's type, identity and id, and loadData fetches the same register list as the checked list.
 * parseData keeps only the records that matchesRole accepts. Tapping a row opens the detail screen
 * for a result with ischecked false, and an OK result for request code 101 restarts the load so
 * that an audited record drops out of this list.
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
import com.daltara.spsresident.activitys.PoliceSelfRigisterDetailActivity;
import com.daltara.spsresident.adapters.SelfRegisterAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.SelfRegisterBean;
import com.daltara.spsresident.bean.UserInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelfRegisterWaitCheckFragment extends BaseSwipeRefreshFragment {

    /**
     * Pending rows from the last non-empty reply, indexed by adapter position in onItemClick.
     */
    private List<SelfRegisterBean> records;
    private int userType;
    private int userIdentity;
    /**
     * Stored as an int; matchesRole widens it to long to compare it with the record's auditid.
     */
    private int userId;
    /**
     * The request code that onActivityResult matches to recognise a return from the detail screen.
     */
    private final int requestCode = 101;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInfoBean userInfoBean = UserInfoHelper.getInstance().getUserInfo();
        userType = userInfoBean.getType();
        userIdentity = userInfoBean.getUseridentity();
        userId = userInfoBean.getUid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code 101 reloads the list; a cancelled detail
        // screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                startInitialLoad();
            }
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(getActivity(), PoliceSelfRigisterDetailActivity.class);
        intent.putExtra("data",records.get(position));
        intent.putExtra("ischecked",false);
        // A fast repeated tap skips the launch, so only one detail screen is opened for a result.
        if (!CommonUtils.isFastDoubleClick()) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // Same query and request type as the checked list; the split between waiting and checked
        // records is made in parseData.
        apiClient.subscribe(apiClient.getApiService().querySelfRegisterList(token, 2), DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject response) {
        List<SelfRegisterBean> recordList = null;
        try {
            JsonArray dataJson = response.getAsJsonArray("data");

            // A missing or empty data array returns null and keeps the previous records.
            if (dataJson != null) {
                int length = dataJson.size();

                if (length > 0) {
                    this.records = new ArrayList<>();

                    for (int index = 0; index < length; index++) {
                        SelfRegisterBean data = GsonUtils.getInstance().fromJson(dataJson.get(index).toString(), SelfRegisterBean.class);

                        // 待审核列表：只保留当前角色待审核的数据
                        if (matchesRole(data)) {
                            records.add(data);
                        }
                    }
                    recordList= records;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recordList;
    }

    /** 匹配角色，决定加载哪些数据 **/
    private boolean matchesRole(SelfRegisterBean data) {
        int dataStatus = data.getStatus();
        long dataAuditId = data.getAuditid();

        // Example: a type-4 user with uid 7 gets a status-1 record only if its auditid is 7.
        boolean item_01 = (userType == 4) && (dataStatus == 1) && (dataAuditId == userId);

        // A type-3 user gets every status-6 record, regardless of its auditid.
        boolean item_02 = (dataStatus == 6) && (userType == 3);

        // Example: a type-2 user with identity 1 gets records with status 1, 2 or 6, while the
        // same user with identity 0 gets none through this case.
        boolean item_03 = (userType == 2) && (userIdentity == 1) && ((dataStatus == 2) || (dataStatus == 6) || (dataStatus == 1));

        // The records that pass here are exactly the ones SelfRegisterIsCheckedFragment drops, so
        // for a given user each record shows in only one of the two lists.
        return (item_01 || item_02 || item_03);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SelfRegisterAdapter(R.layout.self_register_item, null);
    }
}
