/*
 * Hub screen for settlement services: a title bar with back and help icons, plus five tappable
 * entries that each open their own activity. Every entry goes through onClick, which switches on
 * the view id. Each tap that CommonUtils.isFastDoubleClick reports as a fast repeat is ignored, so
 * a quick double tap does not open a screen twice. Some entries pass extras for the target screen
 * to read, such as a page URL or two integer values.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class WorkCertificatesHandlingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_certificates_handling);

        initViews();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        // The screen title and the help popup both use the settle string; the popup also names the
        // micro-service tab.
        titleLayout.setTitle(getString(R.string.settle), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    // The help popup is anchored to the tapped icon.
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_service), getString(R.string.settle));
                }
            }
        });

        // All five entries share this activity as their listener, and onClick tells them apart by
        // id.
        findViewById(R.id.settle).setOnClickListener(this);
        findViewById(R.id.interpretation).setOnClickListener(this);
        findViewById(R.id.guide_window).setOnClickListener(this);
        findViewById(R.id.work_guide).setOnClickListener(this);
        findViewById(R.id.process_location).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case checks for a fast repeat tap on its own before it builds its intent.
        switch (v.getId()) {
            case R.id.settle:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentSettle = new Intent(v.getContext(), SettleBusinessListActivity.class);
                    startActivity(intentSettle);
                }
                break;
            case R.id.guide_window:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), SettlePictureActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.interpretation:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentInterpretation = new Intent(v.getContext(), SettleAddressAndReadingActivity.class);
                    // The reading page URL is built on ApiClient's base URL, so it follows
                    // whichever server ApiClient points to.
                    intentInterpretation.putExtra("settle_url", ApiClient.getBaseUrl() + "sun/Protocol/settle_reading.html");
                    startActivity(intentInterpretation);
                }
                break;
            case R.id.work_guide:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentWorkGuide = new Intent(v.getContext(), NetWorkGuideActivity.class);
                    // Both integer extras are passed as they are for NetWorkGuideActivity to read.
                    intentWorkGuide.putExtra("household_business", 4);
                    intentWorkGuide.putExtra("household", 2);
                    startActivity(intentWorkGuide);
                }
                break;
            case R.id.process_location:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intentAddress = new Intent(v.getContext(), SettleAddressMapActivity.class);
                    // Unlike the reading entry, this URL is fixed rather than built from
                    // ApiClient's base URL.
                    intentAddress.putExtra("settle_url", "http://app.example/sun/Protocol/settle_addr.html");
                    startActivity(intentAddress);
                }
                break;
            // Reached only for an id with no case above; it shows a toast instead of navigating.
            default:
                showToast(R.string.video_building);
                break;
        }
    }
}
