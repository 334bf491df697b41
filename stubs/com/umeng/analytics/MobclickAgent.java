/*
 * Plain stand-in for the outside analytics library, which is not rebuilt here: nothing is reported.
 */
package com.umeng.analytics;

public class MobclickAgent {

	public static void setCatchUncaughtExceptions(boolean enabled) {
	}
}
