/*
 * Shows the guardians of one pupil in a list and hands all of their ids to MeetingInformActivity.
 * onCreate reads the pupil id, sets up the views and then fetches the archive list. Each
 * pull-to-refresh runs the same fetch again. Success and error both end the refresh animation and
 * hide the loading view. Success also replaces the adapter with the newly parsed guardians, which
 * onClick later reads to build its id string.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.GuardianAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.GuardianInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class GuardianInfoActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {
    private ListView listView;
    private View loadingLayout;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Taken from the "pupil_id" extra; it is -1 when the extra is absent, and it is sent in the
     * request as it stands.
     */
    private int pupilId;
    /**
     * Null until the first successful response, and replaced as a whole on each later one; onClick
     * treats null and empty the same way.
     */
    private List<GuardianInfoBean> guardians;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian_info);
        pupilId = getIntent().getIntExtra("pupil_id", -1);
        initViews();
        loadGuardians();
    }

    private void loadGuardians() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // The result comes back through this activity's onSuccess or onError2, tagged
        // DATA_REQUEST_TYPE_GET_ARCHIVE_LIST.
        client.subscribe(client.getApiService().getArchiveList(token, pupilId), DataRequestType.DATA_REQUEST_TYPE_GET_ARCHIVE_LIST, this);
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.guardian_info_title_layout);
        titleLayout.setTitle(getResources().getString(R.string.guardian_info), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLayout = findViewById(R.id.loading_layout);
        // Stays visible until the first response of either kind hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.lv_guardian);
        View emptyView = findViewById(R.id.ll_empty_view);
        // The ListView shows this view by itself whenever the adapter has no rows, so onSuccess
        // needs no separate empty-list branch.
        listView.setEmptyView(emptyView);
        Button button = findViewById(R.id.btn_publish);

        button.setOnClickListener(this);
        refreshLayout = findViewById(R.id.ptr_refresh_layout);
        setupRefresh(refreshLayout);
    }

    protected void setupRefresh(PtrClassicFrameLayout ptrFrame) {
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A refresh may start only when the content is scrolled to its top, so pulling
                // down in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadGuardians();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (guardians == null || guardians.size() == 0) {
            // 显示提示
            showToast(R.string.not_guardian_now);
        } else {
            // Joins the guardian uids with commas and no trailing separator; for example, uids 12,
            // 15 and 30 become "12,15,30".
            String uids = "";
            for (int i = 0; i < guardians.size(); i++) {
                int uid = guardians.get(i).getUid();
                if (i == 0) {
                    uids += uid;
                } else {
                    uids += "," + uid;
                }
            }
            // The double-click guard only skips opening the next screen; the finish() below still
            // runs in either case.
            if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(this, MeetingInformActivity.class);
                intent.putExtra("uid", uids);
                startActivity(intent);
            }
            finish();


        }

    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        loadingLayout.setVisibility(View.GONE);
        // A new adapter is built from the parsed list on every response, so a refresh replaces the
        // rows rather than appending to them.
        guardians = GsonUtils.jsonToList(response.getAsJsonArray("data"), GuardianInfoBean.class);
        GuardianAdapter adapter = new GuardianAdapter(guardians);
        listView.setAdapter(adapter);

    }

    @Override
    public void onError2(DataRequestType type, String errorMsg) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        // On error, the earlier list and adapter stay in place; only the loading and refresh
        // states are cleared.
        loadingLayout.setVisibility(View.GONE);
    }
}
