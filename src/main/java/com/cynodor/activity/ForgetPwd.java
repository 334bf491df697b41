/*
 * Drives a password reset by SMS code. yzm checks the phone number, disables the code button,
 * starts a countdown thread and posts a send-code request; forget later posts the same number with
 * the typed code. Both requests and the countdown report back to one Handler, keyed by what: 1 for
 * the reset reply, 2 for the send-code reply and 60 for each tick. submit reuses ph as last
 * accepted by yzm, so it is null until yzm has passed a valid number.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.old.tools.MyToast;
import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPwd extends Activity {
	private EditText edPhone;
	private EditText edYzm;
	private Button btYzm;

	private String username;
	private Dialog dialog;
	private String ph;

	/**
	 * Built while the activity is created on the main thread, so replies and countdown ticks
	 * posted from other threads are handled where views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					String code = JsonParsing.returncode(json, "code");
					if (Methods.stringJudge(code)) {
						// Only "00000" counts as success: the reply's records value is shown in a
						// prompt dialog and both inputs are cleared; any other code just toasts
						// the server's msg.
						if ("00000".equals(code)) {
							MyToast.showToast(ForgetPwd.this, JsonParsing.returncode(json, "msg"), Toast.LENGTH_SHORT);
							MyDialog.promptDialog(ForgetPwd.this, "新密码", JsonParsing.returncode(json, "records"));
							edPhone.setText("");
							edYzm.setText("");
						} else {
							MyToast.showToast(ForgetPwd.this, JsonParsing.returncode(json, "msg"), Toast.LENGTH_SHORT);
						}
					}
				}
				break;

			case 2:
				String msmjson = msg.obj.toString();
				if (Methods.stringJudge(msmjson)) {
					// Any non-empty reply gives the same toast; its content is not parsed and the
					// countdown runs either way.
					Toast.makeText(ForgetPwd.this, "短信发送中", Toast.LENGTH_SHORT).show();
				}
				break;

			// 验证码倒计时
			case 60:
				int time = (Integer) msg.obj;
				// Ticks come as 60, 59, ..., 1, 0; only the final 0 restores the label and
				// re-enables the button.
				if (time != 0) {
					btYzm.setText("获取验证码" + "(" + time + ")");
				} else {
					btYzm.setText("获取验证码");
					btYzm.setEnabled(true);
					// Restores the start value that the next countdown copies.
					seconds = 60;
				}
				// A tick is no reply: the dialog of a submitted code stays until its reply.
				return;
			}
			// Reached for what 1, 2 and unknown values, so either request's reply closes the
			// progress dialog, which only submit creates.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foget_pwd);
		init();
	}

	private void init() {
		edPhone = (EditText) findViewById(R.id.username);
		edYzm = (EditText) findViewById(R.id.forget_yzm_editText);
		btYzm = (Button) findViewById(R.id.forget_yzm_button);
	}

	public void yzm(View v) {
		ph = edPhone.getText().toString().trim();
		// Accepts exactly 11 digits beginning with 1, e.g. 13812345678: a leading 1, one digit
		// from the class, then nine more digits.
		if (!TextUtils.isEmpty(ph) && ph.matches("^1[3|4|5|7|8][0-9]\\d{8}$")) {
			// 提示手机接受短信
			btYzm.setEnabled(false);
			// The button stays disabled for the whole countdown, whatever the send-code reply
			// says.
			countdown();
			internet(ph);
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}

	}

	public void forget(View v) {
		String code = edYzm.getText().toString().trim();
		// An empty code is ignored without any message.
		if (Methods.stringJudge(code)) {
			submit(code);
		}
	}

	private void submit(String code) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		// The phone number is sent both as the user name and as the mobile number.
		listmedia.add(new BasicNameValuePair("uname", ph));
		listmedia.add(new BasicNameValuePair("mobile", ph));
		listmedia.add(new BasicNameValuePair("vericode", code));
		Internet.http_post(Contons.forgetPwd, handler, 1, listmedia);
		dialog = MyDialog.progressDialog(this);
		dialog.show();
	}

	private int seconds = 60;

	private void internet(String mobile) {
		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("mobile", mobile));
		Internet.http_post(Contons.sentVeri, handler, 2, listmedia);
	};

	private void countdown() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Counts on its own copy, which the main thread's reset can't touch.
					int time = seconds;
					while (time > -1) {
						// Sleeping before sending makes the first tick show 60 one second after
						// the tap, and the 0 tick arrive after 61 seconds.
						Thread.sleep(1000);
						handler.sendMessage(handler.obtainMessage(60, time));
						time--;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
