/*
 * Lists the user's settlement applications in a paged, pull-to-refresh list supplied by
 * BaseSwipeRefreshActivity, and opens a different screen for each application status. loadData
 * fetches page 1 and onLoadMore fetches the next page, 10 rows each, through the inherited
 * callback. parseData turns each response into SettleBean rows for the base class. onRestart
 * triggers a reload, so the list is fetched again whenever the user comes back to this screen.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 入驻申请列表
 */
public class SettleApplyListActivity extends BaseSwipeRefreshActivity{
    /**
     * Last page requested. loadData sets it to 1 and each onLoadMore adds one before requesting,
     * so after a first load and two load-mores it is 3, and a refresh starts again at 1.
     */
    private int pageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // titleLayout comes from the base class; here it is made visible, with a centred title and
        // a back arrow that finishes the activity.
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(getString(R.string.settle), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettleApplyListActivity.this.finish();
            }
        });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter starts with no data; rows arrive through parseData and the base class.
        return new SettleListAdapter(R.layout.settle_list_item, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when this activity comes back to the foreground after being stopped, so
        // the list is reloaded through the base class each time.
        startInitialLoad();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SettleBean item = (SettleBean) adapter.getItem(position);
        // The server status code picks the target screen. Every branch passes the tapped
        // SettleBean as "data", and the four that open SettleCheckInfoActivity also pass the
        // status as "type". isFastDoubleClick keeps a quick second tap from opening the screen
        // twice, and a status not listed here does nothing.
        switch (item.getStatusCode()){
            // 待审核进入完成申报详情界面
            case "waitAudit":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleDetailActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                }
                break;
            // 已驳回进入审核进度界面
            case "hasReject":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleCheckInfoActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "hasReject");
                    startActivity(intent);
                }
                break;
            // 待入驻进入审核进度界面
            case "waitDate":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleCheckInfoActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "waitDate");
                    startActivity(intent);
                }
                break;
            // 待处理进入审核进度界面
            case "waitDo":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleCheckInfoActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "waitDo");
                    startActivity(intent);
                }
                break;
            // 待评价进入入驻评价界面
            case "waitApprase":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleEvaluateOperationActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                }
                break;
            // 已评价进入评价结果界面
            case "hasApprase":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleEvaluateDetailActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                }
                break;
            // 已失效进入失效原因界面
            case "hasInvalid":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleInvalidateActivity.class);
                    intent.putExtra("data", item);
                    startActivity(intent);
                }
                break;
            // 待提交进入审核进度界面
            case "waitSubmit":
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleApplyListActivity.this, SettleCheckInfoActivity.class);
                    intent.putExtra("data", item);
                    intent.putExtra("type", "waitSubmit");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected boolean isLoadMoreEnabled(){
        return true;
    }

    @Override
    protected void onLoadMore() {
        pageNum++;
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient api = ApiClient.getInstance();
        // Uses the same request type and callback as loadData, so responses from both go through
        // one callback; only the page number differs.
        api.subscribe(api.getApiService().getSettleApplyList(token, pageNum,
                        10, null, null),
                DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, callback);
    }

    @Override
    protected void loadData() {
        pageNum = 1;
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient api = ApiClient.getInstance();
        api.subscribe(api.getApiService().getSettleApplyList(token, pageNum, 10, null, null),
                DataRequestType.DATA_REQUEST_TYPE_ADD_READ_NUMS, callback);
    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject obj) {
        // Returns null, not an empty list, when "data" is JSON null or an empty array; otherwise
        // the array is parsed into SettleBean rows.
        List<SettleBean> result = null;
        JsonElement jsonData = obj.get("data");

        if(!jsonData.isJsonNull()){
            JsonArray jsonDataArr = obj.getAsJsonArray("data");
            if (jsonDataArr != null && jsonDataArr.size() != 0) {
                result = GsonUtils.jsonToList(jsonDataArr, SettleBean.class);
            }
        }

        return result;
    }
}
