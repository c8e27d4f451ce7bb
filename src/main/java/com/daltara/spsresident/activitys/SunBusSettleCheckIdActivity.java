/*
 * Asks for a number, checks it with the server and, once it is accepted, opens
 * SunBusSettleMainListActivity. onCreate reads subCatelogCode from the intent and sets the title.
 * The confirm button hides the tip, requires a non-empty number and then sends the check. An event
 * with code 102 closes the screen.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusSettleCheckIdActivity extends BaseActivity {

    @BindView(R.id.tl_title)
    TitleLayout mTlTitle;
    @BindView(R.id.et_company_id)
    EditText mEtCompanyId;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    /**
     * Taken from the intent and used only as the third argument of the check request; it is null
     * if the extra is missing.
     */
    private String subCatelogCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_checkid);
        ButterKnife.bind(this);
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        initTitle();
    }

    @Override
    protected void onEvent(Event event) {
        // Only code 102 is handled; other codes are ignored.
        switch (event.getCode()) {
            case 102:
                finish();
                break;
        }
    }

    private void initTitle() {
        mTlTitle.setTitle(getString(R.string.sunbus), TitleLayout.WhichPlace.CENTER);
        mTlTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        // Hides the tip left by an earlier failure before a new attempt, including one that fails
        // the empty check.
        mTvTips.setVisibility(View.INVISIBLE);
        if (checkCompanyId()) {
            requestCheck();
        }
    }

    /**
     * 验证证件号码
     */
    private void requestCheck() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient mManager = ApiClient.getInstance();
        // Sends the access token, the entered number and the sub-catalog code. On success the entered
        // number is passed on as "companyId". On failure only the tip is shown, not the error
        // message.
        mManager.subscribe(mManager.getApiService().checkSerialNumber(
                accessToken,
                mEtCompanyId.getText().toString(),
                subCatelogCode
        ), DataRequestType.DATA_REQUEST_TYPE_CHECK_SERIALNUMBER, new ResponseCallback() {
            @Override
            public void onSuccess(DataRequestType type, Object result) {
                // The result is cast to JsonObject and passed on, but the success path does not
                // read it.
                onCheckSuccess(type, (JsonObject) result);
            }

            public void onCheckSuccess(DataRequestType type, JsonObject result) {
                // Clears the tip again in case an earlier failure showed it.
                mTvTips.setVisibility(View.INVISIBLE);
                goToMainList();
            }

            @Override
            public void onError2(DataRequestType type, String errorMsg) {
                mTvTips.setVisibility(View.VISIBLE);
            }
        });
    }

    private void goToMainList() {
        Intent intent = new Intent(this, SunBusSettleMainListActivity.class);
        // Reads the field again at success time, so any edit made while the request ran is what
        // gets passed on.
        intent.putExtra("companyId", mEtCompanyId.getText().toString());
        startActivity(intent);
    }

    /**
     * Checks only that the number is non-empty; any other rule is left to the server check.
     */
    private boolean checkCompanyId() {
        if (StringUtils.isEmpty(mEtCompanyId.getText().toString())) {
            showToast(R.string.sunbus_input_company_id);
            return false;
        }
        return true;
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }
}
