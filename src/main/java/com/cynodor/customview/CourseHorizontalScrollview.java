/*
 * Fills a horizontal scroller with a row of identical course item views the first time it is
 * measured. On that pass it inflates count copies of the item layout and appends them to its first
 * child. It then sets ishow and calls the registered listener. Count and any listener must be set
 * before the first measure, and later passes only measure.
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

public class CourseHorizontalScrollview extends HorizontalScrollView {
	public LinearLayout Mwapper;
	private ArrayList<View> list;
	private int length;
	private View view;
	/**
	 * Set once the items exist. Clearing it makes the next measure append another count items
	 * after the old ones, because the container is never emptied.
	 */
	public boolean ishow;
	private int screemwidth;
	public int count;
	public List<Map<String, Object>> data;
	public int showsection;
	private OnrefreshListsenerCourse onListsener;
	private int count_num;
	public CourseHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.herizonhalscrollview);
		count_num = types.getInteger(0, 0);
		types.recycle();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screemwidth = outMetrics.widthPixels;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Mwapper = (LinearLayout) getChildAt(0);
		// Measuring height as AT_MOST a very large size lets the content take the height it asks
		// for, not the parent's limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		if (!ishow) {
			list = new ArrayList<View>();
			if (count > 6) {
				length = 10;
			}
			for (int i = 0; i < count; i++) {
				view = LinearLayout.inflate(getContext(), R.layout.course_horizonlscrollvview_mode,null);
				list.add(view);
			}
			for (int i = 0; i < count; i++) {
				Mwapper.addView(list.get(i));
			}
			ishow = true;
			if(onListsener!=null){
				onListsener.completerefresh();
			}
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	public void setOnrefreshListsenerCourse(OnrefreshListsenerCourse onrefreshListsener) {
        onListsener=onrefreshListsener;
    }
	public interface OnrefreshListsenerCourse
    {
        public void completerefresh();
    }
}
