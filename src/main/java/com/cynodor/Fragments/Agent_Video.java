/*
 * Shows a paged list of agent videos from Contons.agentVideo, using the same layout and list id as
 * the article list. internet(page) posts a request whose reply reaches the Handler as code 1 for
 * page 1 or code 2 for later pages. Code 1 builds a new adapter over the parsed rows, and code 2
 * appends rows to the shared alldata list and refreshes that adapter, so load-more relies on an
 * earlier page-1 reply. Load-more is enabled only when a reply holds exactly 10 rows.
 */
package com.cynodor.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.old.tools.Preferences;
import com.cynodor.R;
import com.cynodor.adapter.Ageng_NewAapter;
import com.cynodor.customview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Agent_Video extends Fragment {
	/**
	 * Next page to request; a successful page-1 reply sets it back to 1.
	 */
	private int currentpage = 1;
	/**
	 * Size of the last successful reply; a value of 10 means another page may follow.
	 */
	private int currentpagecount;

	private XListView article;

	private Dialog proDialog;
	private List<Map<String, Object>> alldata;

	Handler handler = new Handler() {
		// Lives in the handler so that appended pages refresh the adapter made by the last page-1
		// reply.
		private Ageng_NewAapter dAdapter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					alldata = JsonParsing.Json(json, "records");
					// With no records, the list is shown empty and load-more turns off.
					// The third argument is 1 here; the article and sound lists pass 0 and 2.
					dAdapter = new Ageng_NewAapter(
							alldata, getActivity(), 1);
					article.setAdapter(dAdapter);
					currentpage = 1;
					currentpagecount = alldata.size();
					// A reply of 10 rows keeps load-more on, while 4 rows, for example, switch it
					// off.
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
					// Growing the list the adapter already wraps lets notifyDataSetChanged show
					// the added rows in place.
					alldata.addAll(moredata);
					dAdapter.notifyDataSetChanged();
					currentpagecount = moredata.size();
					if (currentpagecount == 10) {
						article.isloadmore = true;
					} else {
						article.isloadmore = false;
					}
				} else {
					// A failed page is asked for again by the next load-more.
					currentpage--;
				}
				article.onRefreshComplete();
				break;
			}
			// The dialog closes after any reply, and errors from dismiss are ignored.
			try {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
			} catch (Exception e) {
			}

		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reuses the article layout, so the list is found under agent_aricle_listview.
		View view = inflater.inflate(R.layout.agent_aricle, null);
		init(view);
		proDialog = MyDialog.progressDialog(getActivity());
		internet(1);
		proDialog.show();
		article.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refreshing always reloads page 1, which replaces the adapter and drops earlier
				// appended pages.
				internet(1);
			}

			@Override
			public void onLoadMore() {
				// The page number is advanced before the request; a page-1 reply resets it and a
				// failed page steps it back.
				internet(++currentpage);
			}
		});

		return  view;
	}

	private void init(View view) {
		article = (XListView) view.findViewById(R.id.agent_aricle_listview);
	}



	private void internet(int page) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listmedia.add(new BasicNameValuePair("accessToken",
				"YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("page", page + ""));
		listmedia.add(new BasicNameValuePair("id", Preferences
				.getUId(getActivity())));
		// Page 1 is sent as message code 1 and every other page as 2, which selects the handler
		// case that runs on reply.
		Internet.http_post(Contons.agentVideo, handler, page==1?1:2, listmedia);
	}
}
