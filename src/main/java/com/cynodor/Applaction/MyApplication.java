/*
 * Sets up app-wide state when the process starts: publishes this instance through static fields,
 * starts JPush, turns off Umeng's uncaught-exception capture and initializes the shared
 * DemoHXSDKHelper. The user name, password and logout methods all delegate to that one static
 * helper, so they read and write the same state from any caller.
 */
package com.cynodor.Applaction;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null if it is called before the application has
	 * been created.
	 */
	public static MyApplication instance;
	public static Context applicationContext;
	public static String currentUserNick = "";
	/**
	 * Created when the class loads and shared by every caller; onCreate later passes it the
	 * context through onInit.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	/**
	 * Result-code strings are instance fields, so callers reach them through getInstance() rather
	 * than statically.
	 */
	public String succeed = "00000";// 注册成功返回的值
	public String repeatname = "30001";// 注册时重复用户名
	public String busy = "11111";
	public String invalid_authorization = "11112";
	public String parameter_congtent_error = "11113";
	public String parameter_format_error = "11114";
	public String usernamenotfound = "20001";
	public String passerror = "20002";
	public final String PREF_USERNAME = "username";

	@Override
	public void onCreate() {
		super.onCreate();

		applicationContext = this;
		instance = this;
		JPushInterface.init(this);
		// Any exception here is swallowed so that the helper initialization below still runs.
		try {
			MobclickAgent.setCatchUncaughtExceptions(false);
		} catch (Exception e) {
		}
		// Runs after both static fields are set, so code reached from onInit can already use
		// applicationContext or getInstance().
		hxSDKHelper.onInit(applicationContext);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM, emCallBack);
	}

}
