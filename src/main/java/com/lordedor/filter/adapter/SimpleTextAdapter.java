package com.lordedor.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordedor.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one-line choices of a filter panel: each item is shown by the text provideText gives
 * it, in a checkable text view.
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final List<T> mList = new ArrayList<>();

	public SimpleTextAdapter(List<T> list, Context context) {
		mContext = context;
		if (list != null) {
			mList.addAll(list);
		}
	}

	public void setList(List<T> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public abstract String provideText(T t);

	/** Lets a subclass style each row (padding, text size). */
	protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterCheckedTextView textView;
		if (convertView instanceof FilterCheckedTextView) {
			textView = (FilterCheckedTextView) convertView;
		} else {
			textView = new FilterCheckedTextView(mContext);
			initCheckedTextView(textView);
		}
		textView.setText(provideText(mList.get(position)));
		return textView;
	}
}
