/*
 * Binds one reply row: an avatar from "pic", the "nickname", a yyyy-MM-dd date from "addtime" and
 * the "cont" text. Each of these is set only when its key is present in the row's HashMap.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.tools.Methods;
import com.cynodor.R;
import com.cynodor.customview.GlideCircleTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerDetailAdapter extends MyBaseAdapter<Map<String, Object>> {

	private Context context;

	public AnswerDetailAdapter(Context _context,
			List<Map<String, Object>> _list, int layoutResId) {
		super(_context, _list, layoutResId);

		context = _context;
	}

	@Override
	public void setItemData(
			MyBaseAdapter<Map<String, Object>>.ViewHolder viewholder, Object data) {
		ImageView ivHead = viewholder
				.getView(R.id.imageView_answer_detail_item_head);
		TextView tvName = viewholder
				.getView(R.id.textView_answer_detail_item_name);
		TextView tvTime = viewholder
				.getView(R.id.textView_answer_detail_item_time);
		TextView tvContent = viewholder
				.getView(R.id.textView_answer_detail_item_content);

		// Rows must be HashMap instances; any other Map type throws ClassCastException here.
		HashMap<String, Object> itemData = (HashMap<String, Object>) data;

		if (itemData.containsKey("pic")) {

			// The default head picture shows while the image loads and if the load fails;
			// centerCrop is applied along with the GlideCircleTransform passed to transform.
			Glide.with(context).load(itemData.get("pic").toString())
					.placeholder(R.drawable.default_head_pic)
					.error(R.drawable.default_head_pic).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new GlideCircleTransform(context)).into(ivHead);
		}

		if (itemData.containsKey("nickname")) {
			tvName.setText(itemData.get("nickname").toString());
		}

		if (itemData.containsKey("addtime")) {

			// When present, addtime must hold a number, since Long.valueOf throws on other text.
			String time = Methods.fomarttime(Long.valueOf(itemData
					.get("addtime").toString()), "yyyy-MM-dd");
			tvTime.setText(time);
		}

		if (itemData.containsKey("cont")) {

			tvContent.setText(itemData.get("cont").toString());
		}
	}

}
