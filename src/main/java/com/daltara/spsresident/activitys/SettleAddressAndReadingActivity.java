/*
 * Shows a single settlement-related page or image inside a WebView, titled according to the URL
 * passed in the "settle_url" intent extra. onCreate compares that URL with three known page kinds
 * built from ApiClient.getBaseUrl() and picks a title. initView then sets up the title bar, loads
 * the URL without cache, and ties a loading dialog to page start and finish. The back key steps
 * through the WebView's history before falling through to the default handling.
 */
package com.daltara.spsresident.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.widget.TitleLayout;

public class SettleAddressAndReadingActivity extends BaseActivity {
    private String url;
    private WebView webView;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_address_reading);

        // When the extra is absent, url is null and each equals check below returns false, so
        // title stays null and is passed to the title bar as it is.
        url = getIntent().getStringExtra("settle_url");
        if((ApiClient.getBaseUrl() + "sun/Protocol/settle_reading.html").equals(url)){
            title = getString(R.string.settle_policy_read);
        } else if((ApiClient.getBaseUrl() + "files/settle_guide_20170621094537093.jpg").equals(url)
                || (ApiClient.getBaseUrl() + "files/settle_guide_20180108_zhengwu.png").equals(url)){
            // The two image URLs take their caption from the caller's "settle_pic_name" extra
            // instead of a string resource. A URL matching none of the three branches leaves title
            // unset.
            title = getIntent().getStringExtra("settle_pic_name");
        } else if((ApiClient.getBaseUrl() + "sun/Protocol/jfrh.html").equals(url)){
            title = getString(R.string.settle_points_description);
        }

        initView();
    }

    private void initView(){
        TitleLayout titleLayout = findViewById(R.id.conduct_title);
        titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.wv);
        // Only the image URLs get wide-viewport, overview-mode and zoom settings, so the picture
        // is laid out to fit the screen width and can be zoomed. HTML pages keep the WebView
        // defaults.
        if((ApiClient.getBaseUrl() + "files/settle_guide_20170621094537093.jpg").equals(url)
                || (ApiClient.getBaseUrl() + "files/settle_guide_20180108_zhengwu.png").equals(url)){
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setSupportZoom(true);
        }

        // Caching is turned off for this first load, and onKeyDown sets it again before going
        // back.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }

            // A load error closes the loading dialog and shows a toast asking the user to check
            // the network.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismissLoadingDialog();
                showToast(getString(R.string.load_fail_check_net));
            }
        });

        findViewById(R.id.btn_iknow).setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // A back press is consumed only on its first event (repeat count 0) and only while the
        // WebView has an earlier page. Any other case goes to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
