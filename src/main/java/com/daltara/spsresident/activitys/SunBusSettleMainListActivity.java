/*
 * Shows the service catalog fetched for the signed-in user as a list of groups with sub-tags, and
 * lets the user pick an apply type that opens the entry screen. Start-up reads companyId, shows a
 * loading view and requests the catalog, and the JSON callback fills businessList and the adapter.
 * A sub-tag click saves its group and child positions and opens a dialog of apply types. The
 * dialog's click reads those saved positions back to find the chosen item, so onSubTagClick must
 * come before onDialogItemClick. An event with code 102 closes the screen.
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
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ApplyCatelogBean;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.SettleBusinessBean;
import com.daltara.spsresident.bean.SubCatelogBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.SettleBusinessDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class SunBusSettleMainListActivity extends BaseActivity implements SettleBusinessAdapter.OnSubTagClickListener, ResponseCallback<JsonObject>, SettleBusinessDialog.OnDialogItemClickListener {
    /**
     * Intent extra keys; SunBusSettleSelfEntryActivity reads the three code values back under
     * these same strings, and SETTLEMATERIALSBEAN carries the materials bean one screen further.
     */
    public static final String CATELOGCODE = "catelogCode";
    public static final String SUBCATELOGCODE = "subCatelogCode";
    public static final String APPLYCATELOGCODE = "applyCatelogCode";
    public static final String SETTLEMATERIALSBEAN = "settleMaterialsBean";

    /**
     * Stays null until the first successful response with non-null data; both click handlers index
     * into it by position.
     */
    private List<SettleBusinessBean> businessList;
    private String companyId;
    /**
     * Remembered between onSubTagClick and onDialogItemClick so the dialog choice resolves inside the
     * same sub-catalog.
     */
    private int groupPosition;
    private int childPosition;
    private View loadingLayout;

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);

        // Without a companyId the method stops here, so no views are set up and no request is
        // made.
        companyId = getIntent().getStringExtra("companyId");
        if (StringUtils.isEmpty(companyId)) return;

        initViews();
        loadBusinessList();
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getCode()) {
            case 102:
                finish();
                break;
        }
    }

    private void initViews() {
        TitleLayout tvTitle = findViewById(R.id.title_layout);
        tvTitle.setTitle(getString(R.string.sunbus), TitleLayout.WhichPlace.CENTER);
        tvTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadingLayout = findViewById(R.id.loading_layout);
        // Stays visible until a callback arrives; both onSuccess and onError2 hide it.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void loadBusinessList() {
        String openId = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        // The access token goes in as the openId argument, and this activity receives the result
        // through onSuccess or onError2.
        requestManager.subscribe(requestManager.getApiService().getNetcomCatelogs(openId, null, null), null, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject object) {
        // A JSON null data field skips building the list, so no adapter is set, but the loading
        // view is still hidden below.
        if (!object.get("data").isJsonNull())
            showBusinessList(GsonUtils.jsonToList(object.getAsJsonArray("data"), SettleBusinessBean.class));
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        loadingLayout.setVisibility(View.GONE);
        showToast(msg);
    }

    private void showBusinessList(List<SettleBusinessBean> businessList) {
        this.businessList = businessList;

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new SettleBusinessAdapter(R.layout.settle_business_item, this.businessList, this));
    }

    @Override
    public void onSubTagClick(int groupPosition, int childPosition) {
        // Example: tapping the third tag of the second group stores 1 and 2, and picking the first
        // dialog row later resolves businessList[1], its subCatelog[2] and that entry's
        // applyCatelog[0].
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;

        SubCatelogBean subCatelogBean = (SubCatelogBean) businessList.get(groupPosition).getSubCatelog().get(childPosition);
        List<ApplyCatelogBean> applyCatelog = subCatelogBean.getApplyCatelog();
        SettleBusinessDialog settleBusinessDialog = new SettleBusinessDialog(this, getString(R.string.please_choose_propose_type), this);
        settleBusinessDialog.setAdapter(new SettleBusinessDialogAdapter(R.layout.item_settle_dialog, applyCatelog));
        settleBusinessDialog.setCanceledOnTouchOutside(true);
        settleBusinessDialog.show();
    }

    @Override
    public void onDialogItemClick(int position) {
        SettleBusinessBean settleBusinessBean = businessList.get(groupPosition);
        String catelogCode = settleBusinessBean.getCatelogCode();
        SubCatelogBean subCatelogBean = (SubCatelogBean) settleBusinessBean.getSubCatelog().get(childPosition);
        String subCatelogCode = subCatelogBean.getSubCatelogCode();
        ApplyCatelogBean catelogBean = (ApplyCatelogBean) subCatelogBean.getApplyCatelog().get(position);
        String applyCatelogCode = catelogBean.getApplyCatelogCode();

        // An isOpen of 0 only shows a toast, 1 opens the entry screen with the three codes and
        // companyId, and any other value does nothing.
        switch (catelogBean.getIsOpen()) {
            case 0:
                showToast(getString(R.string.adjusting));
                break;
            case 1:
                Intent intent = new Intent(this, SunBusSettleSelfEntryActivity.class);
                intent.putExtra(CATELOGCODE, catelogCode);
                intent.putExtra(SUBCATELOGCODE, subCatelogCode);
                intent.putExtra(APPLYCATELOGCODE, applyCatelogCode);
                intent.putExtra("companyId", companyId);
                startActivity(intent);
                break;
        }
    }
}
