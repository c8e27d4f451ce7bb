/*
 * Shows the details of one ordered recovery item, passed in as a Parcelable under
 * "recovery_detail", together with a web page for the same content. onCreate reads the item first,
 * then looks up the views, fills the text fields from its ContentsBean, and loads the bean's URL
 * into a WebView with JavaScript enabled. Links tapped in the page open in the same WebView, and
 * the separate web title view is then hidden. The submit area starts hidden and is shown, with a
 * disabled button, only when the item's status is 2.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.bean.OrderedRecovery;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class OrderedRecoveryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleLayout titleLayout;
    private TextView titleView;
    private TextView createTimeView;
    private TextView endTimeView;
    private TextView addressView;
    private TextView numberView;
    private TextView summaryView; // 详情

    private Button orderButton;

    /**
     * Assigned once in readRecoveryFromIntent; bindContent, the share icon and the web URL all
     * read it without a null check.
     */
    private OrderedRecovery recovery;

    private String title;

    /**
     * Hidden by the WebViewClient on the first in-page navigation and never shown again here.
     */
    private View webTitleView;
    private WebView webView;
    private String url;
    private FrameLayout submitLayout;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_detail);

        // Must run before initViews and bindContent, because the share listener and bindContent
        // both read recovery.
        readRecoveryFromIntent();

        // Views must be found before bindContent writes into them and before it can reveal
        // submitLayout.
        initViews();
        bindContent();

        webView = findViewById(R.id.recovery_web_content);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // 设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // The page URL comes from the same ContentsBean that supplied the text fields.
        url = recovery.getContentInfo().getUrl();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation inside the page hides the native title block, since it describes
                // only the first page.
                webTitleView.setVisibility(View.GONE);
                // Loading the new URL in the same view and returning true keeps navigation inside
                // this WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

        });
    }


    private void bindContent() {
        ContentsBean contentInfo = recovery.getContentInfo();
        title = contentInfo.getTitle();
        titleView.setText(title);
        // 发布时间
        long starttime = contentInfo.getStarttime();
        createTimeView.setText(DateUtils.formatData(starttime));
        // 结束时间
        long endtime = contentInfo.getEndtime();
        endTimeView.setText(DateUtils.formatData(endtime));
        // 活动地点
        String startaddr = contentInfo.getStartaddr();
        addressView.setText(startaddr);
        // 人数
        int personnum = contentInfo.getPersonnum();
        // The count is joined directly to the resource text, for example 30 plus the
        // ordered_person string gives "30" followed by that text with no separator.
        numberView.setText(personnum + getResources().getString(R.string.ordered_person));
        // 详情
        String summary = contentInfo.getSummary();
        summaryView.setText(summary);

        // 已报名
        if (recovery.getStatus() == 2) {
            submitLayout.setVisibility(View.VISIBLE);
            orderButton.setText(getString(R.string.have_checking));
            // The button is disabled, not clickable and not selected, so it only shows the
            // have_checking text.
            orderButton.setEnabled(false);
            orderButton.setClickable(false);
            orderButton.setSelected(false);
        }
    }

    private void initViews() {
        // title
        titleLayout = findViewById(R.id.recovery_detail_title_layout);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Share uses the summary as text, plus the share URL, the summary image and the title, all
        // from the current recovery.
        titleLayout.setIcon(R.drawable.share_icon, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentsBean contentInfo = recovery.getContentInfo();
                CommonUtils.showShare(OrderedRecoveryDetailActivity.this
                        , contentInfo.getSummary(), contentInfo.getShareUrl()
                        , contentInfo.getSummaryImg(), contentInfo.getTitle());
            }
        });

        titleLayout.setTitle(getString(R.string.recovery_ordered_detail), TitleLayout.WhichPlace.CENTER);

        webTitleView = findViewById(R.id.web_title);
        titleView = findViewById(R.id.recovery_detail_title_tv);
        createTimeView = findViewById(R.id.recovery_detail_createtime_tv);
        endTimeView = findViewById(R.id.recovery_detail_endtime_tv);
        addressView = findViewById(R.id.recovery_detail_address_tv);
        numberView = findViewById(R.id.recovery_detail_number_tv);
        summaryView = findViewById(R.id.recovery_detail_summary_tv);

        orderButton = findViewById(R.id.recovery_detail_order_btn);
        orderButton.setOnClickListener(this);

        mProgressBar = findViewById(R.id.pb);//进度条

        submitLayout = findViewById(R.id.submit_fl);
        // Hidden by default; bindContent is the only place that makes it visible.
        submitLayout.setVisibility(View.GONE);
    }

    /**
     * 获取活动报名详情
     */
    private void readRecoveryFromIntent() {
        // The caller must put an OrderedRecovery under "recovery_detail"; without it recovery is
        // null and the later steps fail.
        recovery = getIntent().getParcelableExtra("recovery_detail");
    }

    /**
     * The order button is registered with this listener, but nothing happens on click.
     */
    @Override
    public void onClick(View v) {
    }
}
