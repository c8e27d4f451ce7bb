/*
 * Shows the card-wallet screen: a title bar whose left arrow closes the activity, and a download
 * control that hands a fixed package address to the system as an ACTION_VIEW intent, so an
 * installed handler such as a browser does the download.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * 证照卡包
 */

public class CardPackageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_package);
        TitleLayout titleLayout = findViewById(R.id.titlelayout);
        titleLayout.setTitle("证照卡包", TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is parsed on each click, and the intent names no explicit target, so
                // Android picks the app that handles viewing this address.
                Uri uri = Uri.parse("https://www.mycards.net.cn/download/mycards.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}
