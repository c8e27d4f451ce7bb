/*
 * Loads the settle materials for the apply catalog code passed in from the catalog list and lets
 * the user go on to the handling screen. onCreate reads four intent extras, shows a loading view
 * and sends the request. onSuccess keeps the first returned item, fills in the description and
 * title, and enables the handle button only when the condition text is non-empty. A click passes a
 * fast-double-click check and a login check, then forwards the bean and codes to
 * SunBusSettleSelfHandleActivity for a result, and an OK result under request code 555 closes this
 * screen too. An event with code 102 also closes it.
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

public class SunBusSettleSelfEntryActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    /**
     * Set only by a successful response with at least one item; otherwise it stays null and is
     * forwarded as is on click.
     */
    private SettleMaterialsBean materialsBean;
    private TitleLayout titleLayout;
    private TextView descriptionView;
    private TextView contentTitleView;

    private View handleButton;
    private View loadingLayout;
    private String applyCatelogCode;
    private String catelogCode;
    private String subCatelogCode;
    private String companyId;

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_entry);

        // The keys match the constants in SunBusSettleMainListActivity; any extra that is absent
        // is read as null.
        applyCatelogCode = getIntent().getStringExtra("applyCatelogCode");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        companyId = getIntent().getStringExtra("companyId");
        initViews();
        loadMaterials();
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getCode()) {
            case 102:
                finish();
                break;
        }
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.settle), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        handleButton = findViewById(R.id.btn_handle);
        handleButton.setOnClickListener(this);

        findViewById(R.id.dot_view).setSelected(true);
        descriptionView = findViewById(R.id.tv_handle_description);
        contentTitleView = findViewById(R.id.content_title);

        loadingLayout = findViewById(R.id.loading_layout);
        // Hidden again by both onSuccess and onError2.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void loadMaterials() {
        String openId = UserInfoHelper.getInstance().getAccessToken();
        ApiClient requestManager = ApiClient.getInstance();
        // Only applyCatelogCode filters the request; catelogCode, subCatelogCode and companyId are
        // just carried on to the next screen.
        requestManager.subscribe(requestManager.getApiService().getSettleMaterials(openId, applyCatelogCode, null, null), null, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject object) {
        // Both a JSON null and an empty array skip the update, so the views and the button keep
        // the state they had before the request.
        if (!object.get("data").isJsonNull() && object.getAsJsonArray("data").size() > 0) {
            // Only the first item of the returned list is used.
            materialsBean = (SettleMaterialsBean) GsonUtils.jsonToList(object.getAsJsonArray("data"), SettleMaterialsBean.class).get(0);

            String description = materialsBean.getCondition();
            // Example: a condition of "" or null disables the button, and any other text enables
            // it.
            handleButton.setEnabled(!TextUtils.isEmpty(description));

            descriptionView.setText(description);
            contentTitleView.setText(materialsBean.getApplyCatelogName());
        }

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        // A failed load disables the button so the next screen cannot be opened without materials.
        handleButton.setEnabled(false);
        loadingLayout.setVisibility(View.GONE);
        showToast(msg);
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastDoubleClick()) return;
        if (!UserInfoHelper.getInstance().checkLogin(this)) return;

        Intent intent = new Intent(view.getContext(), SunBusSettleSelfHandleActivity.class);
        intent.putExtra(SunBusSettleMainListActivity.SETTLEMATERIALSBEAN, materialsBean);
        intent.putExtra(SunBusSettleMainListActivity.CATELOGCODE, catelogCode);
        intent.putExtra(SunBusSettleMainListActivity.SUBCATELOGCODE, subCatelogCode);
        intent.putExtra("companyId", companyId);
        // 555 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 555);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, keeps this screen open.
        if (resultCode == RESULT_OK && requestCode == 555)
            finish();
    }
}
