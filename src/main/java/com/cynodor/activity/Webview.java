/*
 * Shows the web page named by the "url" extra in a WebView with JavaScript turned on, keeping
 * every followed link inside the same view. A blank extra leaves the view empty. The WebView is
 * destroyed when the screen closes.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.old.tools.Methods;
import com.cynodor.R;

/**
 * Shows the page of the "url" extra (banner links).
 */
public class Webview extends Activity implements OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		((TextView) findViewById(R.id.title_tv)).setText("详情");
		findViewById(R.id.title_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// Links open in this view, not in another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the link was handled, after it has been loaded
				// into this view directly.
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		if (Methods.stringJudge(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Frees the WebView's resources once the screen is gone.
			webView.destroy();
		}
	}
}
