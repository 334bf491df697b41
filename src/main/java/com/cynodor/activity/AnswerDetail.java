/*
 * Shows one question, passed in the intent's "map" extra, with its answers in a pull-to-refresh
 * list, and lets the user post an answer. Each request goes to Internet.http_post, and the reply
 * returns to the handler as message 1 (first page), 2 (a later page) or 3 (result of a post).
 * Message 1 replaces alldata and the adapter, while message 2 appends to that same alldata, so a
 * first page must have loaded before any load-more. currentpage holds the last page requested, and
 * a successful post starts a page-1 reload.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.old.tools.MyToast;
import com.old.tools.Preferences;
import com.cynodor.R;
import com.cynodor.adapter.AnswerDetailAdapter;
import com.cynodor.customview.XListView;
import com.cynodor.customview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AnswerDetail extends Activity implements OnClickListener {

	private XListView listView;

	private List<Map<String, Object>> alldata, list;

	private int currentpage = 1;

	private int currentpagecount;

	private Map<String, Object> map;

	private Dialog proDialog;

	private EditText content;

	private String questionid;

	Handler handler = new Handler() {
		// dAdapter lives inside the handler and is only created by a page-1 reply. Page-2 replies
		// only notify it.
		private AnswerDetailAdapter dAdapter;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					alldata = JsonParsing.Json(json, "records");
					// With no records, the list is shown empty and load-more turns off.
					dAdapter = new AnswerDetailAdapter(
							AnswerDetail.this, alldata,
							R.layout.answer_detail_item);
					listView.setAdapter(dAdapter);
					currentpage = 1;
					currentpagecount = alldata.size();
					// A reply of exactly 10 rows counts as a full page and keeps load-more on. For
					// example, 10 rows enables it, while 9 or 0 rows disable it.
					if (currentpagecount == 10) {
						listView.isloadmore = true;
					} else {
						listView.isloadmore = false;
					}
				}
				// A failed reply keeps the rows shown; the pull ends either way.
				listView.stopRefresh();
				break;
			case 2:
				String jsonmedia = msg.obj.toString();
				if (Methods.stringJudge(jsonmedia)) {
					System.out.println(jsonmedia);
					List<Map<String, Object>> moredata = JsonParsing.Json(
							jsonmedia, "records");
					// A valid reply with no records marks the end. Load-more turns off and
					// currentpage keeps the number of that empty page.
					if (Methods.listJudge(moredata)) {
						alldata.addAll(moredata);
						dAdapter.notifyDataSetChanged();
						currentpagecount = moredata.size();
						if (currentpagecount == 10) {
							listView.isloadmore = true;
						} else {
							listView.isloadmore = false;
						}
					} else {
						listView.isloadmore = false;
					}
				} else {
					// A failed page is asked for again by the next load-more.
					currentpage--;
				}
				listView.onRefreshComplete();
				break;
			case 3:
				String code = JsonParsing.returncode(msg.obj.toString(),
						"code");
				// "00000" is success, and page 1 is reloaded so the new answer shows up. Otherwise
				// the server's message is shown and the text stays.
				if ("00000".equals(code)) {
					MyToast.showToast(AnswerDetail.this, "回答成功",
							Toast.LENGTH_SHORT);
					content.setText("");
					internet(1);
				} else {
					MyToast.showToast(AnswerDetail.this, JsonParsing.returncode(
							msg.obj.toString(), "msg"), Toast.LENGTH_SHORT);
				}

				break;
			}

			// The null check covers a reply that arrives before onCreate has assigned proDialog.
			// That assignment happens after init, and init has already sent the first request.
			// Only the post path shows the dialog, but every kind of reply tries to dismiss it.
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_detail);
		init();
		// Created after init, so the first list request is already on its way before the dialog
		// exists.
		proDialog = MyDialog.progressDialog(this);
	}

	private void init() {
		((TextView) findViewById(R.id.title_tv)).setText("问答详情");
		listView = (XListView) findViewById(R.id.listView_answer_detail);

		findViewById(R.id.answer_detail_submit).setOnClickListener(this);
		content = (EditText) findViewById(R.id.answer_detail_content);

		// The extra must hold a map with id, cont, addtime and title. A missing key makes the
		// toString calls below throw.
		map = (Map<String, Object>) getIntent().getSerializableExtra("map");

		questionid = map.get("id").toString();

		setListView();

		TextView detail_content = (TextView) findViewById(R.id.textView_answer_detail_content);
		detail_content.setText(map.get("cont").toString());

		TextView detail_time = (TextView) findViewById(R.id.textView_answer_detail_time);

		// addtime must parse as a long, which Methods.fomarttime formats with a day-only pattern.
		String time = Methods.fomarttime(Long.valueOf(map.get("addtime")
				.toString()), "yyyy-MM-dd");

		detail_time.setText(time);

		TextView detail_name = (TextView) findViewById(R.id.textView_answer_detail_name);
		detail_name.setText(map.get("title").toString());
	}

	private void setListView() {
		addList();
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				internet(1);
			}

			@Override
			public void onLoadMore() {
				// currentpage is raised before the request is sent. After page 1, the first
				// load-more asks for page 2, and a failed reply steps it back in the handler.
				internet(++currentpage);
			}
		});
	}

	private void addList() {
		internet(1);
	}

	private void internet(int page) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("id", questionid));
		listmedia.add(new BasicNameValuePair("page", page + ""));
		// The page number picks the reply message: page 1 goes to message 1 (replace the list) and
		// any other page goes to message 2 (append).
		Internet.http_post(Contons.answer, handler, page == 1 ? 1 : 2, listmedia);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_detail_submit:
			// The trimmed text is both checked and sent, so input made only of spaces counts as
			// empty.
			String cont = content.getText().toString().trim();
			if (TextUtils.isEmpty(cont)) {
				MyToast.showToast(this, "请输入内容", Toast.LENGTH_SHORT);
				return;
			}

			proDialog.show();
			List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
			listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
			listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
			listmedia.add(new BasicNameValuePair("cont", cont));
			listmedia.add(new BasicNameValuePair("uid", Preferences
					.getUId(this)));
			// This reads the question id from the extra, the same value that questionid holds.
			listmedia.add(new BasicNameValuePair("id", map.get("id").toString()));
			// The progress dialog shown above is dismissed by the handler once message 3 arrives.
			Internet.http_post(Contons.useranswer, handler, 3, listmedia);
			break;

		default:
			break;
		}

	}

}
