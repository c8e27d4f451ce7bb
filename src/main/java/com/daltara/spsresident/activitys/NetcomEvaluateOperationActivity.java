/*
 * A form for rating a settle record that arrives as the "data" parcelable extra, and for sending
 * that evaluation to the server. handleIntent rebuilds the three overall-grade choices and, if the
 * record exists, connects the spinner and the three rating bars to this instance. The spinner
 * choice sets selectedEvaluateCode, which decides whether the reason field is shown, required and
 * sent. Submit hides the keyboard, checks the reason, shows a loading dialog and sends the request
 * tagged DATA_REQUEST_TYPE_NETCOM_EVALUATE; success closes the screen.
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

public class NetcomEvaluateOperationActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, RatingBar.OnRatingBarChangeListener, ResponseCallback<JsonObject> {

    /**
     * Built in handleIntent before initViews, since the spinner adapter and onItemSelected index
     * into it.
     */
    private List<SettleEvaluateBean> evaluateItems;
    private SettleBean settleBean;
    /**
     * Code of the spinner's current choice, 0, 1 or 2; it is 0 until a selection event arrives.
     */
    private int selectedEvaluateCode;
    private Unbinder unbinder;

    @BindView(R.id.evaluate_operation_title)
    TitleLayout mEvaluateOperationTitle;
    @BindView(R.id.total_evaluate_spinner)
    Spinner mTotalEvaluateSpinner;
    @BindView(R.id.rb_service_attitude)
    RatingBar mRbServiceAttitude;
    @BindView(R.id.rb_handle_ontime)
    RatingBar mRbHandleOntime;
    @BindView(R.id.rb_dress_code)
    RatingBar mRbDressCode;
    @BindView(R.id.reason_et)
    EmojiOrNotEditText mReasonEt;
    @BindView(R.id.advice_et)
    EmojiOrNotEditText mAdviceEt;
    @BindView(R.id.alarmid_et)
    EmojiOrNotEditText mAlarmidEt;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_evaluate_operation);
        unbinder = ButterKnife.bind(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    private void initEvaluateItems() {
        evaluateItems = new ArrayList<>();
        // Each item pairs a settle_evaluate entry with a code equal to its position, so spinner
        // position 2 gives code 2.
        evaluateItems.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[0], 0));
        evaluateItems.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[1], 1));
        evaluateItems.add(new SettleEvaluateBean(getResources().getStringArray(R.array.settle_evaluate)[2], 2));
    }

    private void handleIntent(Intent intent) {
        // Built before the null check, so the list exists even when the screen is about to finish.
        initEvaluateItems();
        settleBean = intent.getParcelableExtra("data");
        if (settleBean == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        mEvaluateOperationTitle.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        mEvaluateOperationTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SettleEvaluateAdapter adapter = new SettleEvaluateAdapter(this, evaluateItems);
        mTotalEvaluateSpinner.setAdapter(adapter);
        // onItemSelected then sets selectedEvaluateCode and shows or hides the reason field for
        // each choice.
        mTotalEvaluateSpinner.setOnItemSelectedListener(this);

        mRbServiceAttitude.setOnRatingBarChangeListener(this);
        mRbHandleOntime.setOnRatingBarChangeListener(this);
        mRbDressCode.setOnRatingBarChangeListener(this);
    }

    @OnClick(R.id.submit_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                if (!CommonUtils.isFastDoubleClick()) {
                    // Hides the soft input for all three text fields before the form is checked.
                    hideInputs();
                    if (validateReason()) {
                        submitEvaluate();
                    }
                }
                break;
        }
    }

    private void hideInputs() {
        hiddenInput(mReasonEt);
        hiddenInput(mAdviceEt);
        hiddenInput(mAlarmidEt);
    }

    private boolean validateReason() {
        // Code 2 is the only grade that needs a reason; with an empty reason a toast is shown and
        // nothing is submitted.
        if (selectedEvaluateCode == 2 && TextUtils.isEmpty(mReasonEt.getText().toString())) {
            showToast(R.string.input_reason);
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedEvaluateCode = evaluateItems.get(position).getEvaluateCode();
        if (selectedEvaluateCode == 2) {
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
        // Rounds to whole stars and makes one star the minimum: 2.6 becomes 3, while 0.4 rounds to
        // 0 and is raised to 1.
        int filledStar = Math.round(rating);
        ratingBar.setRating(filledStar);
        if (filledStar == 0) {
            ratingBar.setRating(1);
        }
    }

    private void submitEvaluate() {
        showLoadingDialog(R.string.submitting);
        String desc = mAdviceEt.getText().toString();
        String reason = mReasonEt.getText().toString();
        // The reason is sent only for code 2; other grades send null even if text was typed
        // earlier.
        reason = selectedEvaluateCode != 2 ? null : reason;
        String alarmid = mAlarmidEt.getText().toString();
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        // The ratings are cast to int, which loses nothing once onRatingChanged has rounded them
        // to whole stars.
        requestManager.subscribe(requestManager.getApiService().submitSettleEvaluate(accessToken, settleBean.getId(), (int) mRbServiceAttitude.getRating(), (int) mRbHandleOntime.getRating(), (int) mRbDressCode.getRating(),
                selectedEvaluateCode, desc, reason, alarmid), DataRequestType.DATA_REQUEST_TYPE_NETCOM_EVALUATE, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject result) {
        // Only the evaluation request dismisses the dialog and closes the screen.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_EVALUATE) {
            dismissLoadingDialog();
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String msg) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_EVALUATE) {
            dismissLoadingDialog();
        }
        // Shows a fixed network error string rather than msg, whatever the request type.
        showToast(R.string.network_error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
