/*
 * Displays the unit and manager details of an application carried as the intent's "data"
 * SettleBean, plus one row for each attached material. handleIntent reads the bean, closes the
 * page when it is missing, sets the visibility of the text_ll section from the fromPoliceArchive
 * flag, and then calls populateViews. populateViews fills the text fields and rebuilds the list of
 * materials. onNewIntent repeats the same path, so a new intent replaces what is shown.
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

/**
 * 外地人员详情页面
 */
public class SunBusForeignDetailActivity extends BaseActivity {


    /**
     * Injected in onCreate through ButterKnife and set back to null by unbind in onDestroy.
     */
    @BindView(R.id.settle_title)
    TitleLayout mSettleTitle;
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
    @BindView(R.id.ll_container_pic)
    LinearLayout mLlContainerPic;
    /**
     * Bound as a plain View because only its visibility is changed.
     */
    @BindView(R.id.text_ll)
    View mTextLl;
    private Unbinder binder;
    private SettleBean settleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_foreign_detail);

        binder = ButterKnife.bind(this);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        // Closing here also covers onNewIntent, where an intent without data closes a page already
        // on screen.
        if (settleBean == null) {
            finish();
            return;
        }
        // The flag defaults to false, so callers that do not pass it see the section; both
        // branches set visibility because a reused page may have hidden it.
        if (intent.getBooleanExtra("fromPoliceArchive",false)){
            mTextLl.setVisibility(View.GONE);
        } else {
            mTextLl.setVisibility(View.VISIBLE);
        }

        populateViews();
    }

    private void populateViews() {
        //初始化头部
        mSettleTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mSettleTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //信息展示
        //单位名称
        mTvForeignName.setText(settleBean.getDeptName());
        //管理人姓名
        mTvForeignManageName.setText(settleBean.getName());
        //管理人身份证
        mTvForeignManageId.setText(settleBean.getIdcard());
        //管理人联系电话
        mTvForeignManagePhone.setText(settleBean.getCellphone());
        //单位地址
        mTvForeignAddress.setText(settleBean.getDeptAddress());
        //单位联系方式
        mTvForeignPhone.setText(settleBean.getDeptPhone());
        //申请人数
        mTvForeignApplyNum.setText(settleBean.getResidencePeople());
        //展示图片
        addMaterials(settleBean.getMaterials());
    }

    /**
     * 添加图片
     */
    private void addMaterials(List<SettleBean.MaterialsBean> materialsBeanList) {
        //首先清空，然后再添加
        mLlContainerPic.removeAllViews();
        // Each material becomes one SettleDetailItemLinearLayout row, added in list order; an
        // empty list leaves the container empty after the clear above.
        for (int i = 0; i < materialsBeanList.size(); i++) {
            SettleBean.MaterialsBean materialsBean = materialsBeanList.get(i);
            SettleDetailItemLinearLayout itemLinearLayout = new SettleDetailItemLinearLayout(this, materialsBean);
            mLlContainerPic.addView(itemLinearLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the injected view fields; they must not be touched after this.
        binder.unbind();
    }
}
