/*
 * Holds the endpoint URLs, each made by joining the ip resource and a path that starts with
 * "api/". The values are computed once, when the class is first loaded, so a change to ip takes
 * effect only after the process restarts.
 */
package com.old.tools;

import com.cynodor.Applaction.MyApplication;
import com.cynodor.R;

/**
 * 接口地址: every URL is built from the one setting, the string resource ip.
 */
public class Contons {

	/**
	 * Read from MyApplication.applicationContext during class load, so that context must already
	 * be set before any field here is touched. The string must end with "/", because the paths are
	 * appended with no separator.
	 */
	public static final String ip = MyApplication.applicationContext.getString(R.string.ip);

	public static final String banner = ip + "api/banner";
	public static final String VideoIndex = ip + "api/video";
	public static final String getListRoom = ip + "api/live";
	public static final String audio = ip + "api/audio";
	public static final String Article = ip + "api/article";
	public static final String Product = ip + "api/product";
	public static final String agentArticle = ip + "api/agent/article";
	public static final String agentVideo = ip + "api/agent/video";
	public static final String agentAudio = ip + "api/agent/audio";
	public static final String AgentExpert = ip + "api/expert";
	public static final String agentExpertDetail = ip + "api/expert/detail";
	public static final String userinfo = ip + "api/user/info";
	public static final String editUser = ip + "api/user/edit";
	public static final String editUserPic = ip + "api/user/pic";
	public static final String msg = ip + "api/msg";
	public static final String Member = ip + "api/msg/detail";
	public static final String ask = ip + "api/ask";
	public static final String question = ip + "api/ask/add";
	public static final String answer = ip + "api/answer";
	public static final String useranswer = ip + "api/answer/add";
	public static final String login = ip + "api/user/login";
	public static final String forgetPwd = ip + "api/user/forget";
	public static final String sentVeri = ip + "api/sms";
	/**
	 * For example, an ip ending in "/" followed by "api/version"; MainActivity.version() posts
	 * here.
	 */
	public static final String version = ip + "api/version";
}
