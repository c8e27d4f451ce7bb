/*
 * Shows a read-only view of one evaluation carried as the launching intent's "data" SettleBean.
 * onCreate inflates the layout and binds the views, then handleIntent reads the bean and either
 * closes the page when it is absent or hands it to populateViews. populateViews fills the title,
 * the overall verdict, the three star ratings and the optional text rows. onNewIntent runs the
 * same path, so a new intent replaces everything on screen, and the binding made in onCreate is
 * released in onDestroy.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 评价详情页面
 */
public class SunBusEvaluateDetailActivity extends BaseActivity {

    /**
     * The view fields below are injected by the binding created in onCreate and set back to null
     * by its unbind in onDestroy, so they may only be used between those two calls.
     */
    @BindView(R.id.evaluate_title)
    TitleLayout mEvaluateTitle;
    @BindView(R.id.total_evaluate_tv)
    TextView mTotalEvaluateTv;
    @BindView(R.id.reason_tv)
    TextView mReasonTv;
    @BindView(R.id.rb_service_attitude)
    RatingBar mRbServiceAttitude;
    @BindView(R.id.rb_handle_ontime)
    RatingBar mRbHandleOntime;
    @BindView(R.id.rb_dress_code)
    RatingBar mRbDressCode;
    @BindView(R.id.suggestion_tv)
    TextView mSuggestionTv;
    @BindView(R.id.alarm_tv)
    TextView mAlarmTv;
    /**
     * Handle returned by ButterKnife.bind; onDestroy must call unbind on it exactly once.
     */
    private Unbinder binder;
    private SettleBean settleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_evaluate_detail);
        binder = ButterKnife.bind(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Without a bean none of the rows can be filled, so the page closes instead of showing empty
     * views; on a new intent this also closes a page that was already showing.
     */
    private void handleIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        if (settleBean == null){
            finish();
            return;
        }
        populateViews();
    }

    private void populateViews() {
        //初始化头部
        mEvaluateTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        // The left arrow closes the page.
        mEvaluateTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //服务总体评价
        int apprasieTotal = settleBean.getApprasieTotal();
        // apprasieTotal is used directly as an index into settle_evaluate, so 0, 1 and 2 pick
        // entries 0, 1 and 2, the same labels and codes the operation page offers. Any other value
        // leaves the text as it was, from the layout or from an earlier intent.
        if (apprasieTotal == 0) {
            mTotalEvaluateTv.setText(getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[0]);
        } else if (apprasieTotal == 1){
            mTotalEvaluateTv.setText(getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[1]);
        } else if (apprasieTotal == 2){
            mTotalEvaluateTv.setText(getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[2]);
        }
        //理由
        String appraiseReason = settleBean.getAppraiseReason();
        // Each optional row is hidden when its text is null or empty and shown otherwise; the
        // explicit VISIBLE matters because an earlier intent may have hidden the row.
        if (TextUtils.isEmpty(appraiseReason)){
            mReasonTv.setVisibility(View.GONE);
        } else {
            mReasonTv.setVisibility(View.VISIBLE);
            mReasonTv.setText(getString(R.string.reason) + appraiseReason);
        }

        //星级评价
        mRbServiceAttitude.setRating(settleBean.getApprasieAttitude());
        // Each score is shown as stars; the operation page submits these scores as whole numbers.
        mRbHandleOntime.setRating(settleBean.getApprasieDate());
        mRbDressCode.setRating(settleBean.getApprasieDressing());

        //建议
        String advice = settleBean.getAdvice();
        if (TextUtils.isEmpty(advice)){
            mSuggestionTv.setVisibility(View.GONE);
        } else {
            mSuggestionTv.setVisibility(View.VISIBLE);
            mSuggestionTv.setText(getString(R.string.advice) + advice);
        }

        //警号
        String policeCard = settleBean.getPoliceCard();
        if (TextUtils.isEmpty(policeCard)){
            mAlarmTv.setVisibility(View.GONE);
        } else {
            mAlarmTv.setVisibility(View.VISIBLE);
            mAlarmTv.setText(getString(R.string.alarm_id) + policeCard);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields; a second unbind would throw.
        binder.unbind();
    }
}
