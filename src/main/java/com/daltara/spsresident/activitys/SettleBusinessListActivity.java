/*
 * Shows the settlement business catalog as an expandable list. On creation the screen shows a
 * loading view and requests the catalog with the user's access token, and either the success or
 * the error callback hides that view. A successful response fills a RecyclerView with one row per
 * top-level item, each offering sub-item tags. Tapping a tag stores the two indexes and opens a
 * dialog of that sub-item's apply entries. Picking an entry reads the stored indexes back to
 * resolve three codes, then acts on the entry's open state: a toast, the appointment entry screen,
 * or a web page with user parameters appended.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleBusinessAdapter;
import com.daltara.spsresident.adapters.SettleBusinessDialogAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ApplyCatelogBean;
import com.daltara.spsresident.bean.SettleBusinessBean;
import com.daltara.spsresident.bean.SubCatelogBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.EncryptionUtil;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.SettleBusinessDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 落户办事列表
 */

public class SettleBusinessListActivity extends BaseActivity
        implements SettleBusinessAdapter.OnSubTagClickListener, ResponseCallback<JsonObject>, SettleBusinessDialog.OnDialogItemClickListener {

    /**
     * Set in showBusinessList together with the adapter that reports taps, so both tap handlers
     * only index into it after the list has loaded.
     */
    private List<SettleBusinessBean> settleBusinesses;//所有二级事项信息
    /**
     * Saved by onSubTagClick and read by onDialogItemClick, because the dialog callback reports
     * only a position within the apply list.
     */
    private int selectedCatelogIndex; //被选择了的一级事项下标
    private int selectedSubCatelogIndex; //被选择了的二级事项下标
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_list);

        initTitle();
        requestSettleBusinesses();
    }

    /**
     * Besides the title bar, this makes the loading view visible; it stays visible until onSuccess
     * or onError2 hides it.
     */
    private void initTitle() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.settle), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettleBusinessListActivity.this.finish();
            }
        });
        titleLayout.setIcon(R.drawable.icon_settle_apply_list, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click guard keeps a quick double tap from opening the apply-list
                // screen twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(view.getContext(), SettleApplyListActivity.class);
                    startActivity(intent);
                }
            }
        });
        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取落户办事模块列表信息
     */
    private void requestSettleBusinesses() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();

        ApiClient apiClient = ApiClient.getInstance();
        // The request type is null, which works because the callbacks here serve a single request
        // and never inspect the type.
        apiClient.subscribe(apiClient.getApiService().getNetcomCatelogs(accessToken, null, null), null, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject apiResponse) {
        // The list is built only when data is not JSON null; in that case no adapter is set, but
        // the loading view is still hidden below.
        if (!apiResponse.get("data").isJsonNull()) {
            List<SettleBusinessBean> datas = GsonUtils.jsonToList(apiResponse.getAsJsonArray("data"), SettleBusinessBean.class);
            showBusinessList(datas);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType requestType, String msg) {
        loadingLayout.setVisibility(View.GONE);
        showToast(msg);
    }

    /**
     * 显示业务展开列表
     */
    private void showBusinessList(List<SettleBusinessBean> settleBusinesses) {
        this.settleBusinesses = settleBusinesses;

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SettleBusinessAdapter adapter = new SettleBusinessAdapter(R.layout.settle_business_item, this.settleBusinesses, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSubTagClick(int catelogIndex, int subCatelogIndex) {

        selectedCatelogIndex = catelogIndex;
        selectedSubCatelogIndex = subCatelogIndex;
        // Walks top-level item, then sub-item, then apply entries. The dialog rows come from this
        // list, so the position it reports later indexes the same list.
        List<ApplyCatelogBean> applyCatelogBeans = settleBusinesses.get(catelogIndex).getSubCatelog().get(subCatelogIndex).getApplyCatelog();

        SettleBusinessDialog settleBusinessDialog = new SettleBusinessDialog(this, getString(R.string.please_choose_propose_type), this);
        settleBusinessDialog.setAdapter(new SettleBusinessDialogAdapter(R.layout.item_settle_dialog, applyCatelogBeans));
        settleBusinessDialog.setCanceledOnTouchOutside(true);
        settleBusinessDialog.show();
    }

    @Override
    public void onDialogItemClick(int position) {
        // Resolves the same path as onSubTagClick from the saved indexes. For example, indexes 1
        // and 0 with position 2 select the third apply entry of the first sub-item under the
        // second top-level item.
        SettleBusinessBean businessBean = settleBusinesses.get(selectedCatelogIndex);
        String catelogCode = businessBean.getCatelogCode();
        SubCatelogBean subCatelogBean = businessBean.getSubCatelog().get(selectedSubCatelogIndex);
        String subCatelogCode = subCatelogBean.getSubCatelogCode();
        ApplyCatelogBean applyCatelogBean = subCatelogBean.getApplyCatelog().get(position);
        String applyCatelogCode = applyCatelogBean.getApplyCatelogCode();
        // Open state 0 only shows a toast, 1 opens SettleEntryActivity, and 2 opens
        // SettleWebActivity; any other value does nothing.
        switch (applyCatelogBean.getIsOpen()) {
            case 0: //调整中
                showToast(getString(R.string.adjusting));
                break;

            case 1: //预约办理界面
                Intent intent = new Intent(this, SettleEntryActivity.class);
                intent.putExtra("catelogCode", catelogCode);
                intent.putExtra("subCatelogCode", subCatelogCode);
                intent.putExtra("applyCatelogCode", applyCatelogCode);
                startActivity(intent);
                break;

            case 2: //跳转至外部web
                String url = applyCatelogBean.getUrl();
                // The token is the MD5 of a fixed prefix joined with the current time as formatted
                // by DateUtils, so it changes with that formatted time. The parameters are joined
                // with '&', so the entry's url needs to already carry a query part.
                String t = "SETTLE_TOKEN_SALT" + DateUtils.formatSettleData(System.currentTimeMillis());
                String secret = EncryptionUtil.encodeMD5(t);
                url = url + "&sc=yk&yk_id=" + UserInfoHelper.getInstance().getUserInfo().getUid() + "&yk_token=" + secret;
                Intent intent1 = new Intent(this, SettleWebActivity.class);
                intent1.putExtra("url", url);
                startActivity(intent1);
                break;
        }
    }
}
