/*
 * Shows a two-column grid of sub-catalogues fetched from the server, and sends a tap on one of
 * them to the entry screen for the chosen application item. onCreate builds the title bar and
 * grid, shows the loading overlay and sends the catalogue request. onSuccess keeps the whole
 * response list in settleBeans and fills the grid from the first entry's sub-catalogues. A grid
 * tap stores the catalogue and sub-catalogue positions in fields, and startEntryActivity reads
 * them later, so chooseApplyCatelog must run before it, whether startEntryActivity is called
 * directly or through the dialog callback onDialogItemClick.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.NetcomCatelogAdapter;
import com.daltara.spsresident.adapters.SettleBusinessDialogAdapter;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ApplyCatelogBean;
import com.daltara.spsresident.bean.SettleBusinessBean;
import com.daltara.spsresident.bean.SubCatelogBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerGridItemDecoration;
import com.daltara.spsresident.widget.SettleBusinessDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Is its own network callback and its own listener for the application-type dialog, so both the
 * response and the dialog choice come back to this instance.
 */
public class NetcomCloudActivity extends BaseActivity implements ResponseCallback<JsonObject>
        , SettleBusinessDialog.OnDialogItemClickListener {

    RecyclerView recyclerView;
    private View loadingView;
    /**
     * Intent extra keys, which NetcomEntryActivity also reads under these same constants, so the
     * sender and the receiver always use the same strings.
     */
    public static final String APPLYCATELOGCODE = "applyCatelogCode";
    public static final String CATELOGCODE = "catelogCode";
    public static final String SUBCATELOGCODE = "subCatelogCode";
    public static final String PROCESSTYPE = "processType";
    public static final String SETTLEMATERIALSBEAN = "settleMaterialsBean";

    /**
     * The full catalogue list from the last successful response, null until then; catelogPosition
     * indexes into it.
     */
    private List<SettleBusinessBean> settleBeans;
    /**
     * Index into settleBeans; chooseApplyCatelog sets it and startEntryActivity reads it.
     */
    private int catelogPosition;
    /**
     * Index into the chosen catalogue's sub-catalogue list, stored together with catelogPosition.
     */
    private int subCatelogPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcom_cloud);
        initTitle();
        initRecyclerView();
        // The request goes out after initTitle, so loadingView already exists and is visible when
        // a callback hides it.
        loadCatelogs();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        // A span count of 2 lays out the sub-catalogues two to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The catalogue index is always 0 because showCatelogs only puts the first
                // catalogue's sub-catalogues in the grid, so the tapped position indexes that list
                // directly.
                chooseApplyCatelog(0,position);
            }
        });

        recyclerView.addItemDecoration(new DividerGridItemDecoration(this, GridLayoutManager.VERTICAL, R.color.line_divider));
    }

    private void initTitle() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.prove_netcom), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.icon_settle_apply_list, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastDoubleClick drops repeated taps; the list screen opens only when
                // checkLogin also returns true.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (UserInfoHelper.getInstance().checkLogin(NetcomCloudActivity.this)) {//已登录
                        Intent intentProposeList = new Intent(view.getContext(),
                                NetcomListActivity.class);
                        startActivity(intentProposeList);
                    }
                }
            }
        });
        // The right view gets its own listener besides the right icon's; it pops up a description
        // built from the micro service tab string and this screen's title.
        titleLayout.getRightView().setVisibility(View.VISIBLE);
        titleLayout.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(view, getString(R.string.tab_micro_service)
                            ,getString(R.string.prove_netcom));
                }
            }
        });
        // Stays visible until onSuccess or onError2 hides it.
        loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void loadCatelogs(){
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient m = ApiClient.getInstance();
        // No request type is passed; neither callback here looks at the type, since this is the
        // only request the screen makes.
        m.subscribe(m.getApiService().getNetcomCatelogs(accessToken,null,null),null,this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject result) {
        // When this check on the "data" member is true, nothing is shown.
        if (!result.get("data").isJsonNull()) {
            // Parses the "data" array into beans, which are shown only if the list is non-null,
            // non-empty and has a non-null first element, because showCatelogs reads element 0.
            List<SettleBusinessBean> businessBeans = GsonUtils.jsonToList(result.getAsJsonArray("data")
                    , SettleBusinessBean.class);
            if (businessBeans != null && !businessBeans.isEmpty() && businessBeans.get(0) != null) {
                showCatelogs(businessBeans);
            }
        }
        // The overlay is hidden on every success, including when nothing was shown.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType requestType, String msg) {
        // Hides the overlay and shows the message passed to the callback.
        loadingView.setVisibility(View.GONE);
        showToast(msg);
    }

    private void showCatelogs(List<SettleBusinessBean> businessBeans){
        settleBeans = businessBeans;
        // Starts as an empty list, so the adapter gets a non-null list even if the check below
        // fails.
        List<SubCatelogBean> subCatelogBeans = new ArrayList<>();
        if (settleBeans != null && settleBeans.get(0) != null){
            // Only the first catalogue's sub-catalogues go to the grid; any later entries stay in
            // settleBeans without being shown.
            subCatelogBeans = settleBeans.get(0).getSubCatelog();
        }
        NetcomCatelogAdapter settleCatelogAdapter = new NetcomCatelogAdapter(R.layout.item_netcom_catelog,subCatelogBeans);
        recyclerView.setAdapter(settleCatelogAdapter);
    }

    /**
     * 显示申报资料选择
     */
    private void chooseApplyCatelog(int catelogPosition,int subCatelogPosition) {
        // The positions are saved before the lookup so that startEntryActivity, called now or
        // later from the dialog, reads the same item. Example: tapping the third cell stores 0 and
        // 2, and the list read is settleBeans[0].subCatelog[2].applyCatelog.
        this.catelogPosition = catelogPosition;
        this.subCatelogPosition = subCatelogPosition;
        List<ApplyCatelogBean> applyCatelogs = settleBeans.get(catelogPosition) . getSubCatelog() . get(subCatelogPosition).getApplyCatelog();
        // A missing or empty application list gives a generic error toast and opens nothing.
        if (applyCatelogs == null || applyCatelogs.size() <= 0) {
            showToast(R.string.common_unknown_error);
            return;
        }
        // With more than one application type the user picks one in a dialog, and the choice comes
        // back through onDialogItemClick; with exactly one, that item opens straight away with
        // index 0.
        if (applyCatelogs.size() > 1) {
            SettleBusinessDialog dialog = new SettleBusinessDialog(NetcomCloudActivity.this, getString(R.string.please_choose_propose_type), this);
            SettleBusinessDialogAdapter settleBusinessDialogAdapter = new SettleBusinessDialogAdapter(R.layout.item_settle_dialog, applyCatelogs);
            dialog.setAdapter(settleBusinessDialogAdapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

        } else if (applyCatelogs.size() == 1) {
            startEntryActivity(0);
        }

    }

    @Override
    public void onDialogItemClick(int index) {
        // index is the position in the dialog list, which is the applyCatelog list of the stored
        // sub-catalogue.
        startEntryActivity(index);
    }

    private void startEntryActivity(int position){
        // Any exception raised by the lookups below goes to printStackTrace, and nothing is launched.
        try {
            // Looks the beans up again through the stored positions instead of taking them from
            // the caller.
            SettleBusinessBean settleBusinessBean = settleBeans.get(catelogPosition);
            String catelogCode  = settleBusinessBean.getCatelogCode();
            SubCatelogBean subCatelogBean = settleBusinessBean.getSubCatelog().get(subCatelogPosition);
            String subCatelogCode = subCatelogBean.getSubCatelogCode();
            ApplyCatelogBean applyCatelogBean = subCatelogBean.getApplyCatelog().get(position);
            String applyCatelogCode = applyCatelogBean.getApplyCatelogCode() ;
            int processType = applyCatelogBean.getProcessType();
            // An isOpen of 0 shows the "adjusting" toast, 1 opens the entry screen, and any other
            // value does nothing.
            switch (applyCatelogBean.getIsOpen()){
                case 0:
                    showToast(getString(R.string.adjusting));
                    break;
                case 1:
                    // The four extras carry the codes and the process type that the entry screen
                    // reads in its onCreate.
                    Intent intent = new Intent(this, NetcomEntryActivity.class);
                    intent.putExtra(CATELOGCODE,catelogCode);
                    intent.putExtra(SUBCATELOGCODE,subCatelogCode);
                    intent.putExtra(APPLYCATELOGCODE,applyCatelogCode);
                    intent.putExtra(PROCESSTYPE,processType);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
