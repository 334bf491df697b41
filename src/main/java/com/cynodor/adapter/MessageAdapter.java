/*
 * Binds message rows from maps holding "title" and "sendtime", and registers itself as the row-tap
 * handler, so a tap opens Message_Deatails with that row's "id" as "mid". Because holders are
 * reused, a row that lacks one of the keys keeps whatever text that view showed last.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.old.tools.Methods;
import com.cynodor.R;
import com.cynodor.activity.Message_Deatails;

import java.util.List;
import java.util.Map;

/**
 * Message rows: title and send time. A tap on a message opens Message_Deatails.
 */
public class MessageAdapter extends MyBaseAdapter<Map<String, Object>>
		implements MyBaseAdapter.MyAdapterItemOnClick {

	private Context context;

	public MessageAdapter(Context _context, List<Map<String, Object>> _list,
			int layoutResId) {
		super(_context, _list, layoutResId);
		context = _context;
		// Without this call MyBaseAdapter attaches no click listener to the rows.
		setOnItemClick(this);
	}

	@Override
	public void setItemData(
			MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data) {
		Map<String, Object> map = (Map<String, Object>) data;
		if (map.containsKey("title")) {
			((TextView) viewholder.getView(R.id.textView_answer_item_name)).setText(map.get("title").toString());
		}
		if (map.containsKey("sendtime")) {
			((TextView) viewholder.getView(R.id.textView_answer_item_time)).setText(Methods.fomarttime(
					Long.valueOf(map.get("sendtime").toString()), "yyyy-MM-dd"));
		}
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, Message_Deatails.class);
		// Reads the list at tap time, so every row's map needs an "id".
		intent.putExtra("mid", list.get(position).get("id").toString());
		context.startActivity(intent);
	}
}
