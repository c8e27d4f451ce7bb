/*
 * Read-only display of an evaluation already given for a settle record. The SettleBean arrives as
 * the parcelable extra "data", either at creation or through onNewIntent; without it the activity
 * finishes. Otherwise showDetail fills in the title, the overall rating text and three star
 * ratings. It also shows or hides the reason, advice and police card lines, hiding each one that
 * is empty. ButterKnife binds the views in onCreate before the intent is read, and they are
 * unbound in onDestroy.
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
 * 落户评价详情
 */
public class SettleEvaluateDetailActivity extends BaseActivity {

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
     * Replaced on every new intent, so showDetail always reads the latest record.
     */
    private SettleBean settleBean;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_evaluate_detail);
        // Binding must come before bindIntent, because showDetail writes straight into the bound
        // fields.
        unbinder = ButterKnife.bind(this);
        bindIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindIntent(intent);
    }

    private void bindIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        // A missing extra ends the screen before any view is touched, so showDetail never sees a
        // null bean.
        if (settleBean == null) {
            finish();
            return;
        }
        showDetail();
    }

    private void showDetail() {
        mEvaluateTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mEvaluateTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //总体评价，取值对应 settle_evaluate 数组下标
        int apprasieTotal = settleBean.getApprasieTotal();

        // Codes 0, 1 and 2 index the settle_evaluate array directly; code 2, for example, shows
        // the total_evaluate prefix followed by settle_evaluate[2]. Any other code leaves the text
        // view unchanged.
        if (apprasieTotal == 0) {
            String apprasieTotalString = getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[0];
            mTotalEvaluateTv.setText(apprasieTotalString);
        } else if (apprasieTotal == 1) {
            String apprasieTotalString = getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[1];
            mTotalEvaluateTv.setText(apprasieTotalString);
        } else if (apprasieTotal == 2) {
            String apprasieTotalString = getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[2];
            mTotalEvaluateTv.setText(apprasieTotalString);
        }

        String appraiseReason = settleBean.getAppraiseReason();
        // Visibility is set in both branches because onNewIntent reuses these views, which may
        // still be showing a previous record's line.
        if (TextUtils.isEmpty(appraiseReason)) {
            mReasonTv.setVisibility(View.GONE);
        } else {
            mReasonTv.setVisibility(View.VISIBLE);
            String apprasieReasonString = getString(R.string.reason) + appraiseReason;
            mReasonTv.setText(apprasieReasonString);
        }
        //服务态度
        int serviceAttitude = settleBean.getApprasieAttitude();
        // Each int score becomes a float star count; a score of 4, for example, fills four stars.
        mRbServiceAttitude.setRating(serviceAttitude);
        //办理及时性
        int handleOnTime = settleBean.getApprasieDate();
        mRbHandleOntime.setRating(handleOnTime);
        //着装
        int dressCode = settleBean.getApprasieDressing();
        mRbDressCode.setRating(dressCode);
        String suggestion = settleBean.getAdvice();
        if (TextUtils.isEmpty(suggestion)) {
            mSuggestionTv.setVisibility(View.GONE);
        } else {
            mSuggestionTv.setVisibility(View.VISIBLE);
            String suggestionString = getString(R.string.advice) + suggestion;
            mSuggestionTv.setText(suggestionString);
        }
        String alarmId = settleBean.getPoliceCard();
        // Hidden when empty, like the reason and advice lines, so no bare label prefix is shown.
        if (TextUtils.isEmpty(alarmId)) {
            mAlarmTv.setVisibility(View.GONE);
        } else {
            mAlarmTv.setVisibility(View.VISIBLE);
            String alarmString = getString(R.string.alarm_id) + alarmId;
            mAlarmTv.setText(alarmString);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields after the superclass teardown; a second unbind on the same
        // binding throws.
        unbinder.unbind();
    }
}
