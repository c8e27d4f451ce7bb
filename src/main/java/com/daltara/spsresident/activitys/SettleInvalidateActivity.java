/*
 * Shows why a settle application was marked invalid. The SettleBean comes from the extra "data",
 * at creation or through onNewIntent, and the activity finishes if it is missing. Otherwise the
 * title shows the category name and the content view shows the invalid reason.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 落户申请无效原因
 */
public class SettleInvalidateActivity extends BaseActivity {
    /**
     * Replaced on every new intent, so setupViews always reads the latest record.
     */
    private SettleBean settleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_invalidate);
        bindIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindIntent(intent);
    }

    private void bindIntent(Intent intent) {
        settleBean = intent.getParcelableExtra("data");
        // Finishes before setupViews, so it never reads a null bean.
        if (settleBean == null) {
            finish();
            return;
        }
        setupViews();
    }

    private void setupViews() {
        // Views are looked up on each call, so a repeat from onNewIntent updates the same views.
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView content = findViewById(R.id.content);
        // When the invalid reason is empty, the content view is cleared.
        if (!TextUtils.isEmpty(settleBean.getInvalidReason())) {
            content.setText(settleBean.getInvalidReason());
        } else {
            // Setting empty text in this branch, rather than skipping it, matters when onNewIntent
            // reuses the view, which could still hold the previous record's reason.
            content.setText("");
        }
    }
}
