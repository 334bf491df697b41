/*
 * Shows a paged list of lecture records in an XListView. onCreate binds the views, asks for page 1
 * and shows a progress dialog; a pull-to-refresh asks for page 1 again and a load-more asks for
 * the next page. internet posts each request through Internet.http_post with the shared handler
 * and a code, 1 for page 1 and 2 otherwise, which the handler's cases match. The handler parses
 * the reply's "records" array and either replaces alldata or extends it. It turns load-more on
 * only when a page holds exactly 10 rows, then closes the progress dialog if it is still showing.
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
import com.cynodor.adapter.Videomore_Adapter;
import com.cynodor.customview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专家讲座更多
 * 
 *
 */
public class VideoMore extends Activity {
	private XListView videomore;
	private Dialog preDialog;
	private TextView title_tv;
	/**
	 * Page counter sent as the "page" parameter. It is set back to 1 on every successful
	 * first-page load, onLoadMore increments it before each request, and a failed page steps it
	 * back.
	 */
	private int currentpage = 1; // 页码
	/**
	 * Rows in the last page received; a count of 10 is read as a full page, meaning more may
	 * follow.
	 */
	private int currentpagecount; // 当前页的条目数
	/**
	 * Rows behind the adapter: a page-1 reply replaces this list, and later pages are appended to
	 * it in place so the same adapter only needs notifying.
	 */
	private List<Map<String, Object>> alldata;

	Handler handler = new Handler() {
		// Created on each successful page-1 reply; case 2 appends to alldata and notifies this
		// same instance.
		private Videomore_Adapter dAdapter;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					alldata = JsonParsing.Json(json, "records");
					dAdapter = new Videomore_Adapter(VideoMore.this,
							alldata, R.layout.videomore_mode);
					videomore.setAdapter(dAdapter);
					currentpage = 1;
					currentpagecount = alldata.size();
					// Example: a page of 10 rows keeps load-more on, while a page of 7 means the
					// end was reached and it is turned off.
					if (currentpagecount == 10) {
						videomore.isloadmore = true;
					} else {
						videomore.isloadmore = false;
					}
				}
				// A failed reply keeps the rows shown; the pull ends either way.
				videomore.stopRefresh();
				break;
			case 2:
				String jsonmedia = msg.obj.toString();
				if (Methods.stringJudge(jsonmedia)) {
					System.out.println(jsonmedia);
					List<Map<String, Object>> moredata = JsonParsing.Json(
							jsonmedia, "records");
					// When the parsed page fails listJudge, nothing is appended and load-more is
					// turned off, ending paging.
					if (Methods.listJudge(moredata)) {
						alldata.addAll(moredata);
						dAdapter.notifyDataSetChanged();
						currentpagecount = moredata.size();
						if (currentpagecount == 10) {
							videomore.isloadmore = true;
						} else {
							videomore.isloadmore = false;
						}
					} else {
						videomore.isloadmore = false;
					}
				} else {
					// A failed page is asked for again by the next load-more.
					currentpage--;
				}
				videomore.onRefreshComplete();
				break;
			default:
				break;
			}
			// Runs after every message, so the dialog shown in onCreate closes after the first
			// reply whichever case handled it; an exception from dismiss is ignored.
			try {
				if (preDialog != null && preDialog.isShowing()) {
					preDialog.dismiss();
				}
			} catch (Exception e) {
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videomore);
		init();
		// The dialog is created before the first request but shown after it is sent; the handler
		// dismisses it when the reply arrives.
		preDialog = MyDialog.progressDialog(VideoMore.this);
		Intent intent = getIntent();
		title_tv.setText(intent.getStringExtra("name"));
		internet(1);
		preDialog.show();
	
		videomore.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				internet(1);
			}

			@Override
			public void onLoadMore() {
				// With currentpage at 1 this asks for page 2, which internet sends with code 2 so
				// that the reply is appended, not swapped in.
				internet(++currentpage);
			}
		});
	}

	/**
	 * 网络访问
	 * 
	 * @param page
	 */
	private void internet(int page) {
		// Every request carries the same channel and access token, and only the page value
		// changes.
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "JM01YSBJ16"));
		listmedia.add(new BasicNameValuePair("accessToken",
				"YOUR_ACCESS_TOKEN"));
		listmedia
				.add(new BasicNameValuePair("page", page + ""));
		// Page 1 maps to handler case 1, which replaces the list; any other page maps to case 2,
		// which appends to it.
		Internet.http_post(Contons.VideoIndex, handler, page == 1 ? 1 : 2,
				listmedia);
	}

	private void init() {
		title_tv = (TextView)findViewById(R.id.title_tv);
		// Default title only; onCreate then overwrites it with the "name" extra from the starting
		// intent.
		title_tv.setText("专家讲座");
		videomore = (XListView) findViewById(R.id.videomore_listview);
	}
}
