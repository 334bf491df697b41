/*
 * Plain stand-in for the chat screen of the outside chat service library, which is not rebuilt
 * here. It only names the person the chat is with.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userName = getIntent().getStringExtra("userName");
		if (userName == null || userName.length() == 0) {
			userName = getIntent().getStringExtra("userId");
		}
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText("与 " + userName + " 聊天");
		setContentView(textView);
	}
}
