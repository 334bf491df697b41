/*
 * Shows one article from intent extras. The title, content, read count and formatted upload time
 * fill text views. A WebView loads the article page, whose URL is built from the app's ip string
 * resource plus the id extra. A progress dialog shown before loading is dismissed by the
 * WebChromeClient once progress reaches 100. The page's own title then replaces the placeholder in
 * title_tv, and the title bar's back button finishes the activity.
 */
package com.cynodor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.cynodor.Applaction.MyApplication;
import com.cynodor.R;

public class ArticleDetails extends FragmentActivity implements OnClickListener {

	private TextView title_tv;

	private TextView fm_content, fm_title, fm_num, fm_uptime;

	private Dialog dialog;

	private WebView webviews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articledetails);
		init();

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String readnum = intent.getStringExtra("readnum");
		String uptime = intent.getStringExtra("uptime");
		String content = intent.getStringExtra("content");
		String id = intent.getStringExtra("id");

		// Each extra is set only when Methods.stringJudge accepts it, so an absent extra leaves
		// the layout's text in place.
		if (Methods.stringJudge(title)) {
			fm_title.setText(title);
		}
		if (Methods.stringJudge(content)) {
			fm_content.setText(content);
		}
		if (Methods.stringJudge(uptime)) {
			// uptime must be numeric, because a non-numeric value makes Long.valueOf throw
			// NumberFormatException.
			String time = Methods.fomarttime(Long.valueOf(uptime),
					"yyyy-MM-dd");
			fm_uptime.setText(time);

		}
		if (Methods.stringJudge(readnum)) {
			fm_num.setText(readnum);
		}

		dialog = MyDialog.progressDialog(this);

		dialog.show();
		// If the id extra is null, string concatenation puts the text "null" at the end of the
		// URL.
		String url = MyApplication.instance.getString(R.string.ip)
				+ "Syt/Detail/index/id/" + id;
		webviews.getSettings().setJavaScriptEnabled(true);// 设置webview能执行javascript脚本
		webviews.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webviews.getSettings().setLoadWithOverviewMode(true);
		webviews.getSettings().setJavaScriptEnabled(true);// //设置WebView属性,能够执行Javascript脚本
		webviews.getSettings().setPluginState(PluginState.ON);
		webviews.loadUrl(url);
		// Returning true after loadUrl keeps followed links inside this WebView rather than
		// handing them to another app.
		webviews.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webviews.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress can reach 100 again on later page loads. The isShowing check makes
				// those later hits do nothing.
				if (newProgress == 100 && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Replaces the default text set in init as soon as the page reports its title.
				title_tv.setText(title);
				super.onReceivedTitle(view, title);
			}
		});

	}

	private void init() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("文章标题");
		findViewById(R.id.title_back).setOnClickListener(this);
		fm_content = (TextView) findViewById(R.id.courese_article_details_fm_content);

		fm_title = (TextView) findViewById(R.id.courese_article_details_fm_title);

		fm_num = (TextView) findViewById(R.id.courese_article_details_fm_num);

		fm_uptime = (TextView) findViewById(R.id.courese_article_details_fm_uptime);

		webviews = (WebView) findViewById(R.id.details_webView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

}
