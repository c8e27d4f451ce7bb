/*
 * Shows the details of one settlement application passed as a parcelable extra: title, applicant
 * name, ID card number, phone, police station, and one generated row per material. Both onCreate
 * and onNewIntent run handleIntent. It closes the screen when no bean arrived and otherwise fills
 * the views. The unbinder returned by ButterKnife is kept and released in onDestroy.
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

public class SettleDetailActivity extends BaseActivity {

    @BindView(R.id.settle_title)
    TitleLayout mSettleTitle;
    @BindView(R.id.proposer_tv)
    TextView mProposerTv;
    @BindView(R.id.proposer_ll)
    LinearLayout mProposerLl;
    @BindView(R.id.proposer_identify_tv)
    TextView mProposerIdentifyTv;
    @BindView(R.id.proposer_identify_ll)
    LinearLayout mProposerIdentifyLl;
    @BindView(R.id.proposer_telephone_tv)
    TextView mProposerTelephoneTv;
    @BindView(R.id.proposer_telephone_ll)
    LinearLayout mProposerTelephoneLl;
    @BindView(R.id.ll_container_pic)
    LinearLayout mLlContainerPic;
    @BindView(R.id.tv_settle_policestation)
    TextView tvSettlePolicestation;
    /**
     * Held so that onDestroy can clear the injected view fields.
     */
    private Unbinder unbinder;

    private SettleBean settleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settle_detail);
        // Binding happens before handleIntent, both because updateView writes to the views and
        // because onDestroy unbinds even when handleIntent finishes early.
        unbinder = ButterKnife.bind(this);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        // Without a bean there is nothing to show, so the screen finishes without touching the
        // views.
        if (settleBean == null) {
            finish();
            return;
        }

        updateView();
    }

    private void updateView() {
        mSettleTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mSettleTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettleDetailActivity.this.finish();
            }
        });

        mProposerTv.setText(settleBean.getName());
        mProposerIdentifyTv.setText(settleBean.getIdcard());
        mProposerTelephoneTv.setText(settleBean.getCellphone());
        tvSettlePolicestation.setText(settleBean.getStationName());

        showMaterials(settleBean.getMaterials());
    }

    /**
     * 动态添加材料显示的控件
     *
     * @param materialsBeanList 材料列表
     */
    private void showMaterials(List<SettleBean.MaterialsBean> materialsBeanList) {
        // Clearing first stops rows from piling up when a new intent redraws the screen; an empty
        // list leaves the container blank.
        mLlContainerPic.removeAllViews();
        for (int i = 0; i < materialsBeanList.size(); i++) {
            SettleBean.MaterialsBean materialsBean = materialsBeanList.get(i);
            SettleDetailItemLinearLayout settlePicContentItemLinearLayout = new SettleDetailItemLinearLayout(this, materialsBean);
            mLlContainerPic.addView(settlePicContentItemLinearLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs once per activity instance, matching the single bind in onCreate; a second unbind
        // would throw.
        unbinder.unbind();
    }
}
