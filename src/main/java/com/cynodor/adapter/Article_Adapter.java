/*
 * Binds article rows from maps and opens ArticleDetails for a clicked row. setItemData reads
 * title, intr, readnum, uptime and pic without checking for them, so each row needs all five.
 * onItemClick finds the row in the same list by position and passes title, readnum, uptime,
 * content and id as extras.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.tools.Methods;
import com.cynodor.R;
import com.cynodor.activity.ArticleDetails;

import java.util.List;
import java.util.Map;

public class Article_Adapter extends MyBaseAdapter<Map<String, Object>>
		implements MyBaseAdapter.MyAdapterItemOnClick {

	private Context context;
	/**
	 * The same list the base adapter shows, kept here so that onItemClick can index it by
	 * position.
	 */
	private List<Map<String, Object>> list;

	public Article_Adapter(Context _context, List<Map<String, Object>> _list,
			int layoutResId) {
		super(_context, _list, layoutResId);

		context = _context;
		list = _list;

		// Routes MyBaseAdapter's row clicks to onItemClick below.
		setOnItemClick(this);
	}

	@Override
	public void setItemData(
			MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data) {
		Map<String, Object> map = (Map<String, Object>) data;
		TextView title = viewholder.getView(R.id.articleM_title);
		TextView content = viewholder.getView(R.id.articleM_content);
		TextView Looknum = viewholder.getView(R.id.articleM_Looknum);
		TextView loadingtime = viewholder.getView(R.id.articleM_loadingtime);
		title.setText(map.get("title").toString());
		content.setText(map.get("intr").toString());
		Looknum.setText(map.get("readnum").toString());
		// uptime is parsed as a long before formatting; a non-numeric value throws
		// NumberFormatException.
		String time = Methods.fomarttime(Long.valueOf(map.get("uptime")
				.toString()), "yyyy-MM-dd");
		loadingtime.setText(time);
		ImageView img = viewholder.getView(R.id.articleM_img);
		Glide.with(context).load(map.get("pic").toString()).centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
	}

	@Override
	public void onItemClick(int position) {
		// Unlike the row display, the intent carries neither intr nor pic but does carry content
		// and id.
		Intent intent = new Intent(context, ArticleDetails.class);
		intent.putExtra("title", list.get(position).get("title").toString());
		intent.putExtra("readnum", list.get(position).get("readnum").toString());
		intent.putExtra("uptime", list.get(position).get("uptime").toString());
		intent.putExtra("content", list.get(position).get("content").toString());
		intent.putExtra("id",list.get(position).get("id").toString());
		context.startActivity(intent);
	}

}
