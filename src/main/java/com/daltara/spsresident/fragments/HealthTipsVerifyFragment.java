/*
 * Shows a pageable list of health tips (type 6) for one status and lets the user approve or reject
 * each one. loadData and onLoadMore request pages of ten through ApiClient using the base class's
 * callback, and parseData turns data.contents into ContentsBean rows. Approve or reject arrives
 * from the adapter's VerifyActionListener, asks for confirmation, then posts the audit with this
 * fragment as the callback. An audit success, or an OK result from the detail screen, ends with
 * the host HealthTipsVerifyActivity refreshing its fragments.
 */
package com.daltara.spsresident.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.HealthTipsDetailActivity;
import com.daltara.spsresident.activitys.HealthTipsVerifyActivity;
import com.daltara.spsresident.adapters.HealthTipsVerifyAdapter;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;

import java.util.List;

/**
 * 警民互动界面 审核健康贴士布局
 *
 */

public class HealthTipsVerifyFragment extends BaseSwipeRefreshFragment implements HealthTipsVerifyAdapter.VerifyActionListener , ResponseCallback{

    /**
     * page is 1-based: loadData resets it to 1, and each onLoadMore advances it by one before
     * requesting.
     */
    private int page;
    private int pageSize =10;
    /**
     * Flag from the latest onVerifyResult call, read when the audit response arrives to choose the
     * toast.
     */
    private boolean pass;
    /**
     * Status filter sent with every list request; set it through setStatus before the first load.
     */
    private int status;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return setupAdapter();
    }

    public void setStatus(int setStatus) {
        status = setStatus;
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void loadData() {
        page = 1;
        // state belongs to the base class and is reset to 0 for a fresh load, together with the
        // page.
        state = 0;
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService()
                .getHealthTipsList(token, 6, status, page , pageSize),
                DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST, callback);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore() {
        // Example: after loadData fetches page 1, two load-more calls fetch pages 2 and 3, each of
        // pageSize 10.
        page++;
        String token = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService()
                        .getHealthTipsList(token, 6, status, page , pageSize),
                DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject response) {

        // Stays null when the response lacks data.contents or parsing throws; the exception is
        // only logged.
        List<ContentsBean> list = null;

        try {

            list = GsonUtils.jsonToList(response.getAsJsonObject("data").getAsJsonArray("contents"), ContentsBean.class);

        } catch (Exception e) {
            LogUtils.d("AlarmInfoListFragment",e.getMessage(),e);
        }

        return list;
    }

    protected BaseRecyclerViewAdapter setupAdapter() {
        // The adapter starts with no data and reports approve, reject and row taps back to this
        // fragment.
        HealthTipsVerifyAdapter adapter = new HealthTipsVerifyAdapter(R.layout.item_health_tips, null);
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onVerifyResult(final int position , final boolean passed) {
        // Stored for handleAuditSuccess, since the response callback carries only the request type
        // and body.
        this.pass = passed;

        OriDialog oriDialog = new OriDialog(getContext(), null, null, getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel));

        if (passed) {
            oriDialog.setContent(getString(R.string.sure_pass));
        } else {
            oriDialog.setContent(getString(R.string.sure_no_pass));
        }

        oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {

                String token = UserInfoHelper.getInstance().getAccessToken();
                ApiClient apiClient = ApiClient.getInstance();
                // Runs only on confirm, and cancel sends nothing. The status sent is 4 when passed
                // and 3 otherwise, and the reply goes to this fragment's onSuccess or onError2,
                // not to the list callback.
                apiClient.subscribe(apiClient.getApiService()
                                .auditHealthTips(token, position, passed ? 4 : 3),
                        DataRequestType.DATA_REQUEST_TYPE_AUDIT_HEALTH_TIPS, HealthTipsVerifyFragment.this);

            }
        });

        oriDialog.hideTitle();
        oriDialog.show();
    }

    @Override
    public void onItemClick(int position, View view, ContentsBean item) {

        Intent intent = new Intent(getActivity(), HealthTipsDetailActivity.class);

        intent.putExtra("content_id", item.getId());
        intent.putExtra("content_type", item.getType());
        intent.putExtra("content_status", item.getState());
        intent.putExtra("title", getResources().getString(R.string.health_tips));
        intent.putExtra("policeVerify", true);// 由警民互动过来

        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen triggers a refresh; the cast requires the
        // host to be HealthTipsVerifyActivity.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ((HealthTipsVerifyActivity) getActivity()).refreshFragments();
        }

    }

    /**
     * 审批健康贴士
     */
    @Override
    public void onSuccess(DataRequestType type, Object data) {
        // Assumes the body arrives as a JsonObject; only the audit request type is acted on.
        JsonObject response = (JsonObject) data;

        handleAuditSuccess(type, response);
    }

    public void handleAuditSuccess(DataRequestType type, JsonObject response) {

        if (type == DataRequestType.DATA_REQUEST_TYPE_AUDIT_HEALTH_TIPS) {

            if (pass) {
                ToastUtils.ToastShort(getActivity(),getResources().getString(R.string.audit_pass));
            } else {
                ToastUtils.ToastShort(getActivity(),getResources().getString(R.string.audit_no_pass));
            }

            ((HealthTipsVerifyActivity) getActivity()).refreshFragments();
        }

    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        // Errors for other request types sent to this callback are ignored.
        if (type == DataRequestType.DATA_REQUEST_TYPE_AUDIT_HEALTH_TIPS) {
            ToastUtils.ToastShort(getActivity(),getResources().getString(R.string.audit_failed));
        }
    }

}
