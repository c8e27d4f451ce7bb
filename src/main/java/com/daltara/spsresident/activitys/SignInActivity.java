package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SignInBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.google.gson.JsonObject;

/**
 * The daily sign-in form for one ward ("data"): a remark, sent with the place ("location",
 * "address") as a sign of "signType" (1 first sign-in, 2 again). Answers RESULT_OK once posted.
 */
public class SignInActivity extends BaseActivity implements ResponseCallback<JsonObject> {
    private SignInBean signInBean;
    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInBean = getIntent().getParcelableExtra("data");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView placeView = new TextView(this);
        placeView.setText(signInBean.getName() + "\n" + getIntent().getStringExtra("address"));
        layout.addView(placeView);
        remarkEdit = new EditText(this);
        remarkEdit.setHint(R.string.sign_in_remark_hint);
        layout.addView(remarkEdit);
        Button submitButton = new Button(this);
        submitButton.setText(R.string.sign_in_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        layout.addView(submitButton);
        setContentView(layout);
    }

    private void submit() {
        showLoadingDialog(R.string.submitting);
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.subscribe(apiClient.getApiService().submitPupilSign(UserInfoHelper.getInstance().getAccessToken(),
                getIntent().getIntExtra("signType", 1), signInBean.getId(),
                getIntent().getStringExtra("location"), getIntent().getStringExtra("address"),
                "", "", remarkEdit.getText().toString()), DataRequestType.DATA_REQUEST_TYPE_POST_SIGN_INFO, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject data) {
        dismissLoadingDialog();
        showToast(R.string.submit_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError2(DataRequestType type, String message) {
        dismissLoadingDialog();
        showToast(message);
    }
}
