package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class ToolsTest extends ServerTestCase {

	@Test
	public void postHandsTheBodyToTheHandlerAsItsWhatAndEmptyOnFailure() {
		final Map<Integer, String> replies = new HashMap<Integer, String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				replies.put(msg.what, (String) msg.obj);
			}
		};
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uname", "13800138000"));
		params.add(new BasicNameValuePair("password", "123456"));
		Internet.http_post(Contons.login, handler, 7, params);
		Internet.http_post("http://127.0.0.1:1/api/banner", handler, 8, params);
		await(() -> replies.size() == 2);

		assertEquals("00000", JsonParsing.returncode(replies.get(7), "code"));
		assertEquals("1", JsonParsing.JsonObject(replies.get(7), "records").get(0).get("id").toString());
		assertEquals("", replies.get(8));
	}

	@Test
	public void jsonParsingReadsArraysObjectsAndValuesAndIsEmptyOnBadInput() {
		String json = "{\"code\":\"00000\",\"records\":[{\"id\":1,\"pic\":null},{\"id\":2}],\"one\":{\"id\":\"5\"}}";
		List<Map<String, Object>> rows = JsonParsing.Json(json, "records");
		assertEquals(2, rows.size());
		assertTrue(rows.get(0) instanceof HashMap);
		assertEquals("1", rows.get(0).get("id").toString());
		assertEquals("", rows.get(0).get("pic"));
		assertEquals(2, JsonParsing.json(json, "records").size());
		assertEquals("5", JsonParsing.json(json, "one").get(0).get("id"));
		assertEquals("5", JsonParsing.JsonObject(json, "one").get(0).get("id"));
		assertEquals("00000", JsonParsing.returncode(json, "code"));

		assertEquals("", JsonParsing.returncode(json, "missing"));
		assertEquals("", JsonParsing.returncode("", "code"));
		assertTrue(JsonParsing.Json("<html>", "records").isEmpty());
		assertTrue(JsonParsing.Json(json, "missing").isEmpty());
		assertTrue(JsonParsing.JsonObject(json, "records").isEmpty());
		assertTrue(JsonParsing.json("", "records").isEmpty());
		// Server times are Unix seconds: 2024-07-01 12:00 UTC.
		assertEquals("2024-07", Methods.fomarttime(1719835200L, "yyyy-MM"));
	}
}
