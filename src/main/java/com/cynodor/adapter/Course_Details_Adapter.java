/*
 * Supplies one list row, inflated from course_details_mode, made of four tile frames. The first
 * time the row is built, the frames are collected into fls and each gets a click listener that
 * opens PlayVideo with no extras. The holder is then stored as the row's tag. When the list hands
 * the row back for reuse, getView returns it unchanged, keeping the listeners set earlier.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynodor.R;
import com.cynodor.activity.PlayVideo;

import java.util.List;
import java.util.Map;

public class Course_Details_Adapter extends BaseAdapter {
	private Context context;
	private ImageView[] imgs;
	private TextView[] bgnums,bgttitles,bgcontents,bgtypes,bgauthers;
	private FrameLayout[] fls;
	private List<Map<String, Object>> weiwodata;
	public Course_Details_Adapter(Context context,List<Map<String, Object>> weiwodata) {
		super();
		this.context = context;
		this.weiwodata=weiwodata;
		
	}

	@Override
	public int getCount() {
		// getCount is one, so getView is asked only for position 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new Holder is built on each call but replaced by the tagged one when the row is
		// reused.
		Holder holder = new Holder();
		if (view == null) {
			view = LinearLayout.inflate(context, R.layout.course_details_mode,
					null);
			holder.couse_details_fragment1 = (FrameLayout) view
					.findViewById(R.id.couse_details_fragment1);
			holder.couse_details_fragment2 = (FrameLayout) view
					.findViewById(R.id.couse_details_fragment2);
			holder.couse_details_fragment3 = (FrameLayout) view
					.findViewById(R.id.couse_details_fragment3);
			holder.couse_details_fragment4 = (FrameLayout) view
					.findViewById(R.id.couse_details_fragment4);

			// The four frames are gathered into an array so that one loop can give each the same
			// listener.
			fls = new FrameLayout[]{holder.couse_details_fragment1, holder.couse_details_fragment2, holder.couse_details_fragment3, holder.couse_details_fragment4};
			for (FrameLayout fra : fls) {
				fra.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The intent names only the target class; no record fields are passed to
						// the player.
						Intent intent = new Intent(context, PlayVideo.class);
						context.startActivity(intent);
					}
				});
			
			}

			// Tagging the holder lets a reused row skip the lookups and listener setup above.
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// The row is returned as inflated, and getView sets no text or image on it.
		return view;
	}

	/**
	 * Holds view references for the row; getView fills in only its four tile frames.
	 */
	private class Holder {
		private ImageView couse_details_img1;
		private TextView couse_details_ttitle1;
		private TextView couse_details_content1;
		private TextView couse_details_tyep1;
		private TextView couse_details_auther1;

		private ImageView couse_details_img2;
		private TextView couse_details_ttitle2;
		private TextView couse_details_content2;
		private TextView couse_details_tyep2;
		private TextView couse_details_auther2;
		
		private ImageView couse_details_img3;
		private TextView couse_details_ttitle3;
		private TextView couse_details_content3;
		private TextView couse_details_tyep3;
		private TextView couse_details_auther3;
		
		private ImageView couse_details_img4;
		private TextView couse_details_ttitle4;
		private TextView couse_details_content4;
		private TextView couse_details_tyep4;
		private TextView couse_details_auther4;
		
		private FrameLayout couse_details_fragment1,couse_details_fragment2,couse_details_fragment3,couse_details_fragment4;
		private TextView couse_details_num1,couse_details_num2,couse_details_num3,couse_details_num4;
		private FrameLayout couse_details_bgfragment;
		private TextView couse_details_title;
		private LinearLayout couse_details_more;
		
		
		private ImageView couse_details_bgimg;
		private TextView couse_details_bgnum;
		private TextView couse_details_bgttitle;
		private TextView couse_details_bgcontent;
		private TextView couse_details_bgtype;
		private TextView couse_details_bgauther;
	}
}
