/*
 * Loads the application materials for one catalogue entry and lets the user start the matching
 * handling form. onCreate reads the codes and processType from the Intent, shows a loading overlay
 * and requests the materials. onSuccess keeps the first returned SettleMaterialsBean, shows its
 * condition and name, and enables the handle button only when the condition text is non-empty. The
 * button picks a form by processType, passes the bean and the codes, and waits for its result
 * under request code 555. An OK result, or one of several event codes, closes this screen.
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
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.bean.SettleMaterialsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

public class SunBusEntryActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {
    private String applyCatelogCode;
    private String catelogCode;
    private String subCatelogCode;
    private int processType;

    /**
     * Shown in initViews and hidden in both onSuccess and onError2, so it stays visible while the
     * request is pending.
     */
    private View loadingLayout;
    private TitleLayout titleLayout;
    private View handleButton;
    private TextView conditionText;
    private TextView contentTitle;

    /**
     * Holds the first item of the last successful response and stays null until one arrives. It is
     * passed as an extra to whichever form the button opens.
     */
    private SettleMaterialsBean settleMaterials;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_netcom_entry);

        applyCatelogCode = getIntent().getStringExtra("applyCatelogCode");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        processType = getIntent().getIntExtra("processType", 0);

        // Views must be found before the request starts, because the callbacks write to
        // handleButton, conditionText, contentTitle and loadingLayout.
        initViews();
        loadEntryInfo();
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getCode()) {
            case 101:
            // Codes 101, 103, 104 and 105 close this screen; 102 and any other code do not.
            case 103:
            case 104:
            case 105:
                finish();
                break;
            default:
                break;
        }
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.sunbus), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, view -> finish());

        handleButton = findViewById(R.id.btn_handle);
        handleButton.setOnClickListener(this);

        View mDotView = findViewById(R.id.dot_view);

        // Setting the selected state is the only thing done with the dot view, and no reference to
        // it is kept.
        mDotView.setSelected(true);

        conditionText = findViewById(R.id.tv_handle_description);
        contentTitle = findViewById(R.id.content_title);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void loadEntryInfo() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();

        ApiClient requestManager = ApiClient.getInstance();
        // The request type is passed as null. onSuccess and onError2 never read requestType, and
        // this is the only request the class sends.
        requestManager.subscribe(requestManager.getApiService()
                .getSettleMaterials(accessToken, applyCatelogCode, null, null), null, this);
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            // processType 1 opens the self-handling form without a login check and without
            // forwarding processType. Every other type first needs checkLogin to return true.
            if (processType == 1) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), SunBusSelfHandleActivity.class);
                intent.putExtra("settleMaterialsBean", settleMaterials);
                intent.putExtra("catelogCode", catelogCode);
                intent.putExtra("subCatelogCode", subCatelogCode);
                startActivityForResult(intent, 555);
            } else if (UserInfoHelper.getInstance().checkLogin(SunBusEntryActivity.this)) {
                Intent intent = new Intent();

                if (processType == 2) {
                    intent.setClass(v.getContext(), SunBusNonSelfHandleActivity.class);
                } else if (processType == 3 || processType == 4) {
                    intent.setClass(v.getContext(), SunBusCompanyHandleActivity.class);
                } else if (processType == 6) {
                    intent.setClass(v.getContext(), SunBusForeignHandleActivity.class);
                } else {
                    // Any processType other than 1, 2, 3, 4 and 6, including the default 0, leaves
                    // the click with no effect.
                    return;
                }

                intent.putExtra("processType", processType);
                intent.putExtra("settleMaterialsBean", settleMaterials);
                intent.putExtra("catelogCode", catelogCode);
                intent.putExtra("subCatelogCode", subCatelogCode);
                // Request code 555 links the result to onActivityResult, which closes this screen
                // on RESULT_OK.
                startActivityForResult(intent, 555);
            }
        }
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject data) {
        // The button is disabled first, so a response without a usable item leaves it off. For
        // example, an empty data array or a null or empty condition keeps it disabled, while a
        // non-empty condition enables it.
        handleButton.setEnabled(false);
        if (!data.get("data").isJsonNull()) {
            List<SettleMaterialsBean> dataList = GsonUtils.jsonToList(data.getAsJsonArray("data"), SettleMaterialsBean.class);
            // Only the first item is used; any further items are ignored.
            if (dataList != null && !dataList.isEmpty()) {
                settleMaterials = dataList.get(0);

                String condition = settleMaterials.getCondition();
                handleButton.setEnabled(!TextUtils.isEmpty(condition));
                conditionText.setText(condition);
                contentTitle.setText(settleMaterials.getApplyCatelogName());
            }
        }

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType requestType, String message) {
        // On failure the button stays disabled, the overlay is removed, and the error message is
        // shown as a toast.
        handleButton.setEnabled(false);
        loadingLayout.setVisibility(View.GONE);
        showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: only an OK result from a form started with code 555 closes this
        // screen. Any other result leaves the user here.
        if (resultCode == RESULT_OK && requestCode == 555) {
            finish();
        }
    }
}
