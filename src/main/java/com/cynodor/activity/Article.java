/*
 * Lists articles page by page in a pull-to-refresh XListView, with the title taken from the
 * intent's "name" extra. internet posts a page number. The handler gets message 1 for page 1,
 * which rebuilds alldata and the adapter, or message 2 for later pages, which appends to them.
 * currentpage counts the last page requested, and load-more stays on only while pages come back
 * with 10 rows. A progress dialog covers the first load and is dismissed after any reply.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.cynodor.R;
import com.cynodor.adapter.Article_Adapter;
import com.cynodor.customview.XListView;
import com.cynodor.customview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Article extends Activity {

	private TextView title_tv;

	private XListView article;

	private List<Map<String, Object>> alldata;

	private int currentpage = 1;

	private int currentpagecount;

	private Dialog proDialog;

	Handler handler = new Handler() {
		// Created only by a page-1 reply and reused by page-2 replies, so a load-more needs a
		// first page already shown.
		private Article_Adapter dAdapter;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					alldata = JsonParsing.Json(json, "records");
					dAdapter = new Article_Adapter(Article.this,
							alldata, R.layout.article_mode);
					article.setAdapter(dAdapter);
					currentpage = 1;
					currentpagecount = alldata.size();
					// 10 rows counts as a full page and keeps load-more on. Any smaller count is
					// treated as the last page.
					if (currentpagecount == 10) {
						article.isloadmore = true;
					} else {
						article.isloadmore = false;
					}
				}
				// A failed reply keeps the rows shown; the pull ends either way.
				article.stopRefresh();
				break;
			case 2:
				String jsonmedia = msg.obj.toString();
				if (Methods.stringJudge(jsonmedia)) {
					System.out.println(jsonmedia);
					List<Map<String, Object>> moredata = JsonParsing.Json(
							jsonmedia, "records");
					if (Methods.listJudge(moredata)) {
						alldata.addAll(moredata);
						dAdapter.notifyDataSetChanged();
						currentpagecount = moredata.size();
						if (currentpagecount == 10) {
							article.isloadmore = true;
						} else {
							article.isloadmore = false;
						}
					} else {
						// A valid reply with no records ends paging, but currentpage keeps the
						// number it was raised to.
						article.isloadmore = false;
					}
				} else {
					// A failed page is asked for again by the next load-more.
					currentpage--;
				}
				article.onRefreshComplete();
				break;
			default:
				break;
			}
			// Any exception thrown while dismissing is swallowed, so the reply's list updates
			// above still stand.
			try {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
			} catch (Exception e) {
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		proDialog = MyDialog.progressDialog(this);
		init();

		Intent intent = getIntent();
		title_tv.setText(intent.getStringExtra("name"));
		// Replies are delivered through handler on this thread, so the show call below runs before
		// the reply is handled.
		internet(1);
		proDialog.show();

		article.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				internet(1);
			}

			@Override
			public void onLoadMore() {
				// Pre-increment means that after page 1, the first load-more requests page 2. A
				// failed reply steps currentpage back.
				internet(++currentpage);
			}
		});
	}

	private void internet(int page) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("page", page + ""));
		Internet.http_post(Contons.Article, handler, page == 1 ? 1 : 2,
				listmedia);
	}

	private void init() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		article = (XListView) findViewById(R.id.article_listview);
	}
}
