/*
 * Lets the user rate the settlement given as the intent's "data" SettleBean and submit that
 * rating. handleIntent rebuilds the three verdict choices, then initViews wires the spinner and
 * the three rating bars to this activity as their listener. A spinner choice records selectedCode
 * and shows the reason field only for code 2, and any rating change is snapped to whole stars of
 * at least one. A submit click hides the keyboard, requires a reason for code 2, then sends the
 * scores, code and texts through ApiClient with this activity as callback: success closes the
 * page, while failure keeps it open and shows a toast.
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
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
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
 * 评价操作页面
 */
public class SunBusEvaluateOperationActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener,
        RatingBar.OnRatingBarChangeListener, ResponseCallback<JsonObject> {

    /**
     * Injected by the binding made in onCreate and set back to null by unbind in onDestroy.
     */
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

    private Unbinder binder;
    private SettleBean settleBean;
    /**
     * Spinner items in position order; onItemSelected uses the selected position as an index into
     * this list.
     */
    private List<SettleEvaluateBean> evaluateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_evaluate_operation);
        binder = ButterKnife.bind(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 初始化评价的数组
     */
    private void initEvaluateList() {
        evaluateList = new ArrayList<>();
        // Positions 0 to 2 carry codes 0 to 2 and the labels at the same indices of
        // settle_evaluate; the detail page reads the label back by code, so the two orders must
        // match.
        evaluateList.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[0], 0));
        evaluateList.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[1], 1));
        evaluateList.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[2], 2));
    }

    private void handleIntent(Intent intent) {
        // The list is built before initViews because the adapter created there takes this list.
        initEvaluateList();
        settleBean = intent.getParcelableExtra("data");
        if (settleBean == null) {
            finish();
            return;
        }
        initViews();
    }

    /**
     * 初始化头部,spinner,ratingBar
     */
    private void initViews() {
        mEvaluateOperationTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mEvaluateOperationTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SettleEvaluateAdapter evaluateAdapter = new SettleEvaluateAdapter(this, evaluateList);
        mTotalEvaluateSpinner.setAdapter(evaluateAdapter);
        // A selection change only updates selectedCode and the reason field; nothing is sent until
        // submit.
        mTotalEvaluateSpinner.setOnItemSelectedListener(this);

        // All three bars share one listener, which snaps whichever bar changed.
        mRbServiceAttitude.setOnRatingBarChangeListener(this);
        mRbHandleOntime.setOnRatingBarChangeListener(this);
        mRbDressCode.setOnRatingBarChangeListener(this);
    }

    @OnClick(R.id.submit_btn)
    public void onClick(View view) {
        // Only the submit button is handled here; any other id does nothing.
        if (view.getId() == R.id.submit_btn) {
            // Returns early when CommonUtils reports a click too close to the previous one, which
            // keeps a rapid double press from sending the evaluation twice.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }

            // The keyboard is put away before validation, so it is down even when checkReason
            // fails and a toast appears.
            hideInputs();

            if (!checkReason()) return;

            submitEvaluate();
        }
    }

    /**
     * Code of the current spinner choice, read by checkReason and submitEvaluate; it stays 0 until
     * onItemSelected first runs.
     */
    private int selectedCode;

    /**
     * 隐藏输入法
     */
    private void hideInputs() {
        hiddenInput(mReasonEt);
        hiddenInput(mAdviceEt);
        hiddenInput(mAlarmidEt);
    }

    /**
     * 检查是否输入理由
     */
    private boolean checkReason() {
        // Only code 2 demands a reason: with code 2 and an empty reason field the input_reason
        // toast is shown and false is returned, which stops the submit.
        if (selectedCode ==2){
            if (TextUtils.isEmpty(mReasonEt.getText().toString())){
                showToast(R.string.input_reason);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedCode = evaluateList.get(position).getEvaluateCode();
        // For codes 0 and 1 the reason field is hidden but keeps its text, which is why
        // submitEvaluate sends null as the reason for those codes.
        if (selectedCode == 2){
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
        // Snaps to whole stars with a floor of one: 2.5 rounds to 3, 2.4 to 2, and 0.4 rounds to 0
        // and is then raised to 1. If setRating notifies this listener again, the value it passes
        // is already whole and at least 1, so that pass changes nothing and the loop ends.
        int rounded = Math.round(rating);
        ratingBar.setRating(rounded);
        if (rounded == 0){
            ratingBar.setRating(1f);
        }
    }

    /**
     * 提交评价
     */
    private void submitEvaluate() {
        // The dialog stays up until onSuccess or onError2 dismisses it.
        showLoadingDialog(R.string.submitting);

        String advice = mAdviceEt.getText().toString();
        String reason = mReasonEt.getText().toString();
        // Drops text left in the hidden reason field when the chosen code does not call for a
        // reason.
        if (selectedCode != 2){
            reason = null;
        }
        String alarmid = mAlarmidEt.getText().toString();
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // Ratings are cast to int; because onRatingChanged keeps ratings set by the user whole,
        // the cast loses nothing for them. The request type tag lets the callbacks recognise this
        // reply.
        manager.subscribe(manager.getApiService().submitSettleEvaluate(accessToken, settleBean.getId(), (int) mRbServiceAttitude.getRating(),
                (int) mRbHandleOntime.getRating(), (int) mRbDressCode.getRating(), selectedCode,
                advice, reason, alarmid), DataRequestType.DATA_REQUEST_TYPE_NETCOM_EVALUATE, this);

    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        // Only the evaluation request ends the page, and the loading dialog is dismissed before
        // finishing.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_EVALUATE) {
            dismissLoadingDialog();
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String errorMsg) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_EVALUATE) {
            dismissLoadingDialog();
        }
        // The toast is shown for any request type, but the dialog is dismissed only for the
        // evaluation request, and the page stays open for another try.
        showToast(R.string.network_error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the injected view fields; they must not be touched after this.
        binder.unbind();
    }


}
