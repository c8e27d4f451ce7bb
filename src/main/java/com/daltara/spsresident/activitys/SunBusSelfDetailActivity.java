/*
 * Shows a read-only detail screen for one settlement record passed as a Parcelable under the
 * "data" extra. Views are bound in onCreate. loadSettleBean then reads the record from the
 * launching intent, or from a later intent delivered to onNewIntent. bindDetails copies the
 * record's fields into the text views and rebuilds one row per material. A missing record closes
 * the screen, and onDestroy releases the view bindings.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.widget.SettleDetailItemLinearLayout;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class SunBusSelfDetailActivity extends BaseActivity {

    @BindView(R.id.settle_title)
    TitleLayout mSettleTitle;
    @BindView(R.id.tv_handle_person_name)
    TextView mTvHandlePersonName;
    @BindView(R.id.tv_handle_person_id)
    TextView mTvHandlePersonId;
    @BindView(R.id.tv_handle_person_phone)
    TextView mTvHandlePersonPhone;
    @BindView(R.id.et_handle_person_address)
    TextView mEtHandlePersonAddress;
    @BindView(R.id.tv_handle_person_register_address)
    TextView mTvHandlePersonRegisterAddress;
    @BindView(R.id.tv_handle_person_handle_address)
    TextView mTvHandlePersonHandleAddress;
    @BindView(R.id.ll_container_pic)
    LinearLayout mLlContainerPic;
    @BindView(R.id.tv_handle_person_handle_address_police_station)
    TextView mTvHandlePersonHandleAddressPoliceStation;
    private SettleBean settleBean;


    /**
     * Returned by ButterKnife.bind and kept until onDestroy, where unbind clears the bound view
     * fields.
     */
    private Unbinder unbinder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_self_detail);
        // Must run after setContentView, because the views are looked up in the inflated layout,
        // and before loadSettleBean, which writes to them.
        unbinder = ButterKnife.bind(this);
        loadSettleBean(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the same loading path, so a new record redraws the whole screen in place.
        loadSettleBean(intent);
    }

    private void loadSettleBean(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        // With no record there is nothing to show, so the activity closes instead of reading
        // fields from null.
        if (settleBean == null) {
            finish();
            return;
        }
        bindDetails();
    }

    private void bindDetails() {

        mSettleTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mSettleTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvHandlePersonName.setText(settleBean.getName());
        mTvHandlePersonId.setText(settleBean.getIdcard());
        mTvHandlePersonPhone.setText(settleBean.getCellphone());
        mEtHandlePersonAddress.setText(settleBean.getAddress());
        mTvHandlePersonRegisterAddress.setText(settleBean.getCensus());
        mTvHandlePersonHandleAddress.setText(settleBean.getServiceAddress());
        mTvHandlePersonHandleAddressPoliceStation.setText(settleBean.getStationName());
        addMaterialViews(settleBean.getMaterials());
    }


    private void addMaterialViews(List<SettleBean.MaterialsBean> materials) {
        // Clearing first keeps rows from an earlier record from piling up when onNewIntent loads
        // another one; an empty list leaves the container empty.
        mLlContainerPic.removeAllViews();
        for (int i = 0; i < materials.size(); i++) {
            SettleBean.MaterialsBean materialsBean = materials.get(i);
            SettleDetailItemLinearLayout settleDetailItemLinearLayout = new SettleDetailItemLinearLayout(this, materialsBean);
            mLlContainerPic.addView(settleDetailItemLinearLayout);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls the activity's view fields so it no longer holds
        // the views.
        unbinder.unbind();
    }

}
