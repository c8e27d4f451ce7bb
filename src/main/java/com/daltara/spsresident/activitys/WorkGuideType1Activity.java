/*
 * First level of the work guide: fetches a dictionary of guide categories and shows them in a
 * two-column grid. parseData keeps the full WorkGuideBean list in guideBeans and gives the grid
 * only each bean's dictionary entry, in the same order, so a grid position indexes both lists.
 * Tapping a category passes its subject list to WorkGuideType2Activity, or shows a no-data toast
 * when there is nothing to pass.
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
import com.daltara.spsresident.adapters.WorkType1Adapter;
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

public class WorkGuideType1Activity extends BaseSwipeRefreshActivity {

    private List<WorkGuideBean> guideBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls rely on super.onCreate having already set up the recycler view and the title
        // layout.
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.no_video_bg));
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
        // guideBeans stays null until a parse assigns it, so an early tap only shows the toast.
        if (guideBeans != null && guideBeans.size() > 0) {
            // position lines up with guideBeans because parseData adds exactly one dictionary per
            // bean, in order.
            WorkGuideBean workGuideBean = guideBeans.get(position);
            List<SubjectBean> subjectList = workGuideBean.getSubjectList();
            if (subjectList != null && subjectList.size() > 0) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, WorkGuideType2Activity.class);
                    // The raw cast requires the subject list to be an ArrayList at runtime, with
                    // Parcelable elements, as this extra needs.
                    intent.putParcelableArrayListExtra("data", (ArrayList) subjectList);
                    startActivity(intent);
                }
            } else {
                showToast(getResources().getString(R.string.work_guide_no_data));
            }
        } else {
            showToast(getResources().getString(R.string.work_guide_no_data));
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two cells per row.
        return new GridLayoutManager(this, 2);
    }

    /**
     * Left empty so the grid cells get no divider.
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
    protected List parseData(DataRequestType type, JsonObject data) {
        List beans = null;
        try {
            // A JSON null under data leaves beans null. A missing data key makes get return null,
            // and the exception this causes is caught, so the method also returns null.
            if (!data.get("data").isJsonNull()) {
                guideBeans = GsonUtils.jsonToList(data.getAsJsonArray("data"), WorkGuideBean.class);
                // An empty array also yields null rather than an empty list.
                if (guideBeans != null && guideBeans.size() > 0) {
                    beans = new ArrayList<>();
                    for (WorkGuideBean bean : guideBeans) {
                        beans.add(bean.getDictionary());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new WorkType1Adapter(R.layout.work_type_item, null);
    }
}
