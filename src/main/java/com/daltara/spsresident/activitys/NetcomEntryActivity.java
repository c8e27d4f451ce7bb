/*
 * Shows the handling conditions for one application item and lets a logged-in user go on to handle
 * it. onCreate reads the codes and process type sent by NetcomCloudActivity, then requests the
 * materials for applyCatelogCode. onSuccess keeps the first returned bean, fills in the condition
 * and title text, and sets whether the submit button is enabled. The submit click forwards that
 * bean and the codes to NetcomHandleActivity with request code 555, and an OK result for that code
 * closes this screen as well.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleMaterialsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class NetcomEntryActivity extends BaseActivity implements View.OnClickListener
        , ResponseCallback<JsonObject>{
    private TextView conditionTv;
    private TitleLayout titleLayout;
    private TextView contentTitleTv;
    private View loadingView;
    private View submitButton;
    //接口参数
    private String applyCatelogCode;
    private String catelogCode;
    private String subCatelogCode;
    /**
     * Defaults to 0 when the extra is missing.
     */
    private int processType;
    /**
     * The first bean from the materials response; it stays null until onSuccess parses one, and
     * the submit click passes it on.
     */
    private SettleMaterialsBean settleMaterials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcom_entry);
        applyCatelogCode  =  getIntent().getStringExtra(NetcomCloudActivity.APPLYCATELOGCODE);
        catelogCode  =  getIntent().getStringExtra(NetcomCloudActivity.CATELOGCODE);
        subCatelogCode  =  getIntent().getStringExtra(NetcomCloudActivity.SUBCATELOGCODE);
        processType = getIntent().getIntExtra(NetcomCloudActivity.PROCESSTYPE,0);
        initViews();
        requestMaterials();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.prove_netcom),TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT
                ,v -> finish());
        submitButton = findViewById(R.id.btn_handle);
        submitButton.setOnClickListener(this);
        View dotView = findViewById(R.id.dot_view);
        dotView.setSelected(true);
        conditionTv = findViewById(R.id.tv_handle_description);
        contentTitleTv = findViewById(R.id.content_title);
        loadingView = findViewById(R.id.loading_layout);
        // Shown before the request is sent; both callbacks hide it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void requestMaterials(){
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient m = ApiClient.getInstance();
        // Only applyCatelogCode goes into the request; the other codes are kept for the next
        // screen.
        m.subscribe(m.getApiService().getSettleMaterials(accessToken,applyCatelogCode,null,null),null,this);
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            if (UserInfoHelper.getInstance().checkLogin(v.getContext())) {
                Intent intent = new Intent(v.getContext(),
                        NetcomHandleActivity.class);
                // Uses the keys defined in NetcomCloudActivity, so the next screen reads them
                // under the same constants.
                intent.putExtra(NetcomCloudActivity.SETTLEMATERIALSBEAN,settleMaterials);
                intent.putExtra(NetcomCloudActivity.CATELOGCODE,catelogCode);
                intent.putExtra(NetcomCloudActivity.SUBCATELOGCODE,subCatelogCode);
                intent.putExtra(NetcomCloudActivity.PROCESSTYPE,processType);
                // Request code 555 ties this launch to the check in onActivityResult.
                startActivityForResult(intent,555);
            }
        }
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject result) {
        // Needs a non-null, non-empty "data" array; otherwise the views keep their layout defaults
        // and only the overlay is hidden.
        if (!result.get("data").isJsonNull() && result.getAsJsonArray("data").size() > 0) {
            List<SettleMaterialsBean> materialsBeans = GsonUtils.jsonToList(result.getAsJsonArray("data")
                    ,SettleMaterialsBean.class);
            // Only the first element is used; any others are ignored.
            settleMaterials = materialsBeans.get(0);
            String condition = settleMaterials.getCondition();
            // Submit is enabled only when there is condition text, and onError2 disables it.
            submitButton.setEnabled(!TextUtils.isEmpty(condition));
            conditionTv.setText(condition);
            contentTitleTv.setText(settleMaterials.getApplyCatelogName());
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType requestType, String msg) {
        // Disabled so the user cannot go on after the materials failed to load.
        submitButton.setEnabled(false);
        loadingView.setVisibility(View.GONE);
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled handle screen leaves this
        // one open.
        if (resultCode == RESULT_OK && requestCode == 555){
            finish();
        }
    }
}
