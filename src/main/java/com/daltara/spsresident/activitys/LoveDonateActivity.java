/*
 * Shows a donation web page loaded from the API base URL, with a title bar that goes back or opens
 * a share dialog. DonatePageClient hides the loading overlay when the page finishes and turns two
 * custom-scheme links into DonateRecordActivity launches with different "type" extras. Tapping the
 * donate layout opens MoneyDonateActivity.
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.TitleLayout;

// 爱心捐赠
@SuppressLint("SetJavaScriptEnabled")
public class LoveDonateActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webView;

	private View loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_donate);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is loaded again on every resume, and the client is set right after the load is
		// started.
		webView.loadUrl(ApiClient.getBaseUrl() + "pages-sun/payment/1/2.action");
		webView.setWebViewClient(new DonatePageClient());
	}

	private void initViews() {
		TitleLayout tl = findViewById(R.id.tl_title);
		tl.setTitle(getResources().getString(R.string.interaction_love_donate),
				TitleLayout.WhichPlace.CENTER);
		tl.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		tl.setIcon(R.drawable.share_icon, TitleLayout.WhichPlace.RIGHT,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showShareDialog();
					}
				});

		loadingLayout = findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.VISIBLE);

		webView = findViewById(R.id.chariable_web_content);
		WebSettings webSettings = webView.getSettings();

		// The page needs JavaScript; saved passwords are off and zoom works by gesture without
		// on-screen buttons.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setDisplayZoomControls(false); // 不显示缩放按钮

		LinearLayout llChariable = findViewById(R.id.ll_chariable);

		llChariable.setOnClickListener(this);
	}

	private class DonatePageClient extends WebViewClient {

		/**
		 * The two known URLs open DonateRecordActivity with type 8193 or 8194. Every URL returns
		 * true, so the WebView itself never loads a link tapped in the page.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 爱心捐赠事例点击

			if ("ygwjw://donapic".equals(url)) {

				Intent intent = new Intent(LoveDonateActivity.this,
						DonateRecordActivity.class);
				intent.putExtra("type", 8193);
				startActivity(intent);

				return true;
			} else if ("ygwjw://appropic".equals(url)) {
				// 捐赠日志点击
				Intent intent = new Intent(LoveDonateActivity.this,
						DonateRecordActivity.class);
				intent.putExtra("type", 8194);
				startActivity(intent);

				return true;
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the overlay shown in initViews once any page load ends.
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void showShareDialog() {
		// 在自动授权时可以禁用SSO方式
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle("中国好人李华慈善基金");
		oks.setSite(getString(R.string.app_name));

		oks.setTitleUrl(ApiClient.getBaseUrl() + "pages-sun/payment/2/2.action");

		String shareText = getString(R.string.love_share_text);

		// The link is added to the text only when the SinaWeibo client is not valid.
		if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid()) {

			oks.setText(shareText);
		} else {
			oks.setText(shareText
					+ ApiClient.getBaseUrl() + "pages-sun/payment/2.action");
		}
		oks.setImageUrl("http://cdn.example/images/20160816161525_3799.jpg");
		oks.setSiteUrl(ApiClient.getBaseUrl() + "pages-sun/payment/2/2.action");
		oks.setUrl(ApiClient.getBaseUrl() + "pages-sun/payment/2/2.action");

		// 启动分享GUI
		oks.show(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(LoveDonateActivity.this,
				MoneyDonateActivity.class);
		// The intent is always built, but fast repeat taps do not start it.
		if (!CommonUtils.isFastDoubleClick()) {

			startActivity(intent);
		}

	}

}
