/*
 * Shows the user's question records in an ExpandableListView, split into three collapsible groups
 * by record type. loadRecords sends the request in onCreate and again on each pull-to-refresh,
 * with this activity as the callback. onSuccess rebuilds every list from the response, reverses
 * the order, sorts records into types 1, 2 and 3, installs a new adapter and expands the first
 * group. onError2 only hides the loading view and ends the refresh. The lists are kept as fields
 * so onDestroy can clear them.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.MyQuestionRecordAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.MyQuestionRecord;
import com.daltara.spsresident.bean.MyQuestionRecordBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件描述：我的问卷调查
 */

public class MyQuestionListActivity extends BaseActivity implements ResponseCallback<JsonObject> {
    private View loadingLayout;
    private PtrClassicFrameLayout pullToRefreshLayout;
    private ExpandableListView expandListView;
    /**
     * Holds the parsed response in reversed order; records whose type is not 1, 2 or 3 stay only
     * here and appear in no group.
     */
    private List<MyQuestionRecordBean> allRecords;
    private List<MyQuestionRecordBean> type1Records;
    private List<MyQuestionRecordBean> type2Records;
    private List<MyQuestionRecordBean> type3Records;
    /**
     * After a successful load this always holds exactly three groups, in the order type 1, type 2,
     * type 3, even when a group's list is empty.
     */
    private List<MyQuestionRecord> recordGroups;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question_list);
        initViews();
        loadRecords();
    }
    private void loadRecords(){
        String access_token = UserInfoHelper.getInstance().getAccessToken();
        // The trailing 1 is a fixed argument to getMyQuestionRecords; the result returns to this
        // activity's onSuccess or onError2.
        ApiClient.getInstance().subscribe(ApiClient.getInstance().getApiService().getMyQuestionRecords(access_token,1),DataRequestType.DATA_REQUEST_TYPE_GET_MY_QUESTION_RECORDS,this);
    }
    private void initViews(){
        TitleLayout titleLayout = findViewById(R.id.my_question_list_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.my_question_list), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLayout = findViewById(R.id.loading_layout);
        // Visible only until the first response, since onSuccess and onError2 hide it and
        // refreshes never show it again.
        loadingLayout.setVisibility(View.VISIBLE);
        expandListView = findViewById(R.id.ex_list_view);
        pullToRefreshLayout = findViewById(R.id.pull_to_fresh);
        setupPullToRefresh(pullToRefreshLayout);
    }
    protected void setupPullToRefresh(PtrClassicFrameLayout pullToRefreshLayout) {
        // Ties the refresh header's last-update time to this activity.
        pullToRefreshLayout.setLastUpdateTimeRelateObject(this);
        pullToRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadRecords();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start a refresh only when PtrDefaultHandler finds the content
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }
    @Override
    public void onSuccess(DataRequestType dataType, JsonObject response) {
        loadingLayout.setVisibility(View.GONE);
        // refreshComplete runs on every response, including the first load from onCreate, so the
        // header always retracts.
        if(pullToRefreshLayout!=null){
            pullToRefreshLayout.refreshComplete();
        }
        allRecords = GsonUtils.jsonToList(response.getAsJsonArray("data"),MyQuestionRecordBean.class);
        // Reverses the server order, so [A, B, C] becomes [C, B, A], and C is listed before B
        // within their group.
        Collections.reverse(allRecords);
        // New lists are created on every response, so a refresh replaces the earlier data instead
        // of adding to it.
        type1Records = new ArrayList<>();
        type2Records = new ArrayList<>();
        type3Records = new ArrayList<>();
        recordGroups = new ArrayList<>();
        // Example: types [1, 3, 1, 4] give two beans in type1Records and one in type3Records, and
        // the type 4 bean is dropped.
        for(int i=0;i<allRecords.size();i++){
            MyQuestionRecordBean bean = allRecords.get(i);
            int type = bean.getType();
            if(type==1){
                type1Records.add(bean);
            }else if(type==2){
                type2Records.add(bean);
            }else if(type==3){
                type3Records.add(bean);
            }
        }
        recordGroups.add(new MyQuestionRecord(getResources().getString(R.string.my_answer_record_type1),type1Records));
        recordGroups.add(new MyQuestionRecord(getResources().getString(R.string.my_answer_record_type2),type2Records));
        recordGroups.add(new MyQuestionRecord(getResources().getString(R.string.my_answer_record_type3),type3Records));
        // A new adapter is built on each load; with three groups added above, groupCount is 3 and
        // the first group is expanded.
        MyQuestionRecordAdapter adapter = new MyQuestionRecordAdapter(this,recordGroups);
        int groupCount = adapter.getGroupCount();
        expandListView.setAdapter(adapter);
        if(groupCount>0){
            expandListView.expandGroup(0);
        }
    }

    @Override
    public void onError2(DataRequestType dataType, String errMsg) {
        loadingLayout.setVisibility(View.GONE);
        if(pullToRefreshLayout!=null){
            pullToRefreshLayout.refreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks are needed because onDestroy can run before any successful response has
        // created the lists.
        if(allRecords!=null){
            allRecords.clear();
        }
        if(type1Records!=null){
            type1Records.clear();
        }
        if(type2Records!=null){
            type2Records.clear();
        }
        if(type3Records!=null){
            type3Records.clear();
        }
        if(recordGroups!=null){
            recordGroups.clear();
        }
    }
}
