/*
 * Plain stand-in for the outside push library, which is not rebuilt here: push is not started.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}
}
