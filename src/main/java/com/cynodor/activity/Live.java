/*
 * Shows a paged list of rooms in an XListView, fetched by one POST per page. Page 1 (first load
 * and pull-to-refresh) replaces the list, later pages append to it, and the handler tells them
 * apart by what 1 or 2. currentpage holds the last page asked for; a page of exactly 10 rows turns
 * load-more on, any other count turns it off.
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
import com.cynodor.adapter.Live_Adapter;
import com.cynodor.customview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Live extends Activity {
	private XListView videomore;
	private Dialog preDialog;
	private int currentpage = 1;
	private TextView title_tv;
	private int currentpagecount;
	private List<Map<String, Object>> alldata;

	Handler handler = new Handler() {
		// Rebuilt by every page-1 reply over alldata; page replies append to alldata and then
		// notify it.
		private Live_Adapter dAdapter;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					alldata = JsonParsing.Json(json, "records");
					dAdapter = new Live_Adapter(Live.this, alldata, R.layout.livemore_mode);
					videomore.setAdapter(dAdapter);
					// Resets the counter so the next load-more asks for page 2, also after a
					// pull-to-refresh.
					currentpage = 1;
					currentpagecount = alldata.size();
					// Exactly 10 rows counts as a full page: 10 rows keeps load-more on, 7 rows
					// turns it off.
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
					List<Map<String, Object>> moredata = JsonParsing.Json(jsonmedia, "records");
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
						// An empty extra page stops paging, but currentpage stays advanced.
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
			// Runs after every message, so the first reply closes the dialog shown in onCreate;
			// any exception from dismiss is ignored.
			try {
				if (preDialog != null && preDialog.isShowing()) {
					preDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videomore);
		init();
		preDialog = MyDialog.progressDialog(this);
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
				// Pre-increment asks for the next page: after page 1, load-more requests page 2; a
				// failed reply rolls the counter back.
				internet(++currentpage);
			}
		});

	}

	private void internet(int page) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("page", page + ""));
		// Page 1 is tagged what 1 (replace the list), any other page what 2 (append).
		Internet.http_post(Contons.getListRoom, handler, page == 1 ? 1 : 2, listmedia);
	}

	private void init() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		videomore = (XListView) findViewById(R.id.videomore_listview);

	}
}
