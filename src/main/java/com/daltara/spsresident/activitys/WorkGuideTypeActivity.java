/*
 * Shows a two-column grid of work-guide subjects taken from the dictionary query, and opens the
 * guide screen for the subject that is tapped. The swipe-refresh base activity calls loadData,
 * which sends the access-token request with this activity's callback. parseData then turns the
 * response into the subjects list. That list is kept in a field so that onItemClick can map a grid
 * position back to a subject id. createAdapter, createLayoutManager and addDivider are hooks
 * overridden for the base class.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.WorkType2Adapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SubjectBean;
import com.daltara.spsresident.bean.WorkGuideBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkGuideTypeActivity extends BaseSwipeRefreshActivity {
    /**
     * Filled by parseData and read by onItemClick. It is null until the first response is parsed,
     * so taps before then are ignored.
     */
    private List<SubjectBean> subjects;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.no_video_bg));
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
        if (subjects == null || subjects.size() <= 0 ) {
            return;
        }
        // The subject's id, not the grid position, is sent as the "id" extra. The double-click
        // check stops a quick second tap from starting the guide screen twice.
        SubjectBean tem = subjects.get(position);
        int itemPosition = tem.getId();
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(this, WorkGuideActivity.class);
            intent.putExtra("id", itemPosition);
            startActivity(intent);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);

        return  manager;
    }

    /**
     * Left empty so that no divider is drawn between grid cells.
     */
    @Override
    protected void addDivider(RecyclerView recyclerView) {

    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().queryDictionary(accessToken),
                DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType dataRequestType, JsonObject apiResponse) {
        // The list is replaced on every parse, so a refresh drops the subjects from the previous
        // response.
        subjects = new ArrayList<>();
        List<WorkGuideBean> beanList = null;
        try {
            // A JSON null in the data field makes this return null rather than an empty list.
            if (apiResponse.get("data").isJsonNull()) {
                return null;
            }
            beanList = GsonUtils.jsonToList(apiResponse.getAsJsonArray("data"), WorkGuideBean.class);
            // Only the first dictionary entry is read, and only its subjects whose name equals one
            // of the two literals below are kept. An empty data array makes get(0) throw, and the
            // catch absorbs it, so an empty list is returned. A missing data field fails the same
            // way with the same result.
            List<SubjectBean> beans = beanList.get(0).getSubjectList();
            for (SubjectBean bean : beans) {
                if ("户籍业务".equals(bean.getName()) || "户政".equals(bean.getName())) {
                    subjects.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjects;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new WorkType2Adapter(R.layout.work_type_item, null);
    }
}
