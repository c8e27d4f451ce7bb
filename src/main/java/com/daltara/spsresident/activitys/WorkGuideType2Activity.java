/*
 * Second level of the work guide: shows the subjects passed in by WorkGuideType1Activity in a
 * two-column grid and opens WorkGuideActivity for a tapped subject's id. No request is made.
 * loadData hands the intent's list straight to the base class and hides its loading layout, and
 * parseData simply returns that same list.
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
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SubjectBean;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class WorkGuideType2Activity extends BaseSwipeRefreshActivity {

    private List<SubjectBean> subjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so subjects is set before any loading the base class
        // triggers during that call; it is null if the extra is missing.
        subjects = getIntent().getParcelableArrayListExtra("data");
        super.onCreate(savedInstanceState);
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
        if (subjects != null && subjects.size() > 0) {
            // position indexes subjects directly, since the same list was given to setData.
            SubjectBean subjectBean = subjects.get(position);
            int id = subjectBean.getId();
            if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(this, WorkGuideActivity.class);
                // The subject id becomes the guide id that WorkGuideActivity requests content for.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    @Override
    protected void addDivider(RecyclerView recyclerView) {
    }

    @Override
    protected void loadData() {
        setData(subjects);
        // Hidden directly, since the data is already at hand and no request is waiting.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject data) {
        // Ignores the response and returns the intent's list.
        return subjects;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new WorkType2Adapter(R.layout.work_type_item, null);
    }
}
