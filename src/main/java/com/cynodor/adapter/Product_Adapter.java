package com.cynodor.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Remedy list; rows and taps are the same as the article list's.
 */
public class Product_Adapter extends Article_Adapter {

	public Product_Adapter(Context _context, List<Map<String, Object>> _list,
			int layoutResId) {
		super(_context, _list, layoutResId);
	}
}
