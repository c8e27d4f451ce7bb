/*
 * Shows a charity activity's web page from the ContentsBean passed as the "data" extra, with back
 * and share icons in the title bar and a donate bar that opens CharitableDonateActivity. onCreate
 * calls initViews, which reads the bean and sets up the views. onResume loads the bean's URL into
 * the WebView. ContentWebViewClient hides the loading view once a page finishes and turns two
 * custom-scheme links into DonateRecordActivity launches. The donate bar is hidden when the
 * current time falls outside the bean's start–end window.
 */
package com.daltara.spsresident.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class CharitableDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String title;
    private String url;
    private int activityId;
    private TitleLayout titleLayout;
    private View loadingLayout;
    private ContentsBean contentsBean;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_chariable_detail);
        initViews();
    }

    private void initViews()
    {
        // The bean is read without a null check. Its id and url are copied into fields because
        // onResume and the WebView client use them after this method returns.
        contentsBean = getIntent().getParcelableExtra("data");
        title = contentsBean.getTitle();
        activityId = contentsBean.getId();
        url = contentsBean.getUrl();

        loadingLayout = findViewById(R.id.loading_layout);
        // The loading overlay stays up until ContentWebViewClient.onPageFinished sets it to GONE.
        loadingLayout.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.chariable_web_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);//设置字体大小

        //设置此属性，可任意比例缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        //隐藏缩放控件
        webSettings.setDisplayZoomControls(false);

        titleLayout =  findViewById(R.id.chariable_title_layout);
        titleLayout.setTitle(getString(R.string.charitable_activities), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sharing uses the bean's summary, share URL, summary image and title, not whatever page
        // the WebView is showing.
        titleLayout.setIcon(R.drawable.share_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showShare(CharitableDetailActivity.this, contentsBean.getSummary(), contentsBean.getShareUrl(),
                        contentsBean.getSummaryImg(), contentsBean.getTitle());
            }
        });

        LinearLayout donateLayout = findViewById(R.id.ll_chariable);
        donateLayout.setOnClickListener(this);

        long endTime = contentsBean.getEndtime();
        long startTime = contentsBean.getStarttime();
        // Times are compared in whole seconds since the epoch, the current millis divided by 1000.
        // Example: start 1000, end 2000 and now 2500 hides the bar. A time equal to either bound
        // keeps it visible.
        int curtime = (int) (System.currentTimeMillis() / 1000);
        if (curtime > endTime || curtime < startTime)
        {
            donateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the donation screen reloads the page.
        webView.loadUrl(url);
        webView.setWebViewClient(new ContentWebViewClient());
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this, CharitableDonateActivity.class);
        intent.putExtra("data", contentsBean);

        // The intent is built first but started only when isFastDoubleClick reports no rapid
        // repeat tap.
        if (!CommonUtils.isFastDoubleClick())
        {
            startActivity(intent);
        }
    }

    /**
     * Intercepts link navigation in the page and hides the loading overlay when loading completes.
     */
    private class ContentWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            // Both recognised links open DonateRecordActivity with a different type code. Only the
            // first one also passes this activity's id.
            if ("ygwjw://donapic".equals(url))
            {
                Intent intent = new Intent(CharitableDetailActivity.this, DonateRecordActivity.class);

                intent.putExtra("type", 8195);
                intent.putExtra("activityid", activityId);
                startActivity(intent);
            }
            else if ("ygwjw://appropic".equals(url))
            {
                Intent intent = new Intent(CharitableDetailActivity.this, DonateRecordActivity.class);
                intent.putExtra("type", 8196);

                startActivity(intent);
            }
            // Every path returns true, so tapping a link never navigates the WebView itself. Links
            // that match neither scheme simply do nothing.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
