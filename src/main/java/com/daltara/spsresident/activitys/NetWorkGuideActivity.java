/*
 * Lists guide content items in pages of ten, filtered by a business type and a household id taken
 * from the launching Intent, on top of the swipe-refresh base activity. loadData resets to page 1,
 * while onLoadMore moves to the next page and sends the same request. Responses go to the base
 * class callback, and parseData turns them into ContentsBean lists. Tapping an item opens
 * WebActivity with that item's type and id.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.WorkGuideAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 办事指南
 */
public class NetWorkGuideActivity extends BaseSwipeRefreshActivity {
    private int businessType = 1;
    private int householdId = 14;
    private int currentPage;
    private int pageSize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so the values are set before any base class
        // code runs during it; if the extras are missing, the defaults 1 and 14 are used.
        businessType = getIntent().getIntExtra("household_business",businessType);
        householdId = getIntent().getIntExtra("household",householdId);
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar() {
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(getString(R.string.work_guide), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Repeated taps in quick succession are ignored, so only one WebActivity is opened.
        if(!CommonUtils.isFastDoubleClick()){
            ContentsBean bean = (ContentsBean) adapter.getItem(position);
            Intent intent = new Intent(this,WebActivity.class);
            intent.putExtra("web_title",getResources().getString(R.string.work_guide));
            intent.putExtra("content_type",bean.getType());
            intent.putExtra("content_id",bean.getId());
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        currentPage = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // The filter is sent as "type,household"; with the defaults the request is "1,14" for page
        // 1 with size 10.
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().getContentList(accessToken,businessType+","+householdId,currentPage,pageSize), DataRequestType.DATA_REQUEST_TYPE_GET_CONTENT_LIST,callback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // The page counter is advanced before the request, so the first load-more after loadData
        // asks for page 2.
        currentPage += 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().getContentList(accessToken,businessType+","+householdId,currentPage,pageSize), DataRequestType.DATA_REQUEST_TYPE_GET_CONTENT_LIST,callback);
    }

    @Override
    protected List parseData(DataRequestType dataType, JsonObject response) {
        try {
                // A JSON null "data" returns null; a missing "data" makes get return null and
                // isJsonNull throw, which is caught, so null is returned as well.
                if(!response.get("data").isJsonNull()){
                    List<ContentsBean> contentsBeans = GsonUtils.jsonToList(response.getAsJsonArray("data"), ContentsBean.class);
                    for(int i=0;i<contentsBeans.size();i++){
                        // Each item's content body is blanked, so the list keeps only the other
                        // fields; WebActivity receives just the type and the id.
                        contentsBeans.get(i).setContent("");
                    }
                    return contentsBeans;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; the list is filled from parseData results.
        return new WorkGuideAdapter(R.layout.work_guide_item,null);
    }
}
