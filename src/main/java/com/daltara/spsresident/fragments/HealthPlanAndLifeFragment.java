/*
 * Shows a paged list of health content of one type, read from the "type" argument and filtered by
 * a start and end date set through setFilter. loadData fetches page 1, and onLoadMore fetches each
 * following page with the same token, type and filter. parseData extracts the contents from each
 * response for the base swipe-refresh fragment. Tapping an item opens a detail screen chosen by
 * content type. For type 6, a create button leads, after a real-name status check, to a publishing
 * screen, and returning from it reloads the list.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.CaringDetailActivity;
import com.daltara.spsresident.activitys.HealthTipsDetailActivity;
import com.daltara.spsresident.activitys.PublishHealthTipsActivity;
import com.daltara.spsresident.activitys.SunVerifyActivityFromSetting;
import com.daltara.spsresident.adapters.HealthPlanAndLifeAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.ContentList;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import java.util.List;

/**
 * @Description 健康计划/生活保健
 */

public class HealthPlanAndLifeFragment extends BaseSwipeRefreshFragment implements View.OnClickListener, ResponseCallback {

    private View createButton;

    private String accessToken;
    private HealthPlanAndLifeAdapter adapter2;
    private int pageIndex;
    /**
     * Each page request asks for ten items.
     */
    private int pageSize = 10;
    private int contentType;//内容类型,6为健康贴士
    /**
     * Set by setListPosition and passed to the adapter's setCheckMode when type-6 content loads.
     */
    private int listPosition;//传给列表Adapter的位置

    /** 时间过滤 */
    private int filterStart; // 开始日期
    /**
     * Both filter values stay 0 until setFilter runs, and they are sent to the server as given.
     */
    private int filterEnd; // 结束日期

    @Override
    public void onSuccess(DataRequestType requestType, Object response) {
        // Casts the raw response to JsonObject and forwards it to onDataSuccess, whose body is
        // empty.
        onDataSuccess(requestType, (JsonObject) response);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createButton = view.findViewById(R.id.create_btn);
        createButton.setOnClickListener(this);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int index) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        ContentsBean contentsBean = (ContentsBean) adapter.getItem(index);
        int id = contentsBean.getId();
        String[] tabCaring = getResources().getStringArray(R.array.tab_caring);
        // Type 6 opens HealthTipsDetailActivity; any other type opens CaringDetailActivity.
        Intent intent = new Intent(getActivity(), contentType == 6 ? HealthTipsDetailActivity.class : CaringDetailActivity.class);
        intent.putExtra("content_id", id);
        intent.putExtra("content_type", contentType);
        intent.putExtra("content_status", contentsBean.getState());
        // The tab title is indexed by contentType minus 4, so type 4 takes tab_caring[0] and type
        // 6 takes tab_caring[2]; a type below 4 or past the end of the array throws.
        intent.putExtra("title", tabCaring[contentType - 4]);
        startActivity(intent);
    }

    /**
     * 设置过滤时间
     */
    public void setFilter(int startDate, int endDate) {
        // Only stores the range; the list reflects it on the next loadData or onLoadMore.
        filterStart = startDate;
        filterEnd = endDate;
    }

    @Override
    protected void loadData() {

        if (contentType == 6) {
            createButton.setVisibility(View.VISIBLE);
        } else {
            createButton.setVisibility(View.GONE);
        }
        // The type is re-read from the arguments on each full load.
        contentType = getArguments().getInt("type");

        // onLoadMore reuses the access token.
        accessToken = UserInfoHelper.getInstance().getAccessToken();
        // A full load always restarts paging at page 1.
        pageIndex = 1;
        DataRequestType requestType = DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_PLAN;
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getHealthPlan(accessToken, contentType, filterStart, filterEnd, pageIndex, pageSize),
                requestType, callback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        DataRequestType requestType = DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_PLAN;
        // Pages count up from the last full load; for example, the second load-more after a
        // refresh asks for page 3.
        pageIndex++;
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getHealthPlan(accessToken, contentType, filterStart, filterEnd, pageIndex, pageSize),
                requestType, callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject response) {
        try {
            // A missing data object or an unparsable body is caught, and null is returned.
            ContentList contentList = GsonUtils.jsonToBean(response.getAsJsonObject("data"), ContentList.class);
            if (contentList != null) {
                if (contentType == 6) {
                    createButton.setVisibility(View.VISIBLE);
                    // adapter2 is the adapter built in createAdapter, kept so this call can reach
                    // setCheckMode.
                    adapter2.setCheckMode(listPosition);
                }
                return contentList.getContents();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter2 = new HealthPlanAndLifeAdapter(R.layout.item_health_plan,null);
        return adapter2;
    }

    public void onDataSuccess(DataRequestType requestType, JsonObject apiResponse) {
    }

    @Override
    public void onError2(DataRequestType requestType, String error) {
    }

    public void setListPosition(int position) {
        listPosition = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the publishing screen, including a cancel, reloads the list.
        if(requestCode == 100){
            startInitialLoad();
        }
    }

    @Override
    public void onClick(View v) {
        //实名制认证
        int autStatus = UserInfoHelper.getInstance().getUserInfo().getStatus();
        // Status 1 and status 4 show a message and open the real-name verification screen, status
        // 2 only shows a message, and any other status opens the publishing screen for request
        // code 100.
        if (autStatus == 1) {
            //未认证
            showToast(R.string.real_name_authority);
            startActivity(new Intent(getActivity(), SunVerifyActivityFromSetting.class));
        } else if (autStatus == 2) {
            //待审核
            showToast(R.string.real_name_auditing);
        } else if (autStatus == 4) {
            //审核失败
            showToast(R.string.real_name_fail);
            startActivity(new Intent(getActivity(), SunVerifyActivityFromSetting.class));
        }else{
            Intent intent = new Intent(v.getContext(), PublishHealthTipsActivity.class);
            startActivityForResult(intent, 100);
        }
    }
}
