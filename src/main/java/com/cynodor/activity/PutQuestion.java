/*
 * Lets a signed-in user post a question. onClick checks that the title and body are not blank,
 * then posts them with the stored user id through Internet.http_post and shows the progress
 * dialog; the reply comes back to handler as message 1. The handler reads "code" and "msg" from
 * the JSON. On code "00000" it shows the message, sets RESULT_OK so the caller can react, and
 * finishes. Any other code keeps the form open with the server's message, and a blank reply shows
 * a network failure toast.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提问: posts a question with the user's id; on success the caller is told with RESULT_OK.
 */
public class PutQuestion extends Activity implements OnClickListener {
	private EditText title, content;
	private Dialog dialog;

	/**
	 * Runs on the main thread with the raw reply in msg.obj; message 1 is the only one this screen
	 * sends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					String code = JsonParsing.returncode(json, "code");
					String msgs = JsonParsing.returncode(json, "msg");
					if ("00000".equals(code)) {
						if (Methods.stringJudge(msgs)) {
							MyToast.showToast(PutQuestion.this, msgs, Toast.LENGTH_SHORT);
						}
						setResult(RESULT_OK);
						finish();
					} else if (Methods.stringJudge(msgs)) {
						MyToast.showToast(PutQuestion.this, msgs, Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(PutQuestion.this, "网络连接失败", Toast.LENGTH_SHORT);
				}
				break;
			}
			// Dismissal sits after the switch so the dialog closes on success, on error and on a
			// failed reply alike; any exception from dismiss is swallowed.
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_question);
		((TextView) findViewById(R.id.title_tv)).setText("提问");
		findViewById(R.id.title_back).setOnClickListener(this);
		title = (EditText) findViewById(R.id.put_question_title);
		content = (EditText) findViewById(R.id.put_question_content);
		findViewById(R.id.put_question_submit).setOnClickListener(this);
		dialog = MyDialog.progressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.put_question_submit:
			String t = title.getText().toString().trim();
			String c = content.getText().toString().trim();
			// Both fields are trimmed first, so a title made only of spaces counts as empty and
			// nothing is sent.
			if (!Methods.stringJudge(t) || !Methods.stringJudge(c)) {
				MyToast.showToast(this, "标题和内容不能为空", Toast.LENGTH_SHORT);
				return;
			}
			List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
			listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
			listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
			listmedia.add(new BasicNameValuePair("uid", Preferences.getUId(this)));
			listmedia.add(new BasicNameValuePair("title", t));
			listmedia.add(new BasicNameValuePair("cont", c));
			Internet.http_post(Contons.question, handler, 1, listmedia);
			// Shown after the request is started; the handler hides it when the reply arrives.
			dialog.show();
			break;
		}
	}
}
