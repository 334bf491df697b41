/*
 * Signs the user in against the app's own server. onClick checks both fields, keeps the trimmed
 * name and password, and posts them with Internet.http_post as message 1. The handler compares the
 * reply's "code" with the success, unknown-user and wrong-password codes held on MyApplication. On
 * success it saves the first record's id through Preferences, gives the name and password to the
 * application, opens MainActivity and closes itself. Any other code shows a message and leaves the
 * form open.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.old.main.MainActivity;
import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.old.tools.MyToast;
import com.old.tools.Preferences;
import com.cynodor.Applaction.MyApplication;
import com.cynodor.R;
import com.cynodor.activity.ForgetPwd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录: the app's own sign-in screen. A good sign-in keeps the user id, name and password and
 * opens MainActivity.
 */
public class LoginActivity extends Activity implements OnClickListener {
	private EditText edName, edPassword;
	private Dialog dialog;
	/**
	 * Taken at click time, so the handler stores exactly what was sent, not what the fields hold
	 * when the reply arrives.
	 */
	private String uname, password;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					MyApplication app = MyApplication.getInstance();
					String code = JsonParsing.returncode(json, "code");
					// equals is called on the stored code, so a null code fails each test and
					// reaches the last branch.
					if (app.succeed.equals(code)) {
						List<Map<String, Object>> records = JsonParsing.JsonObject(json, "records");
						// The id is saved only when records has a first entry with an "id";
						// otherwise sign-in still goes ahead without storing one.
						if (Methods.listJudge(records) && records.get(0).get("id") != null) {
							Preferences.setUId(LoginActivity.this, records.get(0).get("id").toString());
						}
						app.setUserName(uname);
						app.setPassword(password);
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						// Finishing takes this screen off the back stack, so Back from
						// MainActivity does not return to the form.
						finish();
					} else if (app.usernamenotfound.equals(code)) {
						MyToast.showToast(LoginActivity.this, "用户名不存在", Toast.LENGTH_SHORT);
					} else if (app.passerror.equals(code)) {
						MyToast.showToast(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT);
					} else {
						// Any code not named above shows the server's own "msg" text.
						MyToast.showToast(LoginActivity.this, JsonParsing.returncode(json, "msg"), Toast.LENGTH_SHORT);
					}
				} else {
					MyToast.showToast(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT);
				}
				break;
			}
			// Runs after every reply, so the dialog closes whether sign-in succeeded or not.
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
		setContentView(R.layout.login);
		edName = (EditText) findViewById(R.id.login_username);
		edPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		dialog = MyDialog.progressDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			uname = edName.getText().toString().trim();
			password = edPassword.getText().toString().trim();
			if (!Methods.stringJudge(uname) || !Methods.stringJudge(password)) {
				MyToast.showToast(this, "用户名和密码不能为空", Toast.LENGTH_SHORT);
				return;
			}
			List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
			listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL_ID"));
			listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
			listmedia.add(new BasicNameValuePair("uname", uname));
			listmedia.add(new BasicNameValuePair("password", password));
			Internet.http_post(Contons.login, handler, 1, listmedia);
			dialog.show();
			break;
		case R.id.login_forget:
			// ForgetPwd opens on top, and the login form stays open beneath it.
			startActivity(new Intent(this, ForgetPwd.class));
			break;
		}
	}
}
