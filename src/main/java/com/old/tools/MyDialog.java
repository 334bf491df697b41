/*
 * Builds the app's simple dialogs: a bare loading spinner, a one-field text editor, a two-choice
 * sex picker and a message box with one button. Replies go back through EditTextListener and
 * SexListener.
 */
package com.old.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ProgressBar;

public class MyDialog {

	/**
	 * 加载中
	 */
	public static Dialog progressDialog(Context context) {
		// Returned without being shown; the caller shows and dismisses it. A touch outside does
		// not close it.
		Dialog dialog = new Dialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static void showEditTextDialog(Context context, String title, String text,
			final EditTextListener listener) {
		final EditText editText = new EditText(context);
		// Prefilled with text; the listener receives the EditText itself and reads whatever the
		// user typed.
		editText.setText(text);
		new AlertDialog.Builder(context).setTitle(title).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.EditTextDialogClick(editText);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showSexDialog(Context context, String title, String sex,
			final SexListener listener) {
		final String[] items = { "男", "女" };
		// "女" checks index 1, "男" index 0; any other value, including null, checks nothing (-1).
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, "女".equals(sex) ? 1 : "男".equals(sex) ? 0 : -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Closed before the callback, so the listener may open another
								// dialog right away.
								dialog.dismiss();
								listener.setSexListener(items[which]);
							}
						}).show();
	}

	/**
	 * The single 确定 button has no action beyond closing the box.
	 */
	public static void promptDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
