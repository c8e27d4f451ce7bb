/*
 * Lists the user's pupil vision test records with the pull-to-refresh base class: the title bar is
 * shown with a back arrow, loadData requests the records, parseData maps the "data" array to
 * HealthTestBean items, and MyQuestionListAdapter renders them. Tapping an item does nothing.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.MyQuestionListAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.HealthTestBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 文件描述：我的瞳伴视评列表Activity
 */
public class MyPupilTestListActivity extends BaseSwipeRefreshActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base title layout is made visible explicitly before it is configured.
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(getResources().getString(R.string.my_pupil_test_result_list), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Intentionally empty: items are not clickable here.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }


    @Override
    protected void loadData() {
        ApiClient apiClient = ApiClient.getInstance();
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // Requests records of type 2 using whatever token UserInfoHelper holds. The request-type
        // tag passed here comes back to parseData, which ignores it.
        apiClient.subscribe(apiClient.getApiService().getMyQuestionRecords(accessToken, 2),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject res) {
        List results = null;
        try {
            // Returns null when "data" is missing or does not map to HealthTestBean.
            results = GsonUtils.jsonToList(res.getAsJsonArray("data"), HealthTestBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Adapter starts empty; rows use the item_mypupiltest_list layout.
        return new MyQuestionListAdapter(R.layout.item_mypupiltest_list, null);
    }

}
