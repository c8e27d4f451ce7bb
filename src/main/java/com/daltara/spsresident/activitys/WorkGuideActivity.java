/*
 * Lists the content items of one guide in a refreshable list and opens a tapped item in
 * WebActivity. The guide id comes from the intent. loadData requests the content list for that id
 * using the base class's callback. parseData turns the response's data array into ContentsBean
 * items, and createAdapter and addDivider decide how those items are shown.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.WorkGuideAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class WorkGuideActivity extends BaseSwipeRefreshActivity {

    private int guideId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the id is already set if the base class starts loading
        // during that call; -1 means no id extra was given.
        guideId = getIntent().getIntExtra("id", -1);
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar() {
        // The base class's title bar is made visible so this screen can show its title and back
        // icon there.
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(getString(R.string.work_guide), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            // The item's own type and id become WebActivity's content_type and content_id, which
            // it sends to getContents.
            ContentsBean bean = (ContentsBean) adapter.getItem(position);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_title", getResources().getString(R.string.work_guide));
            intent.putExtra("content_type", bean.getType());
            intent.putExtra("content_id", bean.getId());
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().getContentList(accessToken, guideId),
                DataRequestType.DATA_REQUEST_TYPE_GET_CONTENT_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject data) {
        // Returns null when data is missing or is not an array of ContentsBean, because any
        // exception is caught and only printed.
        List list = null;
        try {
            list = GsonUtils.jsonToList(data.getAsJsonArray("data"), ContentsBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with a null data list; the rows come from what parseData returns.
        return new WorkGuideAdapter(R.layout.work_guide_item,null);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        // Separates rows with the alarm list's divider line drawable.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                1, R.drawable.alarm_list_divider_line, false));
    }
}
