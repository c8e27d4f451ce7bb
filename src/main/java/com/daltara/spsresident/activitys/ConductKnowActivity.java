/*
 * Loads the settlement notice page from the server into a scroll-aware web view and lets the user
 * confirm it with one button, which returns result code 21 and closes the screen. The web view
 * client shows a loading dialog while a page loads and hides it when the page finishes or fails.
 * Both page completion and every scroll change call updateButtonState, which compares the scaled
 * content height with the visible bottom edge. The back key is swallowed, so the confirm button is
 * the only way out.
 */
package com.daltara.spsresident.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.ScrollWebView;
import com.daltara.spsresident.widget.TitleLayout;

public class ConductKnowActivity extends BaseActivity implements View.OnClickListener{
	private ScrollWebView webView;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conduct_know);
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		TitleLayout titleLayout = findViewById(R.id.conduct_title);
		titleLayout.setTitle(getString(R.string.conduct_need_know), TitleLayout.WhichPlace.CENTER);
		
		webView = findViewById(R.id.wv);
		// No separator is added between the base URL and the page path, so the base URL must
		// already end with one for the address to resolve.
		String url=ApiClient.getBaseUrl() + "sun/Protocol/apply_settle_notice.html";
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingDialog();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissLoadingDialog();
				updateButtonState();
			}

			// On a load error the dialog is closed and a short toast is shown, but the button
			// state is not checked again.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				dismissLoadingDialog();
				ToastUtils.ToastShort(ConductKnowActivity.this, getResources().getString(R.string.load_fail_check_net));
			}
		});
		initScrollListener();
		confirmButton = findViewById(R.id.btn_iknow);
		confirmButton.setOnClickListener(this);
		// updateButtonState can only enable the button and never disables it, so with this line
		// the button can be clicked from the start.
		confirmButton.setEnabled(true);
	}
	private void initScrollListener(){
		webView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
            
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				updateButtonState();
            }
        });
	}
	private void updateButtonState(){
		// Content height is multiplied by the scale so it can be compared with view pixels. For
		// example, content of 1000 at scale 2.0 gives 2000, and an 800-pixel view scrolled by 1200
		// also gives 2000, a difference of exactly 0.
		float webViewContentHeight = webView.getContentHeight()*webView.getScale();   
		float webViewCurrentHeight = (webView.getHeight() + webView.getScrollY());  
		System.out.println("webViewContentHeight="+webViewContentHeight);
		System.out.println("webViewCurrentHeight="+webViewCurrentHeight);
		// The two heights must match exactly, so any fraction left over from scaling leaves the
		// button state unchanged.
		if(webViewContentHeight-webViewCurrentHeight==0.0){  
			System.out.println("WebView滑动到了底端");
			confirmButton.setEnabled(true);
		}	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_iknow:
			// Taps that come too quickly are dropped, so the result is set and finish is called
			// only once.
			if (CommonUtils.isFastDoubleClick()) {
				return;
			}
			setResult(21);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
        case KeyEvent.KEYCODE_BACK:
        	// Returning true consumes the back key without closing the activity.
        	return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	

}
