/*
 * Form for submitting an evaluation of a settle record. bindIntent rebuilds the three-entry
 * overall list from settle_evaluate and takes the SettleBean from the extra "data", finishing if
 * it is absent; setupViews then wires the spinner and three rating bars to this activity. A
 * spinner selection sets evaluateCode, which shows or hides the reason field, and rating changes
 * are rounded to whole stars with a minimum of one. Submit hides the keyboard, requires a reason
 * when evaluateCode is 2, and then sends the ratings, code, advice, reason and police card text
 * tagged DATA_REQUEST_TYPE_SETTLE_EVALUATE. Success closes the screen; any error shows a
 * network-error toast.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleEvaluateAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.SettleEvaluateBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 落户评价
 */
public class SettleEvaluateOperationActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, RatingBar.OnRatingBarChangeListener, ResponseCallback<JsonObject> {

    @BindView(R.id.evaluate_operation_title)
    TitleLayout mEvaluateOperationTitle;
    @BindView(R.id.total_evaluate_spinner)
    Spinner mTotalEvaluateSpinner;
    @BindView(R.id.reason_et)
    EmojiOrNotEditText mReasonEt;
    @BindView(R.id.rb_service_attitude)
    RatingBar mRbServiceAttitude;
    @BindView(R.id.rb_handle_ontime)
    RatingBar mRbHandleOntime;
    @BindView(R.id.rb_dress_code)
    RatingBar mRbDressCode;
    @BindView(R.id.advice_et)
    EmojiOrNotEditText mAdviceEt;
    @BindView(R.id.alarmid_et)
    EmojiOrNotEditText mAlarmidEt;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    private Unbinder unbinder;
    private SettleBean settleBean;
    /**
     * Built in order, so position n holds code n; onItemSelected relies on this.
     */
    private List<SettleEvaluateBean> evaluateList;
    /**
     * Starts at 0 and changes only through onItemSelected; it decides both reason validation and
     * whether the reason is sent.
     */
    private int evaluateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_evaluate_operation);
        unbinder = ButterKnife.bind(this);
        bindIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindIntent(intent);
    }

    /**
     * Rebuilt on each intent with fresh resource strings; the codes 0 to 2 match the array indices
     * the detail screen uses.
     */
    private void initEvaluateList() {
        evaluateList = new ArrayList<>();
        evaluateList.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[0], 0));
        evaluateList.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[1], 1));
        evaluateList.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[2], 2));
    }

    private void bindIntent(Intent intent) {
        // The list must exist before setupViews creates the spinner adapter from it.
        initEvaluateList();
        settleBean = intent.getParcelableExtra("data");
        if (settleBean == null) {
            finish();
            return;
        }
        setupViews();
    }

    private void setupViews() {
        mEvaluateOperationTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mEvaluateOperationTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SettleEvaluateAdapter adapter = new SettleEvaluateAdapter(this, evaluateList);
        mTotalEvaluateSpinner.setAdapter(adapter);
        mTotalEvaluateSpinner.setOnItemSelectedListener(this);

        mRbServiceAttitude.setOnRatingBarChangeListener(this);
        mRbHandleOntime.setOnRatingBarChangeListener(this);
        mRbDressCode.setOnRatingBarChangeListener(this);
    }

    @OnClick(R.id.submit_btn)
    public void onClick(View v) {
        // Only the submit button routes here; any other id does nothing.
        switch (v.getId()) {
            case R.id.submit_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    // The keyboard is hidden first, so a validation toast is not covered.
                    hideInputs();
                    if (!validateReason()) {
                        return;
                    }
                    submitEvaluation();
                }
                break;
        }
    }

    private void hideInputs() {
        hiddenInput(mReasonEt);
        hiddenInput(mAdviceEt);
        hiddenInput(mAlarmidEt);
    }

    /**
     * 校验原因是否填写
     */
    private boolean validateReason() {
        // A reason is required only for code 2. For example, code 2 with an empty reason shows
        // input_reason and sends nothing.
        if (evaluateCode == 2 && TextUtils.isEmpty(mReasonEt.getText().toString())) {
            showToast(R.string.input_reason);
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes evaluateList; with the list built in order, position 2 gives code
        // 2.
        evaluateCode = evaluateList.get(position).getEvaluateCode();

        // The reason field is visible only for code 2, matching the rule in validateReason and
        // submitEvaluation.
        if (evaluateCode == 2) {
            mReasonEt.setVisibility(View.VISIBLE);
        } else {
            mReasonEt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Rounds to the nearest whole star: 2.5 becomes 3, and 0.4 becomes 0, which is then raised
        // to 1. If setRating calls this listener again, a whole number rounds to itself, so the
        // calls stop there.
        int current = Math.round(rating);
        ratingBar.setRating(current);
        if (current == 0) {
            ratingBar.setRating(1f);
        }
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // The dialog is dismissed only in callbacks for DATA_REQUEST_TYPE_SETTLE_EVALUATE, the
        // type used for this request.
        showLoadingDialog(R.string.submitting);
        String advice = mAdviceEt.getText().toString();
        String reason = mReasonEt.getText().toString();
        // Text typed under code 2 stays in the hidden field after the selection changes, so it is
        // replaced with null here and is not sent.
        if (evaluateCode != 2) {
            reason = null;
        }
        String alarmId = mAlarmidEt.getText().toString();
        String accessToken = UserInfoHelper.getInstance().getAccessToken();

        ApiClient apiClient = ApiClient.getInstance();
        // The (int) casts are exact because onRatingChanged keeps every bar at a whole value from
        // 1 up.
        apiClient.subscribe(
                apiClient.getApiService().submitSettleEvaluate(
                        accessToken,
                        settleBean.getId(),
                        (int) mRbServiceAttitude.getRating(),
                        (int) mRbHandleOntime.getRating(),
                        (int) mRbDressCode.getRating(),
                        evaluateCode,
                        advice,
                        reason,
                        alarmId),
                DataRequestType.DATA_REQUEST_TYPE_SETTLE_EVALUATE,
                this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        // Only the evaluation request closes the screen; other request types are ignored.
        if (type == DataRequestType.DATA_REQUEST_TYPE_SETTLE_EVALUATE) {
            dismissLoadingDialog();
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        if (type == DataRequestType.DATA_REQUEST_TYPE_SETTLE_EVALUATE) {
            dismissLoadingDialog();
        }
        // The toast appears for an error of any type, though the dialog is dismissed only for the
        // evaluation request.
        showToast(R.string.network_error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
