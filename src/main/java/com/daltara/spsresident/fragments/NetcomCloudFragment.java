/*
 * Shows the sub-categories of the first business category returned by a catalogue request in a
 * two-column grid, and opens an application entry screen for the chosen item. onViewCreated sets
 * up the title bar and grid, then sends the request. The response arrives in onSuccess or
 * onError2, and both hide the loading layout. A grid tap stores the chosen indices in fields. It
 * then opens the entry directly when the sub-category has one application type, or shows a
 * SettleBusinessDialog whose pick returns through onDialogItemClick. openApplyEntry reads the
 * stored indices back to build the entry intent.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.NetcomEntryActivity;
import com.daltara.spsresident.activitys.NetcomListActivity;
import com.daltara.spsresident.adapters.NetcomCatelogAdapter;
import com.daltara.spsresident.adapters.SettleBusinessDialogAdapter;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseFragment;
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

public class NetcomCloudFragment extends BaseFragment implements ResponseCallback, SettleBusinessDialog
        .OnDialogItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Last parsed category list; grid positions and the stored indices point into it.
     */
    private List<SettleBusinessBean> settleBusinesses;
    /**
     * Set on each grid tap and read later by openApplyEntry, including after the dialog closes.
     */
    private int selectedCatelogIndex;
    private int selectedSubCatelogIndex;
    private View loadingLayout;

    @Override
    public void onSuccess(DataRequestType type, Object response) {
        // The response is cast to JsonObject, so the subscription must deliver one.
        handleCatelogResponse(type, (JsonObject) response);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.activity_netcom_cloud, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleLayout(view);
        initRecyclerView(view);
        requestCatelogs();
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The category index is always 0 because the grid lists only the first category's
                // sub-categories; position is the sub-category index.
                onSubCatelogSelected(0, position);
            }
        });
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity(), 1, R.color
                .line_divider));
    }

    private void initTitleLayout(View view) {
        TitleLayout titleLayout = view.findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.prove_netcom), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        titleLayout.setIcon(R.drawable.icon_settle_apply_list, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The apply list opens only when checkLogin returns true.
                boolean isLoginByAuth = UserInfoHelper.getInstance().checkLogin(getActivity());
                if (isLoginByAuth) {
                    Intent intent = new Intent(view.getContext(), NetcomListActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The right view is made visible and given a click handler that shows the function
        // description popup; fast repeat taps are dropped.
        titleLayout.getRightView().setVisibility(View.VISIBLE);
        titleLayout.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 快速点击无效
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                FunctionDescUtils.showPopupWindow(view, getString(R.string.tab_micro_service), getString(R.string
                        .prove_netcom));
            }
        });

        loadingLayout = view.findViewById(R.id.loading_layout);
        // The loading layout stays visible until a response or an error hides it.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void requestCatelogs() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // The access token is sent with two null arguments; results come back to this fragment's
        // onSuccess or onError2.
        manager.subscribe(manager.getApiService().getNetcomCatelogs(accessToken, null, null), null, this);
    }

    public void handleCatelogResponse(DataRequestType type, JsonObject response) {
        // When "data" is null, this hides the loading layout and returns.
        boolean isNull = response.get("data").isJsonNull();
        if (isNull) {
            loadingLayout.setVisibility(View.GONE);
            return;
        }
        // The "data" array is parsed into categories. The grid is filled only when the list is
        // non-empty and its first element is non-null, and the loading layout is hidden either
        // way.
        List<SettleBusinessBean> settleBusinessBeen = GsonUtils.jsonToList(response.getAsJsonArray("data"), SettleBusinessBean.class);
        if (settleBusinessBeen != null && !settleBusinessBeen.isEmpty() && settleBusinessBeen.get(0) != null) {
            showCatelogs(settleBusinessBeen);
        }
        loadingLayout.setVisibility(View.GONE);
    }


    @Override
    public void onError2(DataRequestType type, String error) {
        loadingLayout.setVisibility(View.GONE);
        // The error text from the request is shown unchanged.
        showToast(error);
    }

    private void showCatelogs(List<SettleBusinessBean> settleBusinessBeen) {
        // The whole list is kept for later lookups, but only element 0's sub-categories feed the
        // adapter.
        settleBusinesses = settleBusinessBeen;
        List<SubCatelogBean> subCatelogBeen = new ArrayList<>();
        if (settleBusinesses != null && settleBusinesses.get(0) != null) {
            subCatelogBeen = settleBusinesses.get(0).getSubCatelog();
        }
        NetcomCatelogAdapter adapter = new NetcomCatelogAdapter(R.layout.item_netcom_catelog, subCatelogBeen);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 子品类被点击
     *
     * @param catelogIndex 入网业务代码表中的位置
     */
    private void onSubCatelogSelected(int catelogIndex, int subCatelogIndex) {
        // Both indices are stored before branching because the dialog path finishes later in
        // onDialogItemClick.
        selectedCatelogIndex = catelogIndex;
        selectedSubCatelogIndex = subCatelogIndex;
        List<ApplyCatelogBean> applyCatelogs = settleBusinesses.get(catelogIndex).getSubCatelog().
                get(subCatelogIndex).getApplyCatelog();
        // No application types (null or empty) give an error toast, more than one asks the user to
        // choose, and exactly one opens index 0 directly.
        if (applyCatelogs == null || applyCatelogs.size() <= 0) {
            showToast(R.string.common_unknown_error);
        } else if (applyCatelogs.size() > 1) {
            SettleBusinessDialog dialog = new SettleBusinessDialog(getActivity(), getString(R.string
                    .please_choose_propose_type), this);
            SettleBusinessDialogAdapter adapter = new SettleBusinessDialogAdapter(R.layout.item_settle_dialog,
                    applyCatelogs);
            dialog.setAdapter(adapter);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (applyCatelogs.size() == 1) {
            openApplyEntry(0);
        }
    }

    @Override
    public void onDialogItemClick(int itemIndex) {
        // The dialog's item index is used as the apply category index under the stored category
        // and sub-category.
        openApplyEntry(itemIndex);
    }

    private void openApplyEntry(int applyCatelogIndex) {
        // Any exception while resolving the indices, such as an out-of-range position or a null
        // list, is printed and nothing opens.
        try {
            SettleBusinessBean settleBusiness = settleBusinesses.get(selectedCatelogIndex);
            final String catelogCode = settleBusiness.getCatelogCode();
            SubCatelogBean subCatelogBean = settleBusiness.getSubCatelog().get(selectedSubCatelogIndex);
            final String subCatelogCode = subCatelogBean.getSubCatelogCode();
            ApplyCatelogBean applyCatelogBean = subCatelogBean.getApplyCatelog().get(applyCatelogIndex);
            final String applyCatelogCode = applyCatelogBean.getApplyCatelogCode();
            final int processType = applyCatelogBean.getProcessType();
            // An isOpen of 0 shows the adjusting toast, and 1 opens NetcomEntryActivity with the
            // three codes and the process type. Any other value does nothing.
            switch (applyCatelogBean.getIsOpen()) {
                case 0:
                    showToast(getString(R.string.adjusting));
                    break;
                case 1:
                    Intent intent = new Intent(getActivity(), NetcomEntryActivity.class);
                    intent.putExtra("catelogCode", catelogCode);
                    intent.putExtra("subCatelogCode", subCatelogCode);
                    intent.putExtra("applyCatelogCode", applyCatelogCode);
                    intent.putExtra("processType", processType);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
