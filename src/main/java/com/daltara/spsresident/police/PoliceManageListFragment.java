/*
 * Shows one page-by-page list of police management records and opens a detail screen when a row is
 * tapped. The owning activity must call setListType and setFilter before the fragment loads,
 * because both choose the API call and the adapter. loadData starts at page 1 and onLoadMore asks
 * for the page after the last parsed one, both sending their request through the same callback.
 * parseData turns the response's data array into SettleBean records and records which page
 * succeeded.
 */
package com.daltara.spsresident.police;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.PoliceSettleDetailActivity;
import com.daltara.spsresident.activitys.PoliceSunDetailActivity;
import com.daltara.spsresident.adapters.PoliceManageListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import io.reactivex.Observable;

import java.util.List;

public class PoliceManageListFragment extends BaseSwipeRefreshFragment {
    private int listType; //1 settle, 2 sunshine, 3 netcom
    private String filter;

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Pages start at 1. loadData resets to 1, onLoadMore advances by one, and every request
     * asks for 10 items.
     */
    private int page = 1;

    /**
     * Last page whose response was parsed into records.
     */
    private int loadedPage = 1;

    /**
     * isFastDoubleClick filters rapid repeat taps. List types 1 and 3 both open the settle detail
     * screen but pass type 1 and type 2 respectively; type 2 opens the sun detail screen, and any
     * other list type does nothing. Any exception, such as a failed SettleBean cast, is printed
     * and the tap is dropped.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter a, View v, int position) {
        try{
            if (!CommonUtils.isFastDoubleClick()) {
                SettleBean bean = (SettleBean) a.getItem(position);
                if (listType == 1) {
                    Intent intent = new Intent(getActivity(), PoliceSettleDetailActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (listType == 2) {
                    Intent intent = new Intent(getActivity(), PoliceSunDetailActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", listType);
                    startActivity(intent);
                } else if (listType == 3) {
                    Intent intent = new Intent(getActivity(), PoliceSettleDetailActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Holds the latest request built by loadData or onLoadMore; each call replaces it before
     * subscribing.
     */
    private Observable<JsonObject> request;

    @Override
    protected void loadData() {
        // loadedPage is not reset here; it changes only when this response is parsed, after which
        // the next onLoadMore asks for page 2.
        page = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        if (listType == 1) {
            request = requestManager.getApiService().getSettleManageList(accessToken, filter, page, 10);
        } else if (listType == 2) {
            // For sunshine lists, the combined filter uses a separate call, the "waitDate" filter
            // passes "02" as the third argument, and every other filter passes an empty string.
            if ("waitAudit,waitDate,waitDo".equals(filter)) {
                request = requestManager.getApiService().getSunshineManageListAll(accessToken, filter, 1, page, 10);
            } else if ("waitDate".equals(filter)) {
                request = requestManager.getApiService().getSunshineManageList(accessToken, filter, "02", page, 10);
            } else {
                request = requestManager.getApiService().getSunshineManageList(accessToken, filter, "", page, 10);
            }
        } else if (listType == 3) {
            request = requestManager.getApiService().getNetcomManageList(accessToken, filter, page, 10);
        } else {
            // An unset list type (0) or any other value sends no request.
            return;
        }
        requestManager.subscribe(request, DataRequestType.DATA_REQUEST_TYPE_GET_POLICE_MANEGE_LIST, callback);
    }

    @Override
    protected void onLoadMore() {
        // page is set to the one after the last parsed page, so after a failed load the next call
        // asks for the same page again.
        page = loadedPage + 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        if (listType == 1) {
            request = requestManager.getApiService().getSettleManageList(accessToken, filter, page, 10);
        } else if (listType == 2) {
            if ("waitAudit,waitDate,waitDo".equals(filter)) {
                request = requestManager.getApiService().getSunshineManageListAll(accessToken, filter, 1, page, 10);
            } else if ("waitDate".equals(filter)) {
                request = requestManager.getApiService().getSunshineManageList(accessToken, filter, "02", page, 10);
            } else {
                request = requestManager.getApiService().getSunshineManageList(accessToken, filter, "", page, 10);
            }
        } else if (listType == 3) {
            request = requestManager.getApiService().getNetcomManageList(accessToken, filter, page, 10);
        } else {
            return;
        }
        requestManager.subscribe(request, DataRequestType.DATA_REQUEST_TYPE_GET_POLICE_MANEGE_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject response) {
        try{
            if (!response.get("data").isJsonNull()) {
                List list = GsonUtils.jsonToList(response.getAsJsonArray("data"), SettleBean.class);
                loadedPage = page;
                return list;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The list type is read here, so setListType must already have been called when the
        // adapter is created; the adapter starts with no data.
        return new PoliceManageListAdapter(R.layout.police_manage_list_item, null, listType);
    }
}
