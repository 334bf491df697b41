/*
 * Binds list rows through MyBaseAdapter: the position-taking setItemData fills the title, intro,
 * read count, date and image from a map, skipping any key the map lacks. Each row has two icons:
 * the sound icon opens SoundDetails and the video icon opens PlayVideo. Both icons pass the row's
 * fields as string extras. The listeners capture the row's map and are set again on every bind, so
 * a reused row opens the record it currently shows.
 */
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
import java.util.Objects;

public class Agent_Adapter extends MyBaseAdapter<Map<String, Object>> {
	private Context context;

	public Agent_Adapter(Context context, List<Map<String, Object>> list,
			int layoutResId) {
		super(context, list, layoutResId);
		this.context = context;
	}

	/**
	 * This overload binds nothing; all row fields are set in the overload below that also takes a
	 * position.
	 */
	@Override
	public void setItemData(
			MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data) {

	}

	@Override
	public void setItemData(MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data, int position) {
		// Unchecked cast, so data must be a Map with String keys; final lets both click listeners
		// read it later.
		final Map<String, Object> map = (Map<String, Object>) data;
		TextView title = viewholder.getView(R.id.agentM_title);
		TextView content = viewholder.getView(R.id.agentM_content);
		TextView Looknum = viewholder.getView(R.id.agentM_Looknum);
		TextView loadingtime = viewholder.getView(R.id.agentM_loadingtime);
		if (map.containsKey("title")) {
			title.setText(map.get("title").toString());
		}
		if (map.containsKey("intr")) {
			content.setText(map.get("intr").toString());
		}
		if (map.containsKey("readnum")) {
			Looknum.setText(map.get("readnum").toString());
		}
		// When present, uptime must parse as a long, since Long.valueOf throws
		// NumberFormatException on other text.
		if (map.containsKey("uptime")) {
			String time = Methods.fomarttime(Long.valueOf(map.get("uptime")
					.toString()), "yyyy-MM-dd");
			loadingtime.setText(time);
		}
		ImageView img = viewholder.getView(R.id.agentM_img);
		if (map.containsKey("pic")) {
			Glide.with(context).load(map.get("pic").toString()).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
		}
		ImageView sound = viewholder.getView(R.id.agent_mode_sound);
		// A new listener on each bind replaces the previous one on the reused icon.
		sound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Like the display code, the clicks take every key as optional: a missing one is
				// passed as no extra, which the opened screen leaves out.
				Intent intent = new Intent(context, SoundDetails.class);
				intent.putExtra("audio", Objects.toString(map.get("audio"), null));
				intent.putExtra("title", Objects.toString(map.get("title"), null));
				intent.putExtra("intr", Objects.toString(map.get("intr"), null));
				
				intent.putExtra("readnum", Objects.toString(map.get("readnum"), null));
				intent.putExtra("uptime", Objects.toString(map.get("uptime"), null));
				intent.putExtra("content", Objects.toString(map.get("content"), null));
				intent.putExtra("pic", Objects.toString(map.get("pic"), null));
				intent.putExtra("id", Objects.toString(map.get("id"), null));
				context.startActivity(intent);
			}
		});
		// Carries the same extras as the sound icon, except "video" in place of "audio".
		ImageView video = viewholder.getView(R.id.agent_mode_video);
		video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayVideo.class);
				intent.putExtra("video", Objects.toString(map.get("video"), null));
				intent.putExtra("title", Objects.toString(map.get("title"), null));
				intent.putExtra("intr", Objects.toString(map.get("intr"), null));
				
				intent.putExtra("readnum", Objects.toString(map.get("readnum"), null));
				intent.putExtra("uptime", Objects.toString(map.get("uptime"), null));
				intent.putExtra("content", Objects.toString(map.get("content"), null));
				intent.putExtra("pic", Objects.toString(map.get("pic"), null));
				intent.putExtra("id", Objects.toString(map.get("id"), null));
				context.startActivity(intent);
			}
		});
	}

}
