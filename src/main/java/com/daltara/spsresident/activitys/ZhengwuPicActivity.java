/*
 * Shows a titled screen with a single zoomable photo view that loads a fixed guide image from the
 * API base URL. The left arrow closes the screen.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.widget.TitleLayout;

import uk.co.senab.photoview.PhotoView;

/**
 * 描述：政务大厅窗口指引界面
 */

public class ZhengwuPicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengwu_pic);
        initView();
    }

    private void initView() {
        TitleLayout titleLayout = findViewById(R.id.titlelayout);
        titleLayout.setTitle("政务中心办事大厅窗口指引", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The image address is the API base URL plus a fixed relative file path, so it follows
        // whatever base URL the client is set to. FIT_CENTER keeps the whole picture visible at
        // its starting scale.
        PhotoView iv = findViewById(R.id.iv);
        GlideUtils.loadImage(this, ApiClient.getBaseUrl() + "files/settle_guide_20180108_zhengwu.png", iv);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
