/*
 * Shows answer rows with a title and a yyyy-MM-dd date taken from "addtime". A click opens
 * AnswerDetail with the whole row map passed as the "map" extra.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.old.tools.Methods;
import com.cynodor.R;
import com.cynodor.activity.AnswerDetail;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerAdapter extends MyBaseAdapter<Map<String, Object>> implements
		MyBaseAdapter.MyAdapterItemOnClick {

	private Context context;
	private List<Map<String, Object>> list;

	public AnswerAdapter(Context _context, List<Map<String, Object>> _list,
			int layoutResId) {
		super(_context, _list, layoutResId);

		context = _context;
		list = _list;

		// Registers this adapter as the click target, so MyBaseAdapter routes row clicks to
		// onItemClick.
		setOnItemClick(this);
	}

	@Override
	public void setItemData(
			MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data) {
		TextView tvName = viewholder.getView(R.id.textView_answer_item_name);
		TextView tvTime = viewholder.getView(R.id.textView_answer_item_time);

		// Rows must be HashMap instances holding title and a numeric addtime; any other Map type
		// fails this cast.
		HashMap<String, Object> itemData = (HashMap<String, Object>) data;
		tvName.setText(itemData.get("title").toString());

		String time = Methods.fomarttime(Long.valueOf(itemData.get("addtime")
				.toString()), "yyyy-MM-dd");
		tvTime.setText(time);
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(context, AnswerDetail.class);
		// The cast holds for HashMap; the map's values must also be serializable for the extra to
		// be written into the intent.
		intent.putExtra("map", (Serializable) list.get(position));
		context.startActivity(intent);
	}

}
