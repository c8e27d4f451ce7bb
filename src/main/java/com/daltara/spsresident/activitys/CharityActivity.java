/*
 * Lists charity activities page by page inside the swipe-refresh base screen and opens
 * CharitableDetailActivity for a tapped item. loadData fetches page 1 on refresh and onLoadMore
 * fetches the next page, both subscribing with the base class's callback. parseData turns each
 * JSON response into the ContentsBean list shown by CharitableActivitiesAdapter. pageIndex is the
 * shared page counter, and listCall holds the latest request so onDestroy can pass it to
 * ApiClient.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.CharitableActivitiesAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.ContentList;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.List;

public class CharityActivity extends BaseSwipeRefreshActivity
{
    /**
     * loadData sets this to 1 and each onLoadMore raises it by one; every page asks for pageSize
     * items.
     */
    int pageIndex;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar()
    {
        titleLayout.setTitle(getResources().getString(R.string.charitable_activities), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The help icon shows a description popup built from two string resources, with fast
        // repeat taps ignored.
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDoubleClick()){
                    FunctionDescUtils.showPopupWindow(v,
                            CharityActivity.this.getString(R.string.tab_micro_interaction),
                            CharityActivity.this.getString(R.string.charitable_activities));
                }
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The whole item goes in the "data" extra, the key CharitableDetailActivity reads it
            // from. Any exception here is only logged.
            ContentsBean contentsBean = (ContentsBean) adapter.getItem(position);
            if (contentsBean != null) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, CharitableDetailActivity.class);
                    intent.putExtra("data",contentsBean);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Observable<JsonObject> listCall;
    
    @Override
    protected void loadData() {
        // Resetting the counter means a pull-to-refresh always restarts from the first page.
        pageIndex = 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            // getContents is called with the fixed value 3 (CommunityDynamicActivity passes 8),
            // the current page and pageSize. Nothing is requested without a token.
            listCall = ApiClient.getInstance().getApiService().getContents(
                    accessToken, 3, pageIndex, pageSize);

            ApiClient.getInstance().subscribe(listCall, DataRequestType.DATA_REQUEST_TYPE_HEALTH_PLAN, callback);
        }
    }


    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Example: after a refresh pageIndex is 1, so the first load-more asks for page 2 with 10
        // items. The counter rises before the token check.
        pageIndex += 1;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            listCall = ApiClient.getInstance().getApiService().getContents(
                    accessToken, 3, pageIndex, pageSize);
            ApiClient.getInstance().subscribe(listCall, DataRequestType.DATA_REQUEST_TYPE_HEALTH_PLAN, callback);

        }
    }

    @Override
    protected List parseData(DataRequestType dataRequestType, JsonObject response) {
        try {
            // The list is read from the "data" object of the response. A null ContentList, or any
            // exception while parsing, gives null after logging.
            ContentList contentList = GsonUtils.jsonToBean(response.getAsJsonObject("data"), ContentList.class);
            if (contentList != null){
                return contentList.getContents();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter is created with null data.
        return new CharitableActivitiesAdapter(R.layout.item_chariable_activities, null);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // listCall holds only the most recent page request and is null if none was sent.
        ApiClient.getInstance().trySubscribe(listCall);
    }
}
