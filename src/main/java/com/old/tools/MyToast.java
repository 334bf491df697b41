/*
 * Shows a Toast right away with the given text and duration.
 */
package com.old.tools;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
