package com.old.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Methods {

	/**
	 * 字符串非空
	 */
	public static boolean stringJudge(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * 集合非空
	 */
	public static boolean listJudge(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * Formats a server time, given in Unix seconds, with the pattern.
	 */
	public static String fomarttime(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time * 1000));
	}
}
