/*
 * Shows the user's network records in a swipe-refresh list and lets the user open a record or
 * start a new application. loadData requests the list with the stored access token. When a
 * response reaches parseData, it fills netWorkList from the "data" array and reveals the create
 * button. Item taps index into that same list and open the detail screen. The create button first
 * checks the user's real-name status, then either sends the user to verification or opens the
 * apply screen. A RESULT_OK coming back under request code 102 reloads the list through
 * startInitialLoad.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.CureListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.NetWorkBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class ResidentNetWorkListActivity extends BaseSwipeRefreshActivity {

    /**
     * Both the apply screen and the detail screen are launched with this code, so a RESULT_OK from
     * either one reloads the list.
     */
    private final int requestCode = 102;
    /**
     * Filled by parseData. onItemClick uses the adapter position directly as an index into this
     * list, so the adapter's rows must match it in order.
     */
    private List<NetWorkBean> netWorkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(getString(R.string.net_work), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too quickly.
                if(!CommonUtils.isFastDoubleClick()){
                    // real-name status: 1 not verified, 2 under review, 4 rejected
                    int userStatus = UserInfoHelper.getInstance().getUserInfo().getStatus();
                    // Statuses 1 and 4 show a toast and open verification, and status 2 only shows
                    // a toast. Any other value, for example 3, falls to the else branch and opens
                    // the apply screen.
                    if (userStatus == 1) {
                        ToastUtils.ToastShort(v.getContext(), R.string.real_name_authority);
                        Intent intent = new Intent(v.getContext(), SunVerifyActivityFromSetting.class);
                        startActivity(intent);
                    } else if (userStatus == 2) {
                        ToastUtils.ToastShort(v.getContext(), R.string.real_name_auditing);
                    } else if (userStatus == 4) {
                        ToastUtils.ToastShort(v.getContext(), R.string.real_name_fail);
                        Intent intent = new Intent(v.getContext(), SunVerifyActivityFromSetting.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ResidentNetWorkListActivity.this, ResidentCureApplyActivity.class);
                        // Launched for a result so that onActivityResult can reload the list after
                        // a submission.
                        startActivityForResult(intent, requestCode);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. A cancelled screen returns a different resultCode, so nothing
        // reloads.
        if(resultCode == RESULT_OK && requestCode == this.requestCode){
            startInitialLoad();
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ResidentNetWorkDetailActivity.class);
        // The selected bean travels under the key "data". The intent is built even when the
        // double-click guard below then skips the launch.
        intent.putExtra("data", (NetWorkBean) netWorkList.get(position));
        if (!CommonUtils.isFastDoubleClick()) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The request is tagged DATA_REQUEST_TYPE_QUERY_DICTIONARY, and the result goes to the
        // inherited callback.
        apiClient.subscribe(apiClient.getApiService().getNetWorkList(accessToken),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject response) {
        // This runs before parsing, so the create button appears on the first response even if
        // that response fails to parse.
        if(!createBtn.isShown()){
            createBtn.setVisibility(View.VISIBLE);
        }
        try {
            // If the conversion throws, the assignment never happens: netWorkList keeps its
            // previous value and null is returned.
            netWorkList = GsonUtils.jsonToList(response.getAsJsonArray("data"), NetWorkBean.class);
            return netWorkList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data, using the item_cure_list row layout. Rows arrive later
        // from parseData.
        return new CureListAdapter(R.layout.item_cure_list,null);
    }
}
