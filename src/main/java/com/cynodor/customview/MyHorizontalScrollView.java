/*
 * Fills a horizontal scroller with a row of item views inflated from the homepage_recommendexport
 * layout on its first measure. That pass appends count copies to its first child, sets ishow and
 * calls the registered listener. Later passes only measure, so count and the listener must be in
 * place beforehand.
 */
package com.cynodor.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHorizontalScrollView extends HorizontalScrollView {
	public LinearLayout Mwapper;
	private List<View> list;
	private int length;
	private View view;
	public boolean ishow = false;
	private int screemwidth;
	public int count;
	public List<Map<String, Object>> experts;
	public String id = "userid";
	public String userphoto = "userphoto";
	public String username = "username";
	public String usertype = "usertype";
	private OnrefreshListsener onListsener;
	private int count_num;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.herizonhalscrollview);
		// Reads the style's first integer attribute, which defaults to 1 when absent. Only this
		// two-argument constructor reads it and the screen width; the other constructors leave
		// both at zero.
		count_num = types.getInteger(0, 1);
		types.recycle();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screemwidth = outMetrics.widthPixels;

	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// Prints the bounds the parent assigned, as left:top:right:bottom.
		System.out.println(l + ":" + t + ":" + r + ":" + b);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Mwapper = (LinearLayout) getChildAt(0);
		// AT_MOST with a very large size lets the content take its full height rather than the
		// parent's limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		if (!ishow) {
			list = new ArrayList<View>();
			if (count > 4) {
				length = 10;
			}
			for (int i = 0; i < count; i++) {
				view = LinearLayout.inflate(getContext(), R.layout.homepage_recommendexport, null);
				list.add(view);
			}
			for (int i = 0; i < count; i++) {
				Mwapper.addView(list.get(i));
			}
			// Marks the items as built. Setting it back to false adds another count items after
			// the existing ones.
			ishow = true;
			if (onListsener != null) {
				onListsener.completerefresh();
			}
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnrefreshListsener(OnrefreshListsener onrefreshListsener) {
		onListsener = onrefreshListsener;
	}

	public interface OnrefreshListsener {
		public void completerefresh();
	}
}
