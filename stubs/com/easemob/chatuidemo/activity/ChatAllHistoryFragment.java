/*
 * Plain stand-in for the chat history list of the outside chat service library, which is not
 * rebuilt here. There is no history to show.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChatAllHistoryFragment extends Fragment {

	private TextView textView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setText("暂无聊天记录");
		return textView;
	}

	/**
	 * Shows the (empty) history again; does nothing before the view exists.
	 */
	public void refresh() {
		if (textView != null) {
			textView.setText("暂无聊天记录");
		}
	}
}
