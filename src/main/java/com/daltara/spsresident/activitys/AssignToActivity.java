/*
 * Lets the user choose people, grouped by department, to hand an alarm on to, then submits the
 * assignment through ApiClient. onCreate reads the logged-in user's uid first, because
 * parseIntentData uses it to drop that user from each department. The filtered assigner list is
 * then turned into flat parent/child NodeResource entries, and TreeListView draws those entries as
 * the selectable tree. On send, the selected nodes' uids are joined into one comma-separated
 * string. If the request succeeds, the screen closes with result code 101.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.http.HttpHelper;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.AlarmAssigner;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.treelistview.Node;
import com.daltara.spsresident.widget.treelistview.NodeResource;
import com.daltara.spsresident.widget.treelistview.TreeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 转派 主页面
 */
public class AssignToActivity extends BaseActivity {
    /**
     * Views
     */
    private TextView countTextView;

    /**
     * TreeList
     */
    private TreeListView treeListView;

    /**
     * Must be set before parseIntentData runs, because the self-removal loop compares against it.
     */
    private long userId;

    private HttpHelper mLoadingDialog;
    private AlarmInfo alarmInfo;
    private List<AlarmAssigner> assigners;
    private int selectedCount;
    private List<Node> selectedNodes;

    private View sendLayout;
    private TextView titleTextView;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assign_main);
        userId = UserInfoHelper.getInstance().getUserInfo().getUid();
        initViews();
        parseIntentData();
        initTreeList();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        titleTextView = findViewById(R.id.center_tv);
        titleTextView.setText(getString(R.string.please_choose));
        backImageView = findViewById(R.id.back_iv);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * 解析intent数据
     */
    private void parseIntentData() {
        assigners = (List<AlarmAssigner>) getIntent().getSerializableExtra("key_assigner_list");

        // 将登陆用户去除
        for (int i = 0; i < assigners.size(); i++) {
            List<AlarmAssigner.userInfoList> userInfoLists = assigners.get(i).getUserInfoList();
            for (int j = 0; j < userInfoLists.size(); j++) {
                if (userInfoLists.get(j).getUid() == userId) {
                    userInfoLists.remove(j);
                    break ;
                }
            }
        }
        alarmInfo = getIntent().getParcelableExtra("alarm_info");
    }

    /**
     * 根据dataList初始化树状列表
     */
    private void initTreeList() {
        countTextView = findViewById(R.id.assigner_count_tv);
        sendLayout = findViewById(R.id.ll_send);
        sendLayout.setOnClickListener(sendClickListener); //派出
        RelativeLayout mainRelativeLayout = findViewById(R.id.main_relative_layout);
        treeListView = new TreeListView(this, buildNodeResources());
        mainRelativeLayout.addView(treeListView);
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submitAssign();
        }
    };

    /**
     * 提交转派
     */
    private void submitAssign() {
        if(mLoadingDialog == null) {
            mLoadingDialog = new HttpHelper(this);
        }
        String token = UserInfoHelper.getInstance().getAccessToken();
        // The current user's uid string is parsed to an int and sent as the alarm reporter id for
        // the assignment.
        int alarmReporterId = Integer.parseInt(UserInfoHelper.getInstance().getUid());
        int alarmId = alarmInfo.getId();
        String userIds = getSelectedUserIds();
        // A null or empty id string means nothing is selected, so a toast is shown and no request
        // is sent.
        if(TextUtils.isEmpty(userIds)){
            ToastUtils.ToastShort(this, R.string.please_choose_appoint_people);
            return;
        }
        final String disposal = "";
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().assignAlarm(token, alarmId, alarmReporterId, userIds, disposal), null, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(DataRequestType type, JsonObject result) {
                showToast(getString(R.string.deliver_success));

                Intent intent = new Intent();
                // Result code 101 with an empty intent tells the caller that the assignment went
                // through.
                setResult(101, intent);
                finish();
            }

            @Override
            public void onError2(DataRequestType type, String errString) {
                showToast(errString);
            }
        });
    }

    /**
     * 刷新已选人数
     */
    public void updateSelectedCount() {
        // Re-reads the tree's current selection and shows its size in the count label.
        selectedNodes = treeListView.get();
        selectedCount = selectedNodes.size();
        countTextView.setText(String.valueOf(selectedCount));
    }

    /**
     * 获取选中的用户
     */
    private String getSelectedUserIds() {
        // Joins the selected uids with commas and cuts the trailing comma, so uids 12 and 34 give
        // "12,34". Returns null when nothing is selected.
        String userIds = "";
        selectedNodes = treeListView.get();
        if (selectedNodes != null && selectedNodes.size() > 0) {
            for (Node node : selectedNodes) {
                userIds += String.valueOf(node.getInfos().getUid())+",";
            }
        }

        if(!TextUtils.isEmpty(userIds)){ // 返回
            userIds = userIds.substring(0,userIds.length()-1);
            return  userIds;
        }else{
            return null;
        }
    }

    /**
     * 从dataList创建各个部门及其人员
     */
    public List<NodeResource> buildNodeResources() {
        List<NodeResource> list = new ArrayList<>();

        // Ids are numbered across the whole list, each department followed by its users.
        // Department A with two users gets id 1, and its users get 2 and 3 with parent "1". The
        // next department then gets 4. Departments have a null parent, which makes them roots.
        // Users carry their user-info object, which getSelectedUserIds later reads uids from.
        int y = 0;
        for (int i = 0; i < assigners.size(); i++) {
            int iy = ++y;
            AlarmAssigner assigner = assigners.get(i);
            list.add(new NodeResource(null, String.valueOf(iy), assigner.getDept().getName(), null));
            for (int j = 0; j < assigner.getUserInfoList().size(); j++) {
                int jy = iy + j +1;
                list.add(new NodeResource(String.valueOf(iy), String.valueOf(jy), assigner.getUserInfoList().get(j).getName(), assigner.getUserInfoList().get(j)));
                // y tracks the last id used, so the next department's id follows this one's last
                // user. A department with no users leaves y at its own id.
                y = jy;
            }
        }
        return list;
    }
}
