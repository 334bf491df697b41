/*
 * Loads one message's details. onCreate shows a progress dialog and posts the user id from
 * Preferences together with the mid extra of the starting Intent. On a "00000" reply the handler
 * fills title, sender, content and send date from the first record. Each field is set only when
 * its key is present, so a missing key leaves that view as laid out. The dialog is closed after
 * every reply.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.old.tools.Preferences;
import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Message_Deatails extends Activity {
	private TextView title_tv;
	private TextView details_title;
	private TextView details_time;
	private TextView details_from;
	private TextView details_content;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_deatails);
		init();
		title_tv.setText("消息详情");
		dialog = MyDialog.progressDialog(this);
		dialog.show();
		String mid = getIntent().getStringExtra("mid");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		list.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		list.add(new BasicNameValuePair("id", Preferences.getUId(this)));
		list.add(new BasicNameValuePair("mid", mid));
		Internet.http_post(Contons.Member, handler, 1, list);
	}

	/**
	 * Field initializers run before onCreate, so this handler already exists when onCreate posts
	 * with it, although it is declared below.
	 */
	Handler handler = new Handler() {
		private String from;

		@Override
		public void handleMessage(android.os.Message msg) {
			// what is not checked; every message is treated as the detail reply.
			String json = msg.obj.toString();
			if (Methods.stringJudge(json)) {
				String code = JsonParsing.returncode(json, "code");
				if ("00000".equals(code)) {
					List<Map<String, Object>> onejson = JsonParsing.json(json, "records");
					// A reply with no record (a message gone since) leaves the screen as it is.
					if (Methods.listJudge(onejson)) {
						if (onejson.get(0).containsKey("title")) {
							details_title.setText(onejson.get(0).get("title").toString());
						}

						if (onejson.get(0).containsKey("from")) {
							from = onejson.get(0).get("from").toString();
							details_from.setText("来自" + from + "消息");
						}
						if (onejson.get(0).containsKey("cont")) {
							// Three tabs in front of the content act as an indent for its first
							// line.
							details_content.setText("\t\t\t" + onejson.get(0).get("cont").toString());
						}

						if (onejson.get(0).containsKey("sendtime")) {
							// sendtime is parsed as a long and formatted with "yyyy-MM-dd", so
							// only the date is shown.
							String time = Methods.fomarttime(Long.valueOf(onejson.get(0).get("sendtime").toString()), "yyyy-MM-dd");
							details_time.setText(time);
						}
					}

				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	private void init() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		details_time = (TextView) findViewById(R.id.details_time);
		details_from = (TextView) findViewById(R.id.details_from);
		details_content = (TextView) findViewById(R.id.details_content);
		details_title = (TextView) findViewById(R.id.details_title);

	}
}
