/*
 * Shows why a settle application was rejected, using the SettleBean passed as the "data"
 * Parcelable extra. It offers a modify action that opens SettleHandleActivity with the same bean
 * and pageType 1. When that screen finishes with RESULT_OK, this page closes as well.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class SettleRejectActivity extends BaseActivity {

    @BindView(R.id.title)
    TitleLayout title;
    @BindView(R.id.cause)
    TextView cause;
    @BindView(R.id.content_title)
    TextView contentTitle;
    /**
     * Must be supplied by the launching intent; initViews reads it without a null check.
     */
    private SettleBean settle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_reject);
        // Binding happens before initViews, which uses the bound views.
        ButterKnife.bind(this);
        settle = getIntent().getParcelableExtra("data");
        initViews();
    }

    private void initViews() {
        title.setTitle(settle.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitle(getString(R.string.modify), TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(SettleRejectActivity.this, SettleHandleActivity.class);
                    intent.putExtra("data", settle);
                    intent.putExtra("pageType", 1);
                    // Request code 100 is the one onActivityResult checks for.
                    startActivityForResult(intent, 100);
                }
            }
        });
        contentTitle.setText(R.string.reject);
        cause.setText(getString(R.string.cause_str,settle.getRejectReason()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as RESULT_CANCELED after leaving the edit, keeps this page open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
