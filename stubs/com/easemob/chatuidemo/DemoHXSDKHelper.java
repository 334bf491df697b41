/*
 * Plain stand-in for the outside chat and sign-in service library, which is not rebuilt here.
 */
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;

public class DemoHXSDKHelper extends HXSDKHelper {

	private UserProfileManager userProfileManager = new UserProfileManager();

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * Keeps the signed-in user's nickname.
	 */
	public static class UserProfileManager {

		private String nick;

		public boolean updateParseNickName(String nickname) {
			nick = nickname;
			return true;
		}
	}
}
