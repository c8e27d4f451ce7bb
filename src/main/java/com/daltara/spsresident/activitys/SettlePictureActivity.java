/*
 * Guide screen with two entries, each opening the reading activity on a hall guide image under the
 * API base URL, with its own title.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 指引图
 */

public class SettlePictureActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_picture);
        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.titlelayout);
        titleLayout.setTitle(getString(R.string.guide_rush_hall), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both entries share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.tv1).setOnClickListener(this);
        findViewById(R.id.tv2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch passes a display name and an image URL; any other view id does nothing.
        if (v.getId() == R.id.tv1) {
            Intent intent = new Intent(v.getContext(), SettleAddressAndReadingActivity.class);
            intent.putExtra("settle_pic_name", "政务中心办事大厅窗口指引");
            // The image path is appended to the API base URL, so it follows whichever server the
            // client targets.
            intent.putExtra("settle_url", ApiClient.getBaseUrl() + "files/settle_guide_20180108_zhengwu.png");
            startActivity(intent);
        } else if (v.getId() == R.id.tv2) {
            Intent intent = new Intent(v.getContext(), SettleAddressAndReadingActivity.class);
            intent.putExtra("settle_pic_name", "户政中心办事大厅窗口指引");
            intent.putExtra("settle_url", ApiClient.getBaseUrl() + "files/settle_guide_20170621094537093.jpg");
            startActivity(intent);
        }
    }
}
