/*
 * Stores user values in the private preferences file "cynodor"; each setter writes with commit.
 */
package com.old.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户信息
 */
public class Preferences {

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("cynodor", Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when no uid has been saved.
	 */
	public static String getUId(Context context) {
		return get(context).getString("uid", "");
	}

	/**
	 * commit writes synchronously, so the value can be read back as soon as this returns.
	 */
	public static void setUId(Context context, String uid) {
		get(context).edit().putString("uid", uid).commit();
	}

	/**
	 * 保存专家昵称
	 */
	public static void setExpertsNick(Context context, String key, String nick) {
		get(context).edit().putString("nick_" + key, nick).commit();
	}
}
