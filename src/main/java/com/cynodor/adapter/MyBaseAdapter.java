/*
 * Base for adapters whose rows all come from one layout. getView inflates a new row or reuses a
 * recycled one, takes its ViewHolder from the tag, and passes the item to setItemData. When a
 * MyAdapterItemOnClick is registered, it also sets a listener that reports the row's position.
 * Subclasses bind rows in the two-argument setItemData, or override the three-argument one to see
 * the position too. A null list counts as empty.
 */
package com.cynodor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows inflated from one layout; subclasses bind each row in setItemData.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private Context context;
	/**
	 * Protected so subclasses can read rows and, as TalkAdapter does, swap in a new list.
	 */
	protected List<T> list;
	private int layoutResId;
	private MyAdapterItemOnClick onItemClick;

	public MyBaseAdapter(Context context, List<T> list, int layoutResId) {
		this.context = context;
		this.list = list;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			holder = new ViewHolder(convertView);
			// The tag keeps the holder so a reused row skips fresh view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setItemData(holder, list.get(position), position);
		if (onItemClick != null) {
			// A new listener is set on every bind because a recycled view may now show a different
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick.onItemClick(position);
				}
			});
		}
		return convertView;
	}

	public abstract void setItemData(ViewHolder viewholder, Object data);

	public void setItemData(ViewHolder viewholder, Object data, int position) {
		setItemData(viewholder, data);
	}

	public void setOnItemClick(MyAdapterItemOnClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public interface MyAdapterItemOnClick {
		void onItemClick(int position);
	}

	public class ViewHolder {
		private View convertView;
		private SparseArray<View> views = new SparseArray<View>();

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		/**
		 * Each id is looked up once per row and then cached; an id that is not found caches null
		 * and is searched again on the next call.
		 */
		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int id) {
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return (V) view;
		}
	}
}
