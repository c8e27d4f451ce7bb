/*
 * Shows one content item fetched from the server, filling the screen with the item's title, date,
 * time and web page. The intent supplies a title, a content type and an id. The flow runs from
 * onCreate to loadContent, then to the onSuccess or onError2 callback, then to initViews, which
 * loads the item's URL into the WebView. The loading layout is shown while a request is in flight
 * and hidden on an empty result, on a request error, or when the page finishes or fails to load.
 * Links inside the page that end in "action" start this cycle again with a new content id instead
 * of being followed.
 */
package com.daltara.spsresident.activitys;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.TitleLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WebActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    private WebView webView;
    /**
     * Set by onSuccess before initViews runs; the share button and the title and date views all
     * read from it.
     */
    private ContentsBean content;
    private String title;
    private int contentType;
    private int contentId;
    /**
     * A timestamp in seconds, as the multiplication by 1000 in initViews shows.
     */
    private long contentTime;
    private View loadingLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);

        title = getIntent().getStringExtra("web_title");
        // A value of -1 stands for an absent extra.
        contentId = getIntent().getIntExtra("content_id", -1);
        contentType = getIntent().getIntExtra("content_type", -1);

        // Type 8 hides the header that holds the title, date and time, along with its divider
        // line.
        if (contentType == 8) {
            findViewById(R.id.vw_content_item_title_layout).setVisibility(View.GONE);
            findViewById(R.id.line_split).setVisibility(View.GONE);
        }
        loadingLayout = findViewById(R.id.loading_layout);

        loadContent(contentId);
    }

    /**
     * The parameter, not the field, selects which item is requested, so page links can load other
     * ids while contentType stays fixed.
     */
    private void loadContent(int contentId) {
        // Without a content_type extra, no request is sent and the screen stays as the layout left
        // it.
        if (contentType != -1) {
            loadingLayout.setVisibility(View.VISIBLE);

            String accessToken = UserInfoHelper.getInstance().getAccessToken();
            ApiClient apiClient = ApiClient.getInstance();
            // The result comes back to this activity's onSuccess or onError2, tagged with the
            // request type that onSuccess checks.
            apiClient.subscribe(apiClient.getApiService().getContents(accessToken, contentType, contentId),
                    DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST, this);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initViews() {
        // Runs again on each successful load, which re-applies the settings, title bar icons and
        // WebViewClient to the same views.
        webView = findViewById(R.id.web_content);

        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // A wide viewport with overview mode fits the page width to the screen, and SINGLE_COLUMN
        // asks the WebView to reflow text to that width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        TitleLayout titleLayout = findViewById(R.id.callpolice_title_layout);
        titleLayout.setTitle(title, TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setIcon(R.drawable.share_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is non-null here because initViews runs only after onSuccess has set it.
                CommonUtils.showShare(WebActivity.this, content.getSummary(), content.getShareUrl(), content.getSummaryImg(), content.getTitle());
            }
        });

        // This local TextView shadows the title field; the field still holds the intent title used
        // for the title bar above.
        TextView title = findViewById(R.id.vw_content_item_title_title);
        title.setText(content.getTitle());
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();

        TextView date = findViewById(R.id.vw_content_item_title_date);
        TextView time = findViewById(R.id.vw_content_item_title_time);

        // A createtime of zero or less falls back to updatetime. For example, createtime 0 and
        // updatetime 1500000000 shows the update moment.
        if (content.getCreatetime() > 0) {
            contentTime = content.getCreatetime();
        } else {
            contentTime = content.getUpdatetime();
        }
        // Both formats use the device's default locale and time zone, so the shown date and time
        // follow the device settings.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
        // The seconds are scaled to the milliseconds that Date expects; for example, 1500000000
        // becomes 1500000000000.
        Date dateTime = new Date(contentTime * 1000L);

        date.setText(sdfDate.format(dateTime));
        time.setText(sdfTime.format(dateTime));

        webView.loadUrl(content.getUrl());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This overload is called for errors on any resource of the page, not only the
                // main frame, and each such error hides the loading layout.
                loadingLayout.setVisibility(View.GONE);
            }

            // Links ending in "action" carry the next content id as the last path segment
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean hasConsumed = false;
                // Example: for .../1234.action the last path segment is 1234.action, the part
                // before the first dot is 1234, and loadContent(1234) fetches that item. A segment
                // like list.action fails to parse, so the link is consumed without loading
                // anything.
                if (url.endsWith("action")) {
                    hasConsumed = true;
                    String[] split = url.split("/");
                    String lastStr = split[split.length - 1];
                    String fullCode = lastStr.split("\\.")[0];
                    try {
                        int code = Integer.parseInt(fullCode);
                        loadContent(code);
                    } catch (NumberFormatException e) {
                        // The last segment does not carry a content id.
                    }
                }
                // Returning false lets the WebView follow every other URL itself.
                return hasConsumed;
            }
        });
    }

    @Override
    public void onSuccess(DataRequestType type, JsonObject data) {
        // Only the request type that loadContent sends is handled; any other type is ignored.
        if (DataRequestType.DATA_REQUEST_TYPE_GET_HEALTH_TIPS_LIST == type) {
            // Expects data.contents to be an array; only its first element is shown.
            List<ContentsBean> beans = GsonUtils.jsonToList(data.getAsJsonObject("data").getAsJsonArray("contents"), ContentsBean.class);
            // An empty list hides the loading layout and leaves the screen unfilled.
            if (beans.isEmpty()) {
                loadingLayout.setVisibility(View.GONE);
                return;
            }
            content = beans.get(0);
            initViews();
        }
    }

    @Override
    public void onError2(DataRequestType type, String error) {
        loadingLayout.setVisibility(View.GONE);
        // The toast is skipped for a null or empty message.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }
}
