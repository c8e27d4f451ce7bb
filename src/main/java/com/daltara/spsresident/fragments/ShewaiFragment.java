/*
 * Shows a refreshable list of archive names, narrowed by two filters: a catalog code and a search
 * keyword. The swipe-refresh base calls loadData, which picks one of four archive requests from
 * those two filters and hands the reply to the base's callback. parseData turns the reply's "data"
 * array into plain strings for ShewaiAdapter, and a tap on a row opens the detail page with that
 * name. setKeyword and setCatelogCode reload at once, while setKeywordSilently only stores a
 * keyword for the next load.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.ShewaiDetailActivity;
import com.daltara.spsresident.adapters.ShewaiAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import java.util.List;

public class ShewaiFragment extends BaseSwipeRefreshFragment {

    /**
     * "0" means no catalog filter: loadData then sends null as the catalog, or uses the search
     * call that takes no catalog. It must not be set to null, because loadData calls equals on it.
     */
    private String    catelogCode = "0";
    /**
     * 搜索关键字
     */
    private String    keyword;

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isFastDoubleClick())
            return;
        // The cast holds because parseData builds the list from String elements.
        String unitName = (String) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), ShewaiDetailActivity.class);
        intent.putExtra("unitName", unitName);
        startActivity(intent);
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        // A null or empty keyword counts as no search. All four variants report under the same
        // request type, so parseData treats their results alike.
        if (TextUtils.isEmpty(keyword)) {
            if (catelogCode.equals("0")) {
                requestManager.subscribe(
                        requestManager.getApiService().getArchiveListByCatelog(accessToken, null),
                        DataRequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, callback);
            } else {
                requestManager.subscribe(
                        requestManager.getApiService().getArchiveListByCatelog(accessToken, catelogCode),
                        DataRequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, callback);
            }
        } else {
            if (catelogCode.equals("0")) {
                requestManager.subscribe(
                        requestManager.getApiService().searchArchiveList(accessToken, keyword),
                        DataRequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, callback);
            } else {
                requestManager.subscribe(
                        requestManager.getApiService().searchArchiveListByCatelog(accessToken, catelogCode, keyword),
                        DataRequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, callback);
            }
        }

    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject result) {
        // Only a null in the first position is removed; nulls further down stay. For example ["A",
        // null] is returned unchanged, while [null, "B"] becomes ["B"].
        List list = GsonUtils.jsonToList(result.getAsJsonArray("data"), String.class);
        if (list.size() > 0 && list.get(0) == null) {
            list.remove(0);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; rows arrive through the base class from the list that
        // parseData returns.
        return new ShewaiAdapter(R.layout.item_shewai_list, null);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Reloads from the start with the new keyword and the current catalog code.
        startInitialLoad();
    }

    public void setKeywordSilently(String keyword) {
        // Stores the keyword without sending a request; it takes effect on the next load, such as
        // a pull to refresh or a catalog change.
        this.keyword = keyword;
    }

    public void setCatelogCode(String catelogCode) {
        this.catelogCode = catelogCode;
        // Reloads at once and keeps the current keyword, so an active search is narrowed to the
        // new catalog.
        startInitialLoad();
    }
}
