/*
 * Shows a fixed message screen titled with the message_invalidate string; both the title's back
 * arrow and the close view end it with finish().
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.widget.TitleLayout;

public class SettlePushMessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_push_message);
        initViews();
    }

    private void initViews() {
        TitleLayout title = findViewById(R.id.title_layout);
        title.setTitle(getString(R.string.message_invalidate), TitleLayout.WhichPlace.CENTER);
        title.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The close view behaves exactly like the back arrow: it ends this activity.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
