/*
 * Shows a paged list from Contons.ask under the title 问答 and opens PutQuestion from the bt_answer
 * button. init finds the views and requests page 1 through addList before it sets the listeners.
 * internet(page) posts the request with the Handler, and the reply returns as code 1 for page 1 or
 * code 2 for later pages. Code 1 builds a new AnswerAdapter over the rows, and code 2 appends to
 * the shared alldata list and refreshes that adapter, so load-more depends on a prior page-1
 * reply. A reply of exactly 10 rows keeps load-more enabled.
 */
package com.cynodor.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.Preferences;
import com.cynodor.R;
import com.cynodor.activity.PutQuestion;
import com.cynodor.adapter.AnswerAdapter;
import com.cynodor.customview.XListView;
import com.cynodor.customview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Answer extends Fragment implements OnClickListener {
	private XListView talk_listView;
	private List<Map<String, Object>> alldata;
	private AnswerAdapter dAdapter;
	/**
	 * Next page to request; every successful page-1 reply resets it to 1.
	 */
	private int currentpage = 1;
	/**
	 * Size of the last successful reply; only 10 allows another load-more.
	 */
	private int currentpagecount;
	private Dialog proDialog;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				// Methods.stringJudge gates both cases, so a reply it rejects leaves the adapter
				// and the list unchanged.
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					alldata = JsonParsing.Json(json, "records");
					// With no records, the list is shown empty and load-more turns off.
					dAdapter = new AnswerAdapter(getActivity(), alldata,
							R.layout.answer_item);
					talk_listView.setAdapter(dAdapter);
					currentpage = 1;
					currentpagecount = alldata.size();
					// For example, a 10-row reply enables load-more, and a 3-row reply marks the
					// last page.
					if (currentpagecount == 10) {
						talk_listView.isloadmore = true;
					} else {
						talk_listView.isloadmore = false;
					}
				}
				// A failed reply keeps the rows shown; the pull ends either way.
				talk_listView.stopRefresh();
				break;
			case 2:
				String jsonmedia = msg.obj.toString();
				if (Methods.stringJudge(jsonmedia)) {
					System.out.println(jsonmedia);
					List<Map<String, Object>> moredata = JsonParsing.Json(
							jsonmedia, "records");
					// Appends to the list the adapter holds, so notifyDataSetChanged shows the new
					// rows at the bottom.
					alldata.addAll(moredata);
					dAdapter.notifyDataSetChanged();
					currentpagecount = moredata.size();
					if (currentpagecount == 10) {
						talk_listView.isloadmore = true;
					} else {
						talk_listView.isloadmore = false;
					}
				} else {
					// A failed page is asked for again by the next load-more.
					currentpage--;
				}
				talk_listView.onRefreshComplete();
				break;

			}
			// Unlike the agent lists, this step has no try block, so an exception from dismiss
			// would escape handleMessage.
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates against the container without attaching it, so the fragment manager adds the
		// view itself.
		View view = inflater.inflate(R.layout.answer, container, false);

		init(view);

		return view;
	}

	private void init(View view) {
		((TextView) view.findViewById(R.id.title_tv)).setText("问答");
		talk_listView = (XListView) view.findViewById(R.id.listView_answer);
		view.findViewById(R.id.bt_answer).setOnClickListener(this);
		// The first request is sent before the listeners are set, and its reply arrives later
		// through the handler.
		addList();
		talk_listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		talk_listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refreshing always reloads page 1, which replaces the adapter and discards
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
	}

	private void addList() {
		 internet(1);
	}

	/**
	 * 网络请求
	 * 
	 * @param page
	 */
	public void internet(int page) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listmedia.add(new BasicNameValuePair("accessToken",
				"YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("id", Preferences
				.getUId(getActivity())));
		listmedia.add(new BasicNameValuePair("page", page + ""));
		// Page 1 is sent as message code 1 and any other page as 2, which decides whether the
		// reply replaces or extends the list.
		Internet.http_post(Contons.ask, handler, page==1?1:2, listmedia);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_answer:

			Intent intent = new Intent(getActivity(), PutQuestion.class);
			// Started from the host activity with request code 1, so the result is delivered to
			// that activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, 1);

			break;

		}
	}
}
