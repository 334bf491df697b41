/*
 * Lists area names using the platform's one-line row layout, putting each map's "name" into its
 * text1 view; a map without "name" gives an empty row.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Province, city or district names, one a row.
 */
public class Myinfo_Detail_AreaAdapter extends MyBaseAdapter<Map<String, String>> {

	public Myinfo_Detail_AreaAdapter(Context context, List<Map<String, String>> list) {
		super(context, list, android.R.layout.simple_list_item_1);
	}

	@Override
	public void setItemData(MyBaseAdapter<Map<String, String>>.ViewHolder viewholder, Object data) {
		((TextView) viewholder.getView(android.R.id.text1)).setText(((Map<String, String>) data).get("name"));
	}
}
