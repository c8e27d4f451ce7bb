/*
 * Shows a paged, pull-to-refresh list of SettleBean records from the police manage list request,
 * filtered by the serialNumber and statusCode it was launched with. The work is split across the
 * methods overridden from BaseSwipeRefreshActivity. loadData requests page 1 and onLoadMore
 * requests the next page; both pass the response to the same callback with the same request type.
 * parseData turns each response's data array into items for the adapter built in createAdapter.
 * Tapping an item opens PoliceSunDetailActivity with that record, and event 1007 calls
 * startInitialLoad.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.PoliceManageListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.List;

public class SunBusEmployeesListActivity extends BaseSwipeRefreshActivity {
    /**
     * Taken from the Intent's "type" extra, default 0, and passed both to the adapter and to the
     * detail screen.
     */
    private int listType;
    private String statusCode;
    private String serialNumber;

    /**
     * Pages start at 1. loadData resets the page to 1 and onLoadMore advances it before
     * requesting. The page size is fixed at 10.
     */
    private int pageIndex = 1;//分页页码
    /**
     * Holds the most recent request; each load replaces it.
     */
    private Observable<JsonObject> requestDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so that listType, serialNumber and statusCode are
        // already set if the base class calls createAdapter or loadData during its own onCreate.
        Intent intent = getIntent();

        listType = intent.getIntExtra("type", 0);
        statusCode = intent.getStringExtra("statusCode");
        serialNumber = intent.getStringExtra("serialNumber");

        super.onCreate(savedInstanceState);

        // titleLayout comes from the base class, so the title is set only after super.onCreate has
        // run.
        initTitleBar();
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    private void initTitleBar() {
        titleLayout.setTitle(getString(R.string.sunbus), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onEvent(Event event) {
        // Any other event code is ignored.
        if (event.getCode() == 1007) {
            startInitialLoad();
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // Taps in quick succession are dropped. The cast and the Intent setup sit inside a
            // try, so a failure only prints a stack trace.
            if (!CommonUtils.isFastDoubleClick()) {
                SettleBean data = (SettleBean) adapter.getItem(position);

                Intent intent = new Intent(this, PoliceSunDetailActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("type", listType);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        pageIndex = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        // Both filters come straight from the launch extras. Either one is null if the launcher
        // omitted it and is passed on unchanged.
        requestDisposable = requestManager.getApiService()
                .getPoliceManageList(accessToken, serialNumber, statusCode, pageIndex, 10);
        requestManager.subscribe(requestDisposable, DataRequestType.DATA_REQUEST_TYPE_GET_POLICE_MANEGE_LIST, callback);
    }

    @Override
    protected void onLoadMore() {
        // The page is incremented before the request. Starting from page 1, the first load-more
        // asks for page 2, which with the fixed size of 10 means rows 11 to 20.
        pageIndex++;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        requestDisposable = requestManager.getApiService()
                .getPoliceManageList(accessToken, serialNumber, statusCode, pageIndex, 10);
        requestManager.subscribe(requestDisposable, DataRequestType.DATA_REQUEST_TYPE_GET_POLICE_MANEGE_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject data) {
        try {
            if (!data.get("data").isJsonNull()) {
                return GsonUtils.jsonToList(data.getAsJsonArray("data"), SettleBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with a null list and receives listType, the same value that is later
        // sent to the detail screen.
        return new PoliceManageListAdapter(R.layout.police_manage_list_item, null, listType);
    }
}
