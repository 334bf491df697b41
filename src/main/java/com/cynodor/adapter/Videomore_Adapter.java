/*
 * Reuses Article_Adapter's row binding and overrides onItemClick so that a tap opens PlayVideo for
 * that row.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;

import com.cynodor.activity.PlayVideo;

import java.util.List;
import java.util.Map;

/**
 * Lecture video rows, shown like articles. A tap opens PlayVideo for that row.
 */
public class Videomore_Adapter extends Article_Adapter {

	private Context context;

	public Videomore_Adapter(Context _context, List<Map<String, Object>> _list,
			int layoutResId) {
		super(_context, _list, layoutResId);
		context = _context;
	}

	@Override
	public void onItemClick(int position) {
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		Intent intent = new Intent(context, PlayVideo.class);
		// Every listed key is copied as a string extra, so a row missing any one of them throws on
		// toString and nothing opens.
		for (String key : new String[] { "video", "title", "intr", "readnum", "uptime", "content", "pic", "id" }) {
			intent.putExtra(key, map.get(key).toString());
		}
		context.startActivity(intent);
	}
}
