/*
 * Adds a text header for pull-to-refresh and watches scrolling for load-more. dispatchTouchEvent
 * measures the drag from the down point: a downward drag of over 100 pixels while the first row is
 * visible shows a hint, and releasing past that mark calls onRefresh. onScroll calls onLoadMore
 * once when the last row shows and isloadmore is set. The loading flag then blocks further calls
 * until stopRefresh or onRefreshComplete clears it.
 */
package com.cynodor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with one header: pulled down at the top it asks for a refresh, and reaching its end while
 * isloadmore is set asks for the next page.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Set by the owning screen after each page; load-more runs only while this flag is on.
	 */
	public boolean isloadmore;
	private boolean loading;
	/**
	 * -1 means no touch is in progress.
	 */
	private float downY = -1;
	private TextView header;
	private IXListViewListener listener;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 10, 0, 10);
		header.setGravity(android.view.Gravity.CENTER);
		// The header counts as an item, which is why the load-more check needs more than one item
		// in total.
		addHeaderView(header, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 下拉刷新结束
	 */
	public void stopRefresh() {
		header.setText("");
		loading = false;
	}

	/**
	 * 加载更多结束
	 */
	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Y grows downward, so a move from 200 to 320 is a 120-pixel pull and passes the 100
			// mark.
			if (getFirstVisiblePosition() == 0 && downY >= 0 && ev.getY() - downY > 100) {
				header.setText("松开刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (getFirstVisiblePosition() == 0 && downY >= 0 && ev.getY() - downY > 100
					&& listener != null) {
				header.setText("正在刷新...");
				listener.onRefresh();
			}
			downY = -1;
			break;
		}
		// Events still go on to ListView, so normal scrolling is not affected.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (isloadmore && !loading && listener != null && totalItemCount > 1
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before the call so that scroll events arriving while the page loads do not ask
			// again.
			loading = true;
			listener.onLoadMore();
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
