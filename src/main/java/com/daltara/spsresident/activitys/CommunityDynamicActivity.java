/*
 * Lists community news items page by page in the swipe-refresh base screen and opens each tapped
 * item in WebActivity. loadData and onLoadMore call getContents with the fixed value 8, the page
 * counter and pageSize, through the base class's callback. parseData reads the ContentsBean list
 * from the "data" object and blanks each item's content before returning it. A divider drawable is
 * added between rows.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.CommunityDynamicAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.ContentList;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.List;

public class CommunityDynamicActivity extends BaseSwipeRefreshActivity {

    /**
     * loadData sets this to 1 and each onLoadMore raises it by one.
     */
    int page;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar(){
        titleLayout.setTitle(getString(R.string.community_dynamic), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Unlike CharityActivity, the token is sent without an emptiness check, and the call is
        // kept only in a local variable.
        page = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        Observable<JsonObject> call = apiClient.getApiService().getContents(
                accessToken, 8, page, pageSize);
        apiClient.subscribe(call, DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore(){
        // Example: after a refresh page is 1, so the first load-more requests page 2 with 10
        // items.
        page += 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        Observable<JsonObject> call = apiClient.getApiService().getContents(
                accessToken, 8, page, pageSize);
        apiClient.subscribe(call, DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType dataRequestType, JsonObject response) {
        try {
            ContentList contentList = GsonUtils.jsonToBean(response.getAsJsonObject("data"), ContentList.class);
            if (contentList != null) {
                List<ContentsBean> list = contentList.getContents();
                if (list != null && list.size() > 0){
                    for (int i = 0; i < list.size(); i++) {
                        // Each item's content is replaced with an empty string before the list
                        // reaches the adapter.
                        list.get(i).setContent("");
                    }
                }
                // A null or empty list is returned unchanged. Only a null ContentList or a parse
                // exception gives null.
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(!CommonUtils.isFastDoubleClick()){
            // WebActivity gets a fixed title plus the item's type and id, not its content. The
            // item is cast without a null check.
            ContentsBean item = (ContentsBean) adapter.getItem(position);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_title", getResources().getString(R.string.community_dynamic));
            intent.putExtra("content_type", item.getType());
            intent.putExtra("content_id", item.getId());
            startActivity(intent);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CommunityDynamicAdapter(R.layout.vw_content_data_item, null);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView){
        // Rows are separated using the alarm_list_divider_line drawable.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1, R.drawable.alarm_list_divider_line, false));
    }
}
