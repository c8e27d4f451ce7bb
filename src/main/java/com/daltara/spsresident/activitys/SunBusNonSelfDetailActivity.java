/*
 * Shows a read-only detail screen for one application record passed as a parcelable extra named
 * "data". It displays the handler's and the applicant's identity, contact and address fields, the
 * station name, and one row per attached material. Views are bound by ButterKnife in onCreate and
 * released in onDestroy. A fresh launch and a new intent delivered to a running instance both go
 * through handleIntent. That method closes the screen when the extra is absent and otherwise fills
 * every view again from the new record.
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

public class SunBusNonSelfDetailActivity extends BaseActivity {

    /**
     * Replaced on every handled intent and read only by bindData.
     */
    private SettleBean settleBean;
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
    @BindView(R.id.tv_handle_person_proposer)
    TextView mTvHandlePersonProposer;
    @BindView(R.id.tv_handle_person_proposer_id)
    TextView mTvHandlePersonProposerId;
    @BindView(R.id.tv_handle_person_proposer_phone)
    TextView mTvHandlePersonProposerPhone;
    @BindView(R.id.tv_handle_person_relationship)
    TextView mTvHandlePersonRelationship;
    @BindView(R.id.ll_container_pic)
    LinearLayout mLlContainerPic;
    @BindView(R.id.tv_handle_person_handle_address_police_station)
    TextView mTvHandlePersonHandleAddressPoliceStation;
    /**
     * Returned by ButterKnife.bind and kept so that onDestroy can release the bound views.
     */
    private Unbinder butterKnifeUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_nonself_detail);
        // Must follow setContentView so the views exist when they are looked up.
        butterKnifeUnbinder = ButterKnife.bind(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        // A missing record closes the screen, even when an earlier record is already on display.
        if (settleBean == null) {
            finish();
            return;
        }
        bindData();

    }

    private void bindData() {
        // Title and back icon are set again on each bind, so a new intent also updates the title.
        mSettleTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mSettleTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvHandlePersonName.setText(settleBean.getName());//姓名
        mTvHandlePersonId.setText(settleBean.getIdcard());//身份证
        mTvHandlePersonPhone.setText(settleBean.getCellphone());//手机号码
        mEtHandlePersonAddress.setText(settleBean.getAddress());//地址
        mTvHandlePersonRegisterAddress.setText(settleBean.getCensus());//户籍地址
        mTvHandlePersonHandleAddress.setText(settleBean.getServiceAddress());//办理地址
        mTvHandlePersonProposer.setText(settleBean.getApplyName());//申请人姓名
        mTvHandlePersonProposerId.setText(settleBean.getApplyIdcard());//申请人身份证号
        mTvHandlePersonProposerPhone.setText(settleBean.getApplyCellphone());//申请人手机号码
        mTvHandlePersonRelationship.setText(settleBean.getApplyRelation());//申请人关系
        mTvHandlePersonHandleAddressPoliceStation.setText(settleBean.getStationName());//办理地派出所
        showMaterials(settleBean.getMaterials());
    }

    private void showMaterials(List<SettleBean.MaterialsBean> materialsBeanList) {
        // Clearing first stops a rebind from onNewIntent from appending a second copy of the
        // material rows.
        mLlContainerPic.removeAllViews();
        for (int i = 0; i < materialsBeanList.size(); i++) {
            SettleBean.MaterialsBean materialsBean = materialsBeanList.get(i);
            // Each material gets its own row view, added in list order. An empty list leaves the
            // container empty.
            SettleDetailItemLinearLayout linearLayout = new SettleDetailItemLinearLayout(this, materialsBean);
            mLlContainerPic.addView(linearLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call the bound fields are null, so nothing may touch them once the activity
        // is destroyed.
        butterKnifeUnbinder.unbind();
    }
}
