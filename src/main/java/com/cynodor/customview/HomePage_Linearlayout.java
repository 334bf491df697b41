/*
 * Builds a two-column grid of menu tiles inside this vertical layout on the first measure pass. It
 * adds one horizontal row per pair of tiles and sizes each tile's image from the screen width. It
 * loads a numbered drawable into each image and wires a click that either opens a content screen
 * or switches a tab in the host activity. After building, it sets isshow and calls the listener.
 * Count must be set before the first measure, and the host context must be MainActivity for the
 * tile that switches tabs.
 */
package com.cynodor.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.main.MainActivity;
import com.cynodor.R;
import com.cynodor.activity.Article;
import com.cynodor.activity.Live;
import com.cynodor.activity.Product;
import com.cynodor.activity.Sound;
import com.cynodor.activity.VideoMore;

import java.util.ArrayList;
import java.util.List;

public class HomePage_Linearlayout extends LinearLayout {

	private LinearLayout Mwapper;
	public boolean isshow = false;
	private View view;
	private List<View> list;
	private int screemwidth, screemheight;
	public int count = 6;
	private OnLinearToprefreshListsener onListsener;

	public HomePage_Linearlayout(Context context) {
		super(context);
	}

	public HomePage_Linearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screemwidth = outMetrics.widthPixels;
		screemheight = outMetrics.heightPixels;
		System.out.println();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		setOrientation(VERTICAL);
		if (!isshow) {
			list = new ArrayList<View>();
			// Rows are count divided by two, rounded up, and each row always gets two tiles. So 5
			// gives 3 rows and 6 tiles, and the default 6 gives 3 full rows.
			int colcount = count % 2 == 0 ? count / 2 : count / 2 + 1;
			for (int i = 0; i < colcount; i++) {
				LinearLayout layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 2; j++) {
					view = LinearLayout.inflate(getContext(), R.layout.homepage_menu, null);
					layout.addView(view);
					list.add(view);
					ImageView rImageView = (ImageView) view.findViewById(R.id.homepage_menu_img);
					// Each image is half the screen wide and a quarter of the width plus 15 pixels
					// tall; on a 1080-pixel-wide screen that is 540 by 285.
					rImageView.getLayoutParams().width = screemwidth / 2;
					rImageView.getLayoutParams().height = screemwidth / 4 + 15;
					TextView rTextView = (TextView) view.findViewById(R.id.homepage_menu_name);
					
					try {
						// Drawables are named "a" plus the 1-based cell number (a1, a2, …) in
						// package com.cynodor. An unknown name returns 0, so the image is left
						// empty. Exceptions are ignored.
						int rid = getResources().getIdentifier("a" + (i * 2 + j + 1), "drawable", "com.cynodor");
						if (rid > 0) {
							Glide.with(getContext()).load(rid).diskCacheStrategy(DiskCacheStrategy.NONE).into(rImageView);
						}
					} catch (Exception e) {
						
					}
					// Zero-based tile position, counted row by row: the second tile of the second
					// row (i 1, j 1) is 3. It is final so the click listener can capture it.
					final int index = i * 2 + j;
					rImageView.setOnClickListener(new OnClickListener() {
						// One Intent is made per tile and reused on every click of that tile.
						Intent intent = new Intent();
						@Override
						public void onClick(View v) {
							switch (index) {
							case 0:
								intent.setClass(getContext(), VideoMore.class);
								intent.putExtra("name", "专家谈养生");
								break;
							case 1:
								intent.setClass(getContext(), Live.class);
								intent.putExtra("name", "名医讲堂");
								break;
							case 2:
								// Instead of opening a screen, tile 2 switches the host activity's
								// tab and returns before startActivity is reached.
								MainActivity mActivity = (MainActivity)getContext();
								mActivity.changeitem(1);
								mActivity.change(false,true, false, false);
								return;
							case 3:
								intent.setClass(getContext(), Sound.class);
								intent.putExtra("name", "曲艺集锦");
								break;
							case 4:
								intent.setClass(getContext(), Article.class);
								intent.putExtra("name", "养生宝典");
								break;
							case 5:
								intent.setClass(getContext(), Product.class);
								intent.putExtra("name", "百宝名方");
								break;

							default:
								break;
							}
							getContext().startActivity(intent);
						}
					});
				}
				addView(layout);
			}
			setMeasuredDimension(widthMeasureSpec, expandSpec);
			isshow = true;
			if (onListsener != null) {
				onListsener.completerefresh();
			}
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnrefreshListsener(OnLinearToprefreshListsener onrefreshListsener) {
		onListsener = onrefreshListsener;
	}

	public interface OnLinearToprefreshListsener {
		public void completerefresh();
	}
}
