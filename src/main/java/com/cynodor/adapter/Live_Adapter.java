package com.cynodor.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Live lectures: rows and taps as the lecture videos.
 */
public class Live_Adapter extends Videomore_Adapter {

	public Live_Adapter(Context _context, List<Map<String, Object>> _list,
			int layoutResId) {
		super(_context, _list, layoutResId);
	}
}
