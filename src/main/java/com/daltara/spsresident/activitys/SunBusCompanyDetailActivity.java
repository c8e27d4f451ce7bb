/*
 * Shows the company details and attached materials of one settlement application read from the
 * launching Intent. loadIntent takes the Parcelable "data" bean and closes the screen when it is
 * missing. Otherwise refreshView copies the company, legal person, police station, manager and
 * count fields into their text views and rebuilds the materials list. The ButterKnife binding made
 * in onCreate is released in onDestroy.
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

public class SunBusCompanyDetailActivity extends BaseActivity {

    @BindView(R.id.tv_company_address)
    TextView mTvCompanyAddress;//单位地址
    @BindView(R.id.ll_company_type)
    LinearLayout mLlCompanyType;

    @BindView(R.id.tv_company_type)
    TextView mTvCompanyType;//单位性质
    @BindView(R.id.tv_company_total_num)
    TextView mTvCompanyTotalNum;
    @BindView(R.id.tv_company_phone)
    TextView mTvCompanyPhone;

    @BindView(R.id.tv_company_legal)
    TextView mTvCompanyLegal;//法定代表人
    @BindView(R.id.tv_company_legal_phone)
    TextView mTvCompanyLegalPhone;
    @BindView(R.id.tv_company_police_station)
    TextView mTvCompanyPoliceStation;//管辖派出所
    @BindView(R.id.tv_company_manage_name)
    TextView mTvCompanyManageName;//业务负责人
    @BindView(R.id.tv_company_manage_phone)
    TextView mTvCompanyManagePhone;
    @BindView(R.id.tv_company_manage_id)
    TextView mTvCompanyManageId;//身份证号
    @BindView(R.id.tv_company_apply_num)
    TextView mTvCompanyApplyNum;//申请入驻人数

    @BindView(R.id.ll_container_pic)
    LinearLayout mLlContainerPic;

    @BindView(R.id.settle_title)
    TitleLayout mSettleTitle;

    private SettleBean settleBean;
    /**
     * Set in onCreate and used in onDestroy to release the view bindings.
     */
    private Unbinder unbinder;
    @BindView(R.id.tv_company_no)
    TextView mTvCompanyNo;
    @BindView(R.id.tv_company_name)
    TextView mTvCompanyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_company_detail);
        // Binding has to come before loadIntent, because refreshView writes to the bound views.
        unbinder = ButterKnife.bind(this);
        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent redraws the screen for its bean, or closes the screen when the bean is
        // absent.
        loadIntent(intent);
    }

    private void loadIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        // With no bean there is nothing to show, so the screen closes and refreshView is skipped.
        if (settleBean == null) {
            finish();
            return;
        }
        refreshView();
    }

    private void refreshView() {
        mSettleTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mSettleTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvCompanyName.setText(settleBean.getDeptName());
        mTvCompanyNo.setText(settleBean.getDeptCode());
        mTvCompanyAddress.setText(settleBean.getDeptAddress());

        mTvCompanyType.setText(settleBean.getDeptPro() );
        mTvCompanyTotalNum.setText(settleBean.getDeptPeople()  );
        mTvCompanyPhone.setText(settleBean.getDeptPhone() );

        mTvCompanyLegal.setText(settleBean.getCorporateName());
        mTvCompanyLegalPhone.setText(settleBean.getCorporatePhone());
        mTvCompanyPoliceStation.setText(settleBean.getPoliceStation());

        mTvCompanyManageName.setText(settleBean.getAccountName());
        mTvCompanyManageId.setText(settleBean.getAccountIdcard());
        mTvCompanyManagePhone.setText(settleBean.getAccountPhone());
        mTvCompanyApplyNum.setText(settleBean.getResidencePeople() );
        showMaterials(settleBean.getMaterials());
    }


    /**
     * Removes the earlier rows first so that a refresh from onNewIntent does not append
     * duplicates. Each material then becomes one SettleDetailItemLinearLayout, added in list
     * order, and an empty list leaves the container empty.
     */
    private void showMaterials(List<SettleBean.MaterialsBean> materials) {
        mLlContainerPic.removeAllViews();
        for (int i = 0; i < materials.size(); i++) {
            SettleBean.MaterialsBean materialsBean = materials.get(i);
            SettleDetailItemLinearLayout detailLl = new SettleDetailItemLinearLayout(this, materialsBean);
            mLlContainerPic.addView(detailLl);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view fields once the activity is destroyed.
        unbinder.unbind();
    }
}
