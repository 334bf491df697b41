/*
 * Shows a product list from the server, titled by the "name" extra. Page 1, loaded at start and on
 * pull-to-refresh, arrives as what 1 and replaces the list; later pages arrive as what 2 and are
 * appended. A page of exactly ten rows turns load-more on and any other count turns it off. The
 * progress dialog shown at start is dismissed after each reply.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.cynodor.R;
import com.cynodor.adapter.Product_Adapter;
import com.cynodor.customview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 产品
 */
public class Product extends Activity {
	private TextView title_tv;
	private Dialog proDialog;
	private XListView product;
	private List<Map<String, Object>> alldata;
	/**
	 * currentpage is the last page asked for; currentpagecount is the row count of the last page
	 * received.
	 */
	private int currentpage = 1, currentpagecount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		proDialog = MyDialog.progressDialog(Product.this);
		init();
		Intent intent = getIntent();
		title_tv.setText(intent.getStringExtra("name"));
		// The dialog is shown right after the request starts, and the handler dismisses it when a
		// reply arrives.
		internet(1);
		proDialog.show();
		product.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				internet(1);
			}

			@Override
			public void onLoadMore() {
				// The page counter moves before the request; it is reset to 1 whenever a what 1
				// reply arrives, and steps back when a later page fails.
				internet(++currentpage);
			}
		});
	}

	private void internet(int page) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "JM01YSBJ16"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("page", page + ""));
		// 第一页用 1 刷新列表，其余页用 2 追加数据
		Internet.http_post(Contons.Product, handler, page != 1 ? 2 : 1,
				listmedia);
	}

	private void init() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		product = (XListView) findViewById(R.id.product_listview);
	}

	Handler handler = new Handler() {
		// Made by each what 1 reply; what 2 appends to alldata and notifies this adapter, so a
		// first page must have loaded before any later page.
		private Product_Adapter dAdapter;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					alldata = JsonParsing.Json(json, "records");
					// With no records, the list is shown empty and load-more turns off.
					dAdapter = new Product_Adapter(Product.this, alldata,
							R.layout.article_mode);
					product.setAdapter(dAdapter);
					currentpage = 1;
					currentpagecount = alldata.size();
					// Example: 10 rows turn load-more on, while 7 rows mark this as the last page
					// and turn it off.
					if (currentpagecount == 10) {
						product.isloadmore = true;
					} else {
						product.isloadmore = false;
					}
				}
				// A failed reply keeps the rows shown; the pull ends either way.
				product.stopRefresh();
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
							product.isloadmore = true;
						} else {
							product.isloadmore = false;
						}
					} else {
						// An empty page ends paging but leaves currentpage where it is.
						product.isloadmore = false;
					}
				} else {
					// A failed page is asked for again by the next load-more.
					currentpage--;
				}
				product.onRefreshComplete();
				break;

			default:
				break;
			}
			// Runs for every what code, and any exception from the check or the dismiss is
			// swallowed.
			try {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
			} catch (Exception e) {
			}
		};
	};
}
