package com.old.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器返回的json: bad or missing input gives an empty list or "".
 */
public class JsonParsing {

	/**
	 * The array under key, one HashMap per element.
	 */
	public static List<Map<String, Object>> Json(String json, String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				list.add(toMap(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Detail replies: the value under key, an array or a single object.
	 */
	public static List<Map<String, Object>> json(String json, String key) {
		try {
			if (new JSONObject(json).get(key) instanceof JSONArray) {
				return Json(json, key);
			}
		} catch (Exception e) {
		}
		return JsonObject(json, key);
	}

	/**
	 * The object under key as a one-element list.
	 */
	public static List<Map<String, Object>> JsonObject(String json, String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			list.add(toMap(new JSONObject(json).getJSONObject(key)));
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * A top-level value as a String.
	 */
	public static String returncode(String json, String key) {
		try {
			return new JSONObject(json).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	private static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			map.put(k, object.isNull(k) ? "" : object.opt(k));
		}
		return map;
	}
}
