/*
 * Shows a choice screen that forwards the catalogue codes it was started with to one of two
 * follow-on screens. onCreate reads applyCatelogCode, catelogCode, subCatelogCode and processType
 * from the launching Intent. The company button opens SunBusEntryActivity with all four values,
 * while the self button opens SunBusSettleCheckIdActivity with the three codes only. The screen
 * stays open after navigating. It closes when an event with code 101 or 102 arrives, or when the
 * title's back arrow is tapped.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Event;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusCompanyMainActivity extends BaseActivity {
    @BindView(R.id.tl_title)
    TitleLayout mTlTitle;
    @BindView(R.id.btn_company)
    Button mBtnCompany;
    @BindView(R.id.btn_self)
    Button mBtnSelf;

    private String applyCatelogCode;
    private String catelogCode;
    private String subCatelogCode;
    private int processType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunbus_company_main);
        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // that was just set. initTitleBar below relies on mTlTitle already being bound.
        ButterKnife.bind(this);

        applyCatelogCode = getIntent().getStringExtra("applyCatelogCode");
        catelogCode = getIntent().getStringExtra("catelogCode");
        subCatelogCode = getIntent().getStringExtra("subCatelogCode");
        // Defaults to 0 when the launcher did not supply it. On this screen it is only passed
        // through, never checked.
        processType = getIntent().getIntExtra("processType", 0);

        initTitleBar();
    }

    @Override
    protected boolean isEventEnabled() {
        return true;
    }

    @Override
    protected void onEvent(Event event) {
        switch (event.getCode()) {
            // Codes 101 and 102 both close this screen; any other code is ignored.
            case 101:
            case 102:
                finish();
                break;
            default:
                break;
        }
    }

    private void initTitleBar() {
        mTlTitle.setTitle(getString(R.string.sunbus), TitleLayout.WhichPlace.CENTER);
        mTlTitle.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * ButterKnife attaches this handler to both IDs through a debounced listener, so a quick
     * double tap opens at most one follow-on screen.
     */
    @OnClick({R.id.btn_self, R.id.btn_company})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_self:
                navigateToSettleCheckId();
                break;
            case R.id.btn_company:
                navigateToEntry();
                break;
            default:
                break;
        }
    }

    private void navigateToEntry() {
        Intent intent = new Intent(this, SunBusEntryActivity.class);
        intent.putExtra("catelogCode", catelogCode);
        intent.putExtra("subCatelogCode", subCatelogCode);
        intent.putExtra("applyCatelogCode", applyCatelogCode);
        intent.putExtra("processType", processType);
        startActivity(intent);
    }

    /**
     * Unlike navigateToEntry, this does not forward processType, so the next screen receives no
     * processType extra.
     */
    private void navigateToSettleCheckId() {
        Intent intent = new Intent(this, SunBusSettleCheckIdActivity.class);
        intent.putExtra("catelogCode", catelogCode);
        intent.putExtra("subCatelogCode", subCatelogCode);
        intent.putExtra("applyCatelogCode", applyCatelogCode);
        startActivity(intent);
    }
}
