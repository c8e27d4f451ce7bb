/*
 * Lists every health assessment record and score for one pupil, using the swipe-refresh list from
 * its base class. The pupil id is read from the intent before super.onCreate. loadData sends that
 * id with the access token, and the inherited callback passes the response to parseData.
 * HealthCosmeticsAdapter then shows the resulting HealthTestBean rows.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.HealthCosmeticsAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.HealthTestBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 执行策略：按照儿童编号，获取该儿童所有的健康评测记录及所得分数
 */
public class HealthCosmeticsActivity extends BaseSwipeRefreshActivity {
    /**
     * Taken from the "pupil_id" extra; it is -1 when the extra is absent, and it is sent in the
     * request as it stands.
     */
    private int pupilId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it already holds the intent's value when any base class
        // setup runs.
        pupilId = getIntent().getIntExtra("pupil_id", -1);
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar() {
        titleLayout.setTitle(getResources().getString(R.string.health_cosmetics), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        client.subscribe(client.getApiService().getHealthList(token, pupilId), DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject response) {
        List<HealthTestBean> list;
        try {
            // Any parse failure, including a missing "data" array, returns null instead of a list.
            list = GsonUtils.jsonToList(response.getAsJsonArray("data"), HealthTestBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new HealthCosmeticsAdapter(R.layout.item_health_evaluate, null);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
        // Rows are separated by a decoration drawn with the no_divider_line drawable.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.no_divider_line));
    }
}
