/*
 * Displays a web page full-screen: a WebView built in code, with JavaScript on, loads the address
 * passed in the launching Intent.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.spsresident.base.BaseActivity;

/**
 * Shows the settle business page whose address comes as the "url" extra.
 */
public class SettleWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
