/*
 * Shows one of three agreement pages in a WebView under a matching title, chosen by the integer
 * extra protocol_type. The values 0, 1 and 2 each pick a title string and a page under the
 * server's Protocol path. Any other value, including the default -1 when the extra is absent,
 * leaves the title unset and loads nothing. A loading layout is shown while a page loads and
 * hidden when it finishes or fails; a failure also shows a toast.
 */
package com.daltara.spsresident.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;

public class ProtocolActivity extends BaseActivity {

	private WebView webView;
	private View loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_content);

		// -1 is the fallback when no extra is passed, and it matches none of the branches below.
		int protocolType = getIntent().getIntExtra("protocol_type", -1);
		TitleLayout titleLayout = findViewById(R.id.user_title_layout);
		if (protocolType == 0) {
			titleLayout.setTitle(getResources().getString(R.string.user_agreement), TitleLayout.WhichPlace.CENTER);
		} else if (protocolType == 1) {
			titleLayout.setTitle(getResources().getString(R.string.setting_secret), TitleLayout.WhichPlace.CENTER);
		} else if (protocolType == 2) {
			titleLayout.setTitle(getResources().getString(R.string.setting_points_function), TitleLayout.WhichPlace.CENTER);
		}
		titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow always reports RESULT_OK to the caller before closing.
				setResult(RESULT_OK);
				finish();
			}
		});

		webView = findViewById(R.id.act_web_content);
		loadingLayout = findViewById(R.id.loading_layout);
		if (protocolType == 0) {
			// Example: with protocol_type 0 the URL is the API base URL directly followed by
			// Protocol/user_protocol_ejingwu.html. No slash is inserted between the base URL and
			// Protocol.
			webView.loadUrl(ApiClient.getBaseUrl() + "Protocol" + "/user_protocol_ejingwu.html");
		} else if (protocolType == 1) {
			webView.loadUrl(ApiClient.getBaseUrl() + "Protocol" + "/secrecy_protocol_ejingwu.html");
		} else if (protocolType == 2) {
			webView.loadUrl(ApiClient.getBaseUrl() + "Protocol" + "/score_strategy.html");
		}
		// The loading layout follows each page through onPageStarted and onPageFinished.
		// onReceivedError also hides it so it does not stay up after a failed load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadingLayout.setVisibility(View.GONE);
				ToastUtils.ToastShort(ProtocolActivity.this, getResources().getString(R.string.load_fail_check_net));
			}
		});

	}
}
