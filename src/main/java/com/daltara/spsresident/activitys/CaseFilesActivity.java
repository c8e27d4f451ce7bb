/*
 * Lists one pupil's case records in a swipe-refresh list and opens the detail and publish screens
 * from it. The pupil id from the "pupil_id" extra is used by the list request and passed to every
 * screen opened from here. Detail opens with request code 10 and publish with 20. When they return
 * result 11 or 15 respectively, loadData fetches the list again, so new, edited and deleted cases
 * show up.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.CaseFilesAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.CaseBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class CaseFilesActivity extends BaseSwipeRefreshActivity {

    private int pupilId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so pupilId is already set when the base class's setup runs; a
        // missing extra gives -1.
        pupilId = getIntent().getIntExtra("pupil_id", -1);
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        titleLayout.setTitle(getString(R.string.case_files), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int userType = UserInfoHelper.getInstance().getUserInfo().getType();
        // Only user types 2 and 5 get the publish action in the title bar.
        if (userType == 2 || userType == 5) {
            titleLayout.setTitle(getString(R.string.publish_case), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CaseFilesActivity.this, PublishCaseActivity.class);
                    intent.putExtra("pupil_id", pupilId);
                    startActivityForResult(intent, 20);
                }
            });
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeat taps are skipped so the detail screen is not opened twice.
        if (!CommonUtils.isFastDoubleClick()) {
            CaseBean caseBean = (CaseBean) adapter.getItem(position);
            if (caseBean != null) {
                Intent intent = new Intent(this, CaseFilesRecordActivity.class);
                intent.putExtra("pupil_id", pupilId);
                intent.putExtra("casebean", caseBean);
                // CaseFilesRecordActivity replies with 11 after a delete, return or edit, and
                // onActivityResult turns that into a reload.
                startActivityForResult(intent, 10);
            }
        }
    }

    @Override
    protected void loadData() {
        // Every load is marked as a refresh, including the ones made after returning from another
        // screen.
        state = STATE_REFRESH;
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService()
                .getCaseList(token, pupilId), DataRequestType.DATA_REQUEST_TYPE_GET_CASE_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType dataRequestType, JsonObject response) {
        List<CaseBean> list = null;
        try {
            // Returns null when the response has no parsable "data" array; the exception is only
            // logged, not rethrown.
            list = GsonUtils.jsonToList(response.getAsJsonArray("data"), CaseBean.class);

        } catch (Exception e) {
            LogUtils.d("AlarmInfoFragment", e.getMessage(), e);
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no data; rows come from parseData.
        return new CaseFilesAdapter(R.layout.item_case_files, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == 15) {
            loadData();
        } else if (requestCode == 10 && resultCode == 11 ) {
            loadData();
        }
    }
}
