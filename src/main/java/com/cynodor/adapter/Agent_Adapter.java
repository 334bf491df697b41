package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.tools.Methods;
import com.cynodor.R;
import com.cynodor.activity.PlayVideo;
import com.cynodor.activity.SoundDetails;

import java.util.List;
import java.util.Map;

/**
 * Binds record maps into rows that have separate sound and video buttons. Each button opens its
 * own screen.
 */
public class Agent_Adapter extends MyBaseAdapter<Map<String, Object>> {
	private Context context;

	public Agent_Adapter(Context context, List<Map<String, Object>> list,
			int layoutResId) {
		super(context, list, layoutResId);
		this.context = context;
	}

	@Override
	public void setItemData(
			MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data) {

	}

	/**
	 * Rows are bound through this position-aware overload.
	 */
	@Override
	public void setItemData(MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data, int position) {
		// final, so both click listeners capture this row's map.
		final Map<String, Object> map = (Map<String, Object>) data;
		TextView title = viewholder.getView(R.id.agentM_title);
		TextView content = viewholder.getView(R.id.agentM_content);
		TextView Looknum = viewholder.getView(R.id.agentM_Looknum);
		TextView loadingtime = viewholder.getView(R.id.agentM_loadingtime);
		// Display fields are optional. A missing key leaves that view as it was, so a reused row
		// keeps its earlier text.
		if (map.containsKey("title")) {
			title.setText(map.get("title").toString());
		}
		if (map.containsKey("intr")) {
			content.setText(map.get("intr").toString());
		}
		if (map.containsKey("readnum")) {
			Looknum.setText(map.get("readnum").toString());
		}
		// uptime must parse as a long when present.
		if (map.containsKey("uptime")) {
			String time = Methods.fomarttime(Long.valueOf(map.get("uptime")
					.toString()), "yyyy-MM-dd");
			loadingtime.setText(time + "");
		}
		ImageView img = viewholder.getView(R.id.agentM_img);
		if (map.containsKey("pic")) {
			Glide.with(context).load(map.get("pic").toString()).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
		}
		ImageView sound = viewholder.getView(R.id.agent_mode_sound);
		sound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the display code, the clicks read every key unguarded. audio, title,
				// intr, readnum, uptime, content, pic and id must all be present and non-null.
				Intent intent = new Intent(context, SoundDetails.class);
				intent.putExtra("audio", map.get("audio").toString());
				intent.putExtra("title", map.get("title").toString());
				intent.putExtra("intr", map.get("intr").toString());
				
				intent.putExtra("readnum", map.get("readnum").toString());
				intent.putExtra("uptime", map.get("uptime").toString());
				intent.putExtra("content", map.get("content").toString());
				intent.putExtra("pic", map.get("pic").toString());
				intent.putExtra("id", map.get("id").toString());
				context.startActivity(intent);
			}
		});
		ImageView video = viewholder.getView(R.id.agent_mode_video);
		video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayVideo.class);
				// The video button also needs a "video" key.
				intent.putExtra("video", map.get("video").toString());
				intent.putExtra("title", map.get("title").toString());
				intent.putExtra("intr", map.get("intr").toString());
				
				intent.putExtra("readnum", map.get("readnum").toString());
				intent.putExtra("uptime", map.get("uptime").toString());
				intent.putExtra("content", map.get("content").toString());
				intent.putExtra("pic", map.get("pic").toString());
				intent.putExtra("id", map.get("id").toString());
				context.startActivity(intent);
			}
		});
	}

}
