/*
 * Shows a paged list of online test rankings, with a ranking header and a help link in the title
 * bar. The swipe-refresh base class drives loading: loadData fetches page 1 on the first load or a
 * refresh, and onLoadMore fetches the next page. parseData turns each reply's "data" array into
 * items for the adapter built in createAdapter. Both fetch paths share currentPage.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleOnlineAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.OnlineSettleBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 网上测试成绩
 */

public class SettleOnlineActivity extends BaseSwipeRefreshActivity {

    /**
     * Page number of the last request; loadData resets it to 1 and onLoadMore advances it.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag is already set while the base class's
        // onCreate runs.
        noDivider = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void startInitialLoad() {
        titleLayout.setTitle(getString(R.string.points_test_result), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right icon opens the scoring rules page, under the API base URL, in the reading
        // activity.
        titleLayout.setIcon(R.drawable.points_test_helper, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(SettleOnlineActivity.this, SettleAddressAndReadingActivity.class);
                intent.putExtra("settle_url", ApiClient.getBaseUrl() + "sun/Protocol/jfrh.html");
                startActivity(intent);
            }
        });
        View rantingView = View.inflate(this, R.layout.activity_settle_ranting, null);
        TextView rantingName = rantingView.findViewById(R.id.ranting_name);
        View rantingHomePoint = rantingView.findViewById(R.id.ranting_line);
        rantingName.setText(getString(R.string.network_test_rankings));
        rantingHomePoint.setBackgroundResource(R.color.points_blue);
        // The header goes in at index 0 before super.startInitialLoad, so it is already in place
        // when the first page arrives.
        adapter.addHeaderView(rantingView, 0);
        super.startInitialLoad();
    }

    /**
     * List items have no tap action.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected int getPageSize() {
        // Must stay equal to the page size of 30 sent in both requests below.
        return 30;
    }

    @Override
    protected void loadData() {
        // A refresh restarts from page 1: after pages 1 to 3 are loaded, a refresh asks for page 1
        // and the next load-more asks for page 2.
        currentPage = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        UserInfoHelper.getInstance().getUserInfo().getUid();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getUserRantingsList(accessToken, currentPage, 30),
                DataRequestType.DATA_USER_RANTINGS_LIST, callback);
    }

    @Override
    protected void onLoadMore() {
        // Incremented before the request, so the first load-more after loadData asks for page 2.
        currentPage++;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        UserInfoHelper.getInstance().getUserInfo().getUid();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getUserRantingsList(accessToken, currentPage, 30),
                DataRequestType.DATA_USER_RANTINGS_LIST, callback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected List parseData(DataRequestType dataRequestType, JsonObject response) {
        // Reads the "data" array of each reply as OnlineSettleBean items.
        return GsonUtils.jsonToList(response.getAsJsonArray("data"), OnlineSettleBean.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with a null list.
        return new SettleOnlineAdapter(R.layout.item_settle_ranting, null);
    }

}
