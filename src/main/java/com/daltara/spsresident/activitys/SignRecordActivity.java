/*
 * Shows the sign-in records of one pupil, whose id comes from the "pupil_id" extra (-1 when
 * absent). The records are loaded from getSignRecordList and parsed into SignInfoBean items
 * through the base class's swipe-refresh flow. Tapping a record opens SignInDetailActivity with
 * the pupil and keeper names taken from that record's own nested info.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SignRecordAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SignInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 签到记录
 */
public class SignRecordActivity extends BaseSwipeRefreshActivity {

    private int pupilId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pupilId is read before super.onCreate, so the field is already set while the base-class
        // setup runs.
        pupilId = getIntent().getIntExtra("pupil_id", -1);
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar() {
        titleLayout.setTitle(getResources().getString(R.string.sign_record), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        if(!CommonUtils.isFastDoubleClick()){
            // The pupil and keeper names come from each record's nested objects, not from the
            // current user as in SignInListActivity.
            SignInfoBean item= (SignInfoBean) adapter.getItem(i);
            String pupilName=item.getPupilinfo().getName();
            String keeperName=item.getKeeperinfo().getName();
            Intent intent=new Intent(view.getContext(), SignInDetailActivity.class);
            intent.putExtra("pupilName",pupilName);
            intent.putExtra("keeperName",keeperName);
            intent.putExtra("data",item);
            startActivity(intent);
        }
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getAccessToken();

        ApiClient apiClient = ApiClient.getInstance();
        // Reuses the request type of the daily sign-in list, with pupilId as the only filter.
        apiClient.subscribe(
                apiClient.getApiService().getSignRecordList(token, pupilId),
                DataRequestType.DATA_REQUEST_TYPE_GET_SIGN_LIST, this.callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject response) {
        List<SignInfoBean> list = null;

        try {
            // The "data" field is parsed as an array; a parse failure returns null rather than an
            // empty list.
            list = GsonUtils.jsonToList(response.getAsJsonArray("data"), SignInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SignRecordAdapter(R.layout.item_sign_record,null);
    }

    @Override
    protected void addDivider(RecyclerView view) {
        view.addItemDecoration(new DividerItemDecoration(this,1,R.drawable.sign_record_divider_line));
    }
}
