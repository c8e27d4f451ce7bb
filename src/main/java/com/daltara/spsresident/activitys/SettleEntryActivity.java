/*
 * Shows the conditions for one settle application category and lets the user go on to
 * SettleHandleActivity. onCreate reads three catalog codes from the launching intent, shows a
 * loading layout and requests the materials for applyCatelogCode. onSuccess takes the first item
 * of the "data" array, shows its condition and category name, and enables the handle button only
 * when the condition text is non-empty. Tapping the button forwards the materials bean and the
 * other two codes with request code 555. A RESULT_OK reply to that request closes this screen as
 * well.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleMaterialsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.List;

/**
 * 落户受理入口界面，展示办理条件
 */
public class SettleEntryActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    private TitleLayout titleLayout;
    private TextView descriptionTv;
    private TextView contentTitle;
    private View handleBtn;
    private String applyCatelogCode;
    private String catelogCode;
    private String subCatelogCode;
    /**
     * Stays null until a response arrives whose "data" array holds at least one item.
     */
    private SettleMaterialsBean materialsBean;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_entry);
        applyCatelogCode = getIntent().getStringExtra("applyCatelogCode");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        initViews();
        loadMaterials();
    }

    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(getString(R.string.settle), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handleBtn = findViewById(R.id.btn_handle);
        handleBtn.setOnClickListener(this);
        findViewById(R.id.dot_view).setSelected(true);
        descriptionTv = findViewById(R.id.tv_handle_description);
        contentTitle = findViewById(R.id.content_title);
        loadingLayout = findViewById(R.id.loading_layout);
        // Visible from the start; each of the two request callbacks hides it, so it never stays up
        // after a reply.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载落户受理数据
     */
    private void loadMaterials() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient client = ApiClient.getInstance();
        // The request type argument is null, so the callbacks below do not check the type.
        client.subscribe(client.getApiService().getSettleMaterials(accessToken, applyCatelogCode, null, null), null, this);
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject response) {
        // Both checks must pass before the array is read: "data" must not be JSON null and must
        // hold at least one item. Otherwise the views keep their layout defaults, but the loading
        // layout is still hidden below.
        if (!response.get("data").isJsonNull() && response.getAsJsonArray("data").size() > 0) {
            JsonArray items = response.getAsJsonArray("data");
            List<SettleMaterialsBean> materialsBeanList = GsonUtils.jsonToList(items, SettleMaterialsBean.class);
            // Only the first entry is shown; any further entries in the array are ignored.
            materialsBean = materialsBeanList.get(0);
            String condition = materialsBean.getCondition();
            // An empty or null condition leaves the handle button disabled, so the user cannot go
            // on without shown conditions.
            handleBtn.setEnabled(!TextUtils.isEmpty(condition));
            descriptionTv.setText(condition);
            contentTitle.setText(materialsBean.getApplyCatelogName());
        }
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError2(DataRequestType type, String msg) {
        // A failed load disables the button, so the user cannot open the handle screen without
        // materials.
        handleBtn.setEnabled(false);
        loadingLayout.setVisibility(View.GONE);
        showToast(msg);
    }


    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so only one handle screen is started.
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(v.getContext(), SettleHandleActivity.class);
            intent.putExtra("settleMaterialsBean", materialsBean);
            intent.putExtra("catelogCode", catelogCode);
            intent.putExtra("subCatelogCode", subCatelogCode);
            // The request code 555 must match the check in onActivityResult, or the
            // finish-on-success chain breaks.
            startActivityForResult(intent, 555);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancel or any other request leaves
        // this screen open.
        if (resultCode == RESULT_OK && requestCode == 555) {
            finish();
        }
    }
}
