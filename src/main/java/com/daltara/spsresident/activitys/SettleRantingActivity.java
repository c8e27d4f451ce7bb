/*
 * Shows the full test ranking list in pages of 30, built on BaseSwipeRefreshActivity. This class
 * sets up the title and a header, then supplies the adapter, page size, requests and parsing to
 * the base class. loadData restarts at page 1 and onLoadMore asks for the next page. Both are
 * answered through the base class's callback, whose responses parseData turns into
 * SettlePointsBean items.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleRantingAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SettlePointsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class SettleRantingActivity extends BaseSwipeRefreshActivity {
    /**
     * Page last requested; loadData resets it to 1 and onLoadMore increases it.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the value is already in place for whatever the base
        // class sets up there.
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
        titleLayout.setIcon(R.drawable.points_test_helper, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleRantingActivity.this,SettleAddressAndReadingActivity.class);
                    intent.putExtra("settle_url",ApiClient.getBaseUrl() + "sun/Protocol/jfrh.html");
                    startActivity(intent);
                }
            }
        });
        // The header is inflated from this activity's ranting layout, relabelled and recoloured,
        // then inserted at index 0 before control passes to super.startInitialLoad.
        View header = View.inflate(this, R.layout.activity_settle_ranting, null);
        TextView rantingName = header.findViewById(R.id.ranting_name);
        View line = header.findViewById(R.id.ranting_line);
        rantingName.setText(getString(R.string.user_test_rankings));
        line.setBackgroundResource(R.color.basic_color);
        adapter.addHeaderView(header, 0);
        super.startInitialLoad();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

    }

    @Override
    protected int getPageSize() {
        // Both requests below also ask for 30 rows per page, so this number and those arguments go
        // together.
        return 30;
    }

    @Override
    protected void loadData() {
        page = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        UserInfoHelper.getInstance().getUserInfo().getUid();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getUserRankings(accessToken,page,30), DataRequestType.DATA_USER_RANTINGS_LIST,callback);
    }

    @Override
    protected void onLoadMore() {
        // Incremented before the request, so the first load-more after loadData asks for page 2.
        page++;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        UserInfoHelper.getInstance().getUserInfo().getUid();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getUserRankings(accessToken,page,30), DataRequestType.DATA_USER_RANTINGS_LIST,callback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject apiResponse) {
        // Reads the "data" array of the response as SettlePointsBean items for the adapter.
        return GsonUtils.jsonToList(apiResponse.getAsJsonArray("data"),SettlePointsBean.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SettleRantingAdapter(R.layout.item_settle_ranting,null);
    }
}
