/*
 * Shows a paged list of content items and opens the detail screen for a tapped item. loadData
 * starts again at page 1 and onLoadMore asks for the next page; both request content type 2 in
 * pages of 10 and pass the response to the inherited callback. parseData turns a response's "data"
 * object into the list of ContentsBean items. The list reloads in onResume, so it starts over from
 * page 1 each time the screen comes back to the front. The helper area above the list opens
 * OrderedActivity.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.RecoveryAdapter;
import com.daltara.spsresident.bean.ContentList;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class RecoverActivity extends BaseSwipeRefreshActivity {

    /**
     * Current page for the next request: loadData sets it to 1, and onLoadMore raises it before
     * each request.
     */
    private int page;
    /**
     * Sent as the page size with every request, both on refresh and on load-more.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the list after the user returns from
        // the detail screen.
        startInitialLoad();
    }

    private void setupTitleBar() {

        titleLayout.setTitle(getString(R.string.recovery_activity), TitleLayout.WhichPlace.CENTER);

        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_service), getString(R.string.recovery_activity));
                }
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            // The item is cast to ContentsBean. RecoveryDetailActivity reads content_type and
            // content_id, and it requests nothing when content_type is missing (-1).
            ContentsBean content = (ContentsBean) adapter.getItem(position);
            Intent intent = new Intent(RecoverActivity.this, RecoveryDetailActivity.class);
            intent.putExtra("content_type", content.getType());
            intent.putExtra("content_id", content.getId());
            intent.putExtra("is_ordered", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        // A refresh always starts at page 1 again, so the next onLoadMore continues from page 2.
        page = 1;
        UserInfoHelper helper = UserInfoHelper.getInstance();
        String accessToken = helper.getAccessToken();
        ApiClient client = ApiClient.getInstance();

        // The literal 2 is the content type argument, the same value onLoadMore sends.
        client.subscribe(client.getApiService().getContents(accessToken, 2, page, pageSize),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY,
                callback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // The page is raised before the request is built, so the first load-more after a refresh
        // asks for page 2.
        page++;
        UserInfoHelper helper = UserInfoHelper.getInstance();
        String accessToken = helper.getAccessToken();
        ApiClient client = ApiClient.getInstance();

        client.subscribe(client.getApiService().getContents(accessToken, 2, page, pageSize),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY,
                callback);
    }

    @Override
    protected List parseData(DataRequestType dataRequestType, JsonObject response) {
        try {
            // Maps the response's "data" object to ContentList and returns its contents. Null is
            // returned when the mapping gives null or anything throws; the exception is only
            // printed.
            ContentList contentList = GsonUtils.jsonToBean(response.getAsJsonObject("data"), ContentList.class);
            if (contentList != null) {
                return contentList.getContents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data, and rows arrive later through the inherited loading
        // path.
        return new RecoveryAdapter(R.layout.recovery_list_item, null);
    }

    @Override
    protected void addDivider(RecyclerView listView) {
        listView.addItemDecoration(new DividerItemDecoration(this,
                1,
                R.drawable.alarm_list_divider_line,
                false));
    }

    @Override
    protected void initHelperView(View helperViewContainer, ImageView helperIcon, TextView helperText) {
        // The helper area is made visible here and linked to the list of the user's ordered items.
        helperViewContainer.setVisibility(View.VISIBLE);
        helperIcon.setImageResource(R.drawable.order_activity);
        helperText.setText(getString(R.string.my_ordered_activity));
        helperViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(RecoverActivity.this, OrderedActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

}
