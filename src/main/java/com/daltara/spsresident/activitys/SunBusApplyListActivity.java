/*
 * Shows the user's settle applications as a paged list that can be refreshed, with more items
 * loaded as the user pages on. loadData and onLoadMore both request the list with the stored
 * access token and a page size of 10. They share pageIndex and the same callback, and parseData
 * turns each response's data array into SettleBean items for the NetcomListAdapter. Tapping an
 * item opens a follow-up screen chosen from its status code and, for items waiting for audit, its
 * process type. Returning to the screen reloads from the first page.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.NetcomListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class SunBusApplyListActivity extends BaseSwipeRefreshActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class supplies titleLayout, hidden unless shown here, and gets a centred title
        // and a left arrow that closes this screen.
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(getString(R.string.sunbus), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list and its refresh wrapper get the same background so no other colour shows
        // between or around the items.
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.donate_pay_bg));
        getRefreshLayout().setBackgroundColor(getResources().getColor(R.color.donate_pay_bg));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1 each time the activity comes back from being stopped, so statuses
        // changed on a screen opened from this list are shown again.
        startInitialLoad();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Turns on paging, so onLoadMore below runs in addition to loadData.
        return true;
    }

    /**
     * Page numbers start at 1. loadData resets this to 1 and onLoadMore increments it before
     * sending its request.
     */
    private int pageIndex;

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row's item is cast to SettleBean, the type parseData builds. The switch then
        // compares its status code with the exact strings below.
        SettleBean bean = (SettleBean) adapter.getItem(position);
        switch (bean.getStatusCode()) {
            case "hasInvalid":
                // Every branch checks isFastDoubleClick, so a second quick tap is ignored and does
                // not open the same screen twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SettleInvalidateActivity.class);
                    // The whole bean is passed under the "data" key, which each target screen
                    // receives.
                    intent.putExtra("data", bean);
                    startActivity(intent);
                }
                break;
            case "hasApprase":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SunBusEvaluateDetailActivity.class);
                    intent.putExtra("data", bean);
                    startActivity(intent);
                }
                break;
            case "waitApprase":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SunBusEvaluateOperationActivity.class);
                    intent.putExtra("data", bean);
                    startActivity(intent);
                }
                break;
            case "waitSubmit":
                if (!CommonUtils.isFastDoubleClick()) {
                    // Four status codes open SunBusCheckInfoActivity, and the only difference is
                    // the "type" extra, which repeats the status code.
                    Intent intent = new Intent(this, SunBusCheckInfoActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", "waitSubmit");
                    startActivity(intent);
                }
                break;
            case "waitDo":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SunBusCheckInfoActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", "waitDo");
                    startActivity(intent);
                }
                break;
            case "waitDate":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SunBusCheckInfoActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", "waitDate");
                    startActivity(intent);
                }
                break;
            case "hasReject":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, SunBusCheckInfoActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", "hasReject");
                    startActivity(intent);
                }
                break;
            case "waitAudit":
                if (!CommonUtils.isFastDoubleClick()) {
                    // Process type picks the detail screen: 1 self, 2 non-self, 3 or 4 company, 5
                    // SettleDetailActivity, 6 foreign. For example, processType 4 opens
                    // SunBusCompanyDetailActivity. Any other value opens nothing.
                    if (bean.getProcessType() == 1) {
                        Intent intent = new Intent(this, SunBusSelfDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    } else if (bean.getProcessType() == 2) {
                        Intent intent = new Intent(this, SunBusNonSelfDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    } else if (bean.getProcessType() == 3 || bean.getProcessType() == 4) {
                        Intent intent = new Intent(this, SunBusCompanyDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    } else if (bean.getProcessType() == 5) {
                        Intent intent = new Intent(this, SettleDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    } else if (bean.getProcessType() == 6) {
                        Intent intent = new Intent(this, SunBusForeignDetailActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                }
                break;
            // Status codes not listed above make a tap do nothing.
            default:
                break;
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // The increment happens before the request, so the first load-more after loadData asks for
        // page 2.
        pageIndex++;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // Same request type and callback as loadData, so first-page and later-page responses both
        // go through parseData in the same way.
        ApiClient requestManager = ApiClient.getInstance();
        // The page size of 10 must stay the same as in loadData, or pages will overlap or skip
        // items.
        requestManager.subscribe(requestManager.getApiService().getSettleApplyList(accessToken, pageIndex, 10, null, null), DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, callback);
    }

    @Override
    protected void loadData() {
        // Starting again at 1 resets paging on every refresh. After three load-mores pageIndex is
        // 4, and the next refresh asks for page 1 again.
        pageIndex = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        requestManager.subscribe(requestManager.getApiService().getSettleApplyList(accessToken, pageIndex, 10, null, null), DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject retJson) {
        // A JSON null for data gives null rather than an empty list.
        if (retJson.get("data").isJsonNull()) {
            return null;
        }
        JsonArray arry = retJson.getAsJsonArray("data");
        // An empty array is treated the same as a null one and also returns null.
        if (arry == null || arry.size() == 0) {
            return null;
        }
        // Each array element becomes one SettleBean, the type onItemClick later casts to.
        return GsonUtils.jsonToList(arry, SettleBean.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Each row uses the netcom_list_item layout, and the adapter starts with no data list.
        return new NetcomListAdapter(R.layout.netcom_list_item, null);
    }
}
