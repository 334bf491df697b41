/*
 * Binds expert rows: real name, doctor type, indications and a round head picture loaded with
 * Glide. Row taps are not registered here, so they go to the list's own listener. The picture gets
 * its own click listener that opens Doctor_Details with the row's "id". refreshList swaps in a new
 * list and redraws.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynodor.R;
import com.cynodor.activity.Doctor_Details;
import com.cynodor.customview.GlideCircleTransform;

import java.util.List;
import java.util.Map;

/**
 * Experts list. A row tap is left to the list's own OnItemClickListener; a tap on the picture
 * opens Doctor_Details.
 */
public class TalkAdapter extends MyBaseAdapter<Map<String, Object>> {

	private Context context;

	public TalkAdapter(Context _context, List<Map<String, Object>> _list,
			int layoutResId) {
		super(_context, _list, layoutResId);
		context = _context;
	}

	public void refreshList(List<Map<String, Object>> newList) {
		// Stores the given list itself rather than copying its rows, so later changes to newList
		// show on the next redraw.
		list = newList;
		notifyDataSetChanged();
	}

	@Override
	public void setItemData(
			MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data) {
		final Map<String, Object> map = (Map<String, Object>) data;
		TextView realname = viewholder.getView(R.id.doctor_realname);
		TextView doctype = viewholder.getView(R.id.doctor_doctype);
		TextView indications = viewholder.getView(R.id.doctor_indications);
		// "realname", "doctype", "indications", "pic" and "id" must all be present; a missing one
		// makes toString throw on null.
		realname.setText(map.get("realname").toString());
		doctype.setText(map.get("doctype").toString());
		indications.setText(map.get("indications").toString());
		ImageView pic = viewholder.getView(R.id.doctor_pic);
		Glide.with(context).load(map.get("pic").toString())
				.placeholder(R.drawable.default_head_pic)
				.transform(new GlideCircleTransform(context)).into(pic);
		// Set on every bind and closing over the final map, so a reused row opens the doctor it
		// shows now.
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Doctor_Details.class);
				intent.putExtra("id", map.get("id").toString());
				context.startActivity(intent);
			}
		});
	}
}
