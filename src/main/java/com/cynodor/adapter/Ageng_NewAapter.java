/*
 * Lists article, video or audio records from a list of maps, one row per map, using the
 * videomore_mode layout. getView reuses a recycled row's Holder, loads the "pic" image with Glide,
 * fills in the title, intro, read count and "uptime" date, and sets a fresh click listener on the
 * row. The type given at construction picks the screen a click opens, and each branch copies the
 * row's fields into intent extras. For video and audio, a missing or empty media value shows a
 * toast instead of opening the screen. Every row needs non-null pic, title, intr, readnum and
 * uptime values, since each is read with toString.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.tools.Methods;
import com.old.tools.MyToast;
import com.cynodor.R;
import com.cynodor.activity.ArticleDetails;
import com.cynodor.activity.PlayVideo;
import com.cynodor.activity.SoundDetails;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Ageng_NewAapter extends BaseAdapter {
	/**
	 * Rows shown as given; getCount follows this list's size, and clicks index into it by
	 * position.
	 */
	private List<Map<String, Object>> data;
	private Context context;
	/**
	 * 1 opens the video player and 2 the audio details screen.
	 */
	private int type; // 0 为文章

	public Ageng_NewAapter(List<Map<String, Object>> data, Context context,
			int type) {
		super();
		this.data = data;
		this.context = context;
		this.type = type;
	}

	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final because the row's click listener reads it later; the listener is replaced
	 * on every bind, so a recycled row opens the item it now shows.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This new Holder is replaced by the tagged one when the row is recycled; only a freshly
		// inflated row keeps it.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,
					R.layout.videomore_mode, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.articleM_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.articleM_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.articleM_content);
			holder.watchnum = (TextView) convertView
					.findViewById(R.id.articleM_Looknum);
			holder.uptime = (TextView) convertView
					.findViewById(R.id.articleM_loadingtime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Glide.with(context).load(data.get(position).get("pic").toString())
				.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(holder.img);
		holder.title.setText(data.get(position).get("title").toString());
		holder.content.setText(data.get(position).get("intr").toString());
		holder.watchnum.setText(data.get(position).get("readnum").toString());
		// uptime is parsed with Long.valueOf before it is formatted as yyyy-MM-dd, so a
		// non-numeric value throws NumberFormatException.
		String time = Methods.fomarttime(Long.valueOf(data.get(position)
				.get("uptime").toString()), "yyyy-MM-dd");
		holder.uptime.setText(time);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Articles pass title, readnum, uptime, content and id with no check before
				// navigating; they carry no intro or picture.
				if (type == 0) {
					intent.setClass(context, ArticleDetails.class);
					intent.putExtra("title", data.get(position).get("title")
							.toString());
					intent.putExtra("readnum", data.get(position).get("readnum")
							.toString());
					intent.putExtra("uptime", data.get(position).get("uptime")
							.toString());
					intent.putExtra("content", data.get(position).get("content")
							.toString());
					intent.putExtra("id", data.get(position).get("id")
							.toString());
				}else if (type==1) {
					intent.setClass(context, PlayVideo.class);
					// Without a "video" key, as with an empty one, a toast shows and this screen stays.
					if (data.get(position).containsKey("video")) {
						String vs = data.get(position).get("video")
								.toString();
						if (Methods.stringJudge(vs)) {
							intent.putExtra("video", vs);
							intent.putExtra("title", data.get(position).get("title")
									.toString());
							intent.putExtra("intr", data.get(position).get("intr").toString());
							intent.putExtra("readnum", data.get(position).get("readnum")
									.toString());
							intent.putExtra("uptime", data.get(position).get("uptime")
									.toString());
							intent.putExtra("content", data.get(position).get("content").toString());
							intent.putExtra("pic", data.get(position).get("pic").toString());
							intent.putExtra("id", data.get(position).get("id")
									.toString());
						}else {
							MyToast.showToast(context, "数据维护中...", Toast.LENGTH_SHORT);
							return;
						}
					
					} else {
						MyToast.showToast(context, "数据维护中...", Toast.LENGTH_SHORT);
						return;
					}
				}else if (type==2) {
					intent.setClass(context, SoundDetails.class);
					// For audio, the extras are filled first. An empty or missing audio value still
					// stops with a toast before navigation.
					String av=Objects.toString(data.get(position).get("audio"), "");
					intent.putExtra("audio", av);
					intent.putExtra("title", data.get(position).get("title")
							.toString());
					intent.putExtra("intr", data.get(position).get("intr").toString());
					intent.putExtra("readnum", data.get(position).get("readnum")
							.toString());
					intent.putExtra("uptime", data.get(position).get("uptime")
							.toString());
					intent.putExtra("content", data.get(position).get("content").toString());
					intent.putExtra("pic", data.get(position).get("pic").toString());
					intent.putExtra("id", data.get(position).get("id").toString());
					if (!Methods.stringJudge(av)) {
						MyToast.showToast(context, "数据维护中...", Toast.LENGTH_SHORT);
						return;
					}
				}
				// Reached only when no branch above returned early.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Cached view references, stored as the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	private class Holder {
		ImageView img;
		TextView title;
		TextView content;
		TextView watchnum;
		TextView uptime;
	}

}
