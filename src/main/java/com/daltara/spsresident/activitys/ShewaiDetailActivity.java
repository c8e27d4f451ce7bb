/*
 * Shows one unit's details and the dates of its records, loaded by the unit name in the "unitName"
 * extra. onCreate sets the title and sends the request. onSuccess turns the "data" array into
 * SettleBean items, showDetail fills the header from the first item and lists each item's
 * formatted create time, and a tap on a row opens SunBusForeignDetailActivity with the item at
 * that position. An empty list or a failed request only shows a network error toast and leaves the
 * loading layout visible.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ShewaiTimeAdapter;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.LoadingLayout;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the result of its one detail request through the ResponseCallback methods.
 */
public class ShewaiDetailActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    @BindView(R.id.shewai_title)
    TitleLayout mShewaiTitle;
    @BindView(R.id.tv_foreign_name)
    TextView mTvForeignName;
    @BindView(R.id.tv_foreign_manage_name)
    TextView mTvForeignManageName;
    @BindView(R.id.tv_foreign_manage_id)
    TextView mTvForeignManageId;
    @BindView(R.id.tv_foreign_manage_phone)
    TextView mTvForeignManagePhone;
    @BindView(R.id.tv_foreign_address)
    TextView mTvForeignAddress;
    @BindView(R.id.tv_foreign_phone)
    TextView mTvForeignPhone;
    @BindView(R.id.tv_foreign_apply_num)
    TextView mTvForeignApplyNum;
    @BindView(R.id.shewai_rv)
    RecyclerView mShewaiRv;
    @BindView(R.id.shewai_loading)
    LoadingLayout mShewaiLoading;
    /**
     * Items from the last successful response, in server order; the date rows are built from this
     * list in the same order, so row positions index it directly.
     */
    private List<SettleBean> beans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shewai_detail);
        ButterKnife.bind(this);
        initTitle();
        requestDetail();
    }

    private void initTitle() {
        mShewaiTitle.setTitle(getString(R.string.shewai_danwei_detail), TitleLayout.WhichPlace.CENTER);
        // The left arrow simply closes the screen.
        mShewaiTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, view -> finish());
    }

    private void requestDetail() {
        // getStringExtra yields null when the extra is absent, and the value is passed on
        // unchanged.
        String unitName = getIntent().getStringExtra("unitName");
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        manager.subscribe(manager.getApiService().getShewaiDetailList(accessToken,unitName), DataRequestType.DATA_REQUEST_TYPE_GET_SHEWAI_DETAIL_LIST,this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject result) {
        // Only the detail request type is handled; the loading layout is hidden only when at least
        // one item came back.
        if(type == DataRequestType.DATA_REQUEST_TYPE_GET_SHEWAI_DETAIL_LIST){
            beans = GsonUtils.jsonToList(result.getAsJsonArray("data"), SettleBean.class);
            if(beans != null && beans.size() >0 ){
                mShewaiLoading.setVisibility(View.GONE);
                showDetail();
            }else{
                showToast(R.string.network_error);
            }
        }
    }

    @Override
    public void onError2(DataRequestType type, String errorCode) {
        if(type == DataRequestType.DATA_REQUEST_TYPE_GET_SHEWAI_DETAIL_LIST){
            showToast(R.string.network_error);
        }
    }

    private void showDetail() {
        // Header fields are taken from the first item only; later items add just their dates to
        // the list.
        SettleBean bean = beans.get(0);
        mTvForeignName.setText(bean.getDeptName());
        mTvForeignManageName.setText(bean.getName());
        mTvForeignManageId.setText(bean.getIdcard());
        mTvForeignManagePhone.setText(bean.getCellphone());
        mTvForeignAddress.setText(bean.getDeptAddress());
        mTvForeignPhone.setText(bean.getDeptPhone());
        mTvForeignApplyNum.setText(bean.getResidencePeople());
        List<String> list = new ArrayList<>();
        // One formatted create time per item, so list index i matches beans index i.
        for (SettleBean bean1 : beans) {
            list.add(DateUtils.formatData(bean1.getCreateTime()));
        }
        mShewaiRv.setNestedScrollingEnabled(false);
        mShewaiRv.setLayoutManager(new LinearLayoutManager(this));
        mShewaiRv.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapter shows only the date strings; the full items stay in beans for the click
        // handler.
        ShewaiTimeAdapter shewaiTimeAdapter = new ShewaiTimeAdapter(R.layout.item_time_list, list);
        mShewaiRv.setAdapter(shewaiTimeAdapter);
        mShewaiRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeated fast taps are ignored so the detail screen is not opened twice.
                if(!CommonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(ShewaiDetailActivity.this, SunBusForeignDetailActivity.class);
                    // The whole item goes to the next screen as the "data" extra, so it must be
                    // parcelable.
                    intent.putExtra("data", beans.get(position));
                    // Tells the detail screen it was opened from this archive list.
                    intent.putExtra("fromPoliceArchive",true);
                    startActivity(intent);
                }
            }
        });
    }
}
