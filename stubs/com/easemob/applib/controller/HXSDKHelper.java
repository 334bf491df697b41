/*
 * Plain stand-in for the outside chat and sign-in service library, which is not rebuilt here.
 * It only keeps the signed-in name and password, in memory and in SharedPreferences.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;

public class HXSDKHelper {

	private static final String PREFS = "hxsdk";
	private static final String KEY_ID = "hxid";
	private static final String KEY_PWD = "password";

	private static HXSDKHelper me;

	private SharedPreferences prefs;
	private String hxId;
	private String password;

	public HXSDKHelper() {
		me = this;
	}

	/**
	 * The helper made last.
	 */
	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Reads back a sign-in kept by an earlier run.
	 */
	public void onInit(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		hxId = prefs.getString(KEY_ID, null);
		password = prefs.getString(KEY_PWD, null);
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		save(KEY_ID, hxId);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		save(KEY_PWD, password);
	}

	public boolean isLogined() {
		return hxId != null && hxId.length() > 0 && password != null
				&& password.length() > 0;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		setHXId(null);
		setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	private void save(String key, String value) {
		if (prefs == null) {
			return;
		}
		if (value == null) {
			prefs.edit().remove(key).commit();
		} else {
			prefs.edit().putString(key, value).commit();
		}
	}
}
