/*
 * Shows, read-only, an evaluation already given for a settle record that arrives as the "data"
 * parcelable extra. The bean is read again for each new intent, and if it is missing the screen
 * closes. Otherwise it fills in the title, the overall grade, three star ratings, and the optional
 * reason, advice and police card lines. ButterKnife binds the views in onCreate, and they are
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

public class NetcomEvaluateDetailActivity extends BaseActivity {

    /**
     * The record from the latest intent; it is non-null whenever showEvaluation runs.
     */
    private SettleBean settleBean;
    private Unbinder unbinder;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_evaluate_detail);
        // Binding must come after setContentView so the views exist.
        unbinder = ButterKnife.bind(this);
        // Calling handleIntent from both onCreate and onNewIntent covers a fresh start and a reuse
        // of this instance.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        if (settleBean == null) {
            finish();
            return;
        }
        showEvaluation();
    }

    private void showEvaluation() {
        mEvaluateTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mEvaluateTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        int totalEvaluate = settleBean.getApprasieTotal();
        // The values 0, 1 and 2 append the matching settle_evaluate entry to the label; any other
        // value leaves the text as it is. Example: 2 shows the label followed by the third array
        // entry.
        if (totalEvaluate == 0) {
            mTotalEvaluateTv.setText(getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[0]);
        } else if (totalEvaluate == 1) {
            mTotalEvaluateTv.setText(getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[1]);
        } else if (totalEvaluate == 2) {
            mTotalEvaluateTv.setText(getString(R.string.total_evaluate) + getResources().getStringArray(R.array.settle_evaluate)[2]);
        }

        // Each optional line is hidden when its text is null or empty, and otherwise shown with
        // its label in front; advice and the police card follow the same pattern.
        String reason = settleBean.getAppraiseReason();
        if (TextUtils.isEmpty(reason)) {
            mReasonTv.setVisibility(View.GONE);
        } else {
            mReasonTv.setVisibility(View.VISIBLE);
            mReasonTv.setText(getString(R.string.reason) + reason);
        }

        // The three bars take the bean's values as they are, with no rounding or clamping here.
        mRbServiceAttitude.setRating(settleBean.getApprasieAttitude());
        mRbHandleOntime.setRating(settleBean.getApprasieDate());
        mRbDressCode.setRating(settleBean.getApprasieDressing());

        String advice = settleBean.getAdvice();
        if (TextUtils.isEmpty(advice)) {
            mSuggestionTv.setVisibility(View.GONE);
        } else {
            mSuggestionTv.setVisibility(View.VISIBLE);
            mSuggestionTv.setText(getString(R.string.advice) + advice);
        }

        String alarmId = settleBean.getPoliceCard();
        if (TextUtils.isEmpty(alarmId)) {
            mAlarmTv.setVisibility(View.GONE);
        } else {
            mAlarmTv.setVisibility(View.VISIBLE);
            mAlarmTv.setText(getString(R.string.alarm_id) + alarmId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; unbind throws if it is called a second time, so it is
        // called only here.
        unbinder.unbind();
    }
}
