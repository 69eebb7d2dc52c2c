package com.lordedor.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lordedor.filter.adapter.SimpleTextAdapter;
import com.lordedor.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * A filter panel with one list of choices, the current one checked; a tap checks another and
 * reports it.
 */
public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {

	private SimpleTextAdapter<T> mAdapter;
	private OnFilterItemClickListener<T, ?> mListener;

	public SingleListView(Context context) {
		super(context);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setDivider(null);
		setBackgroundColor(Color.WHITE);
		setOnItemClickListener(this);
	}

	public SingleListView<T> adapter(SimpleTextAdapter<T> adapter) {
		mAdapter = adapter;
		setAdapter(adapter);
		return this;
	}

	public SingleListView<T> onItemClick(OnFilterItemClickListener<T, ?> listener) {
		mListener = listener;
		return this;
	}

	public void setList(List<T> list, int checkedPosition) {
		mAdapter.setList(list);
		if (checkedPosition >= 0) {
			setItemChecked(checkedPosition, true);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter == null || mListener == null) {
			return;
		}
		T item = mAdapter.getItem(position);
		((OnFilterItemClickListener<T, Integer>) mListener).onItemClick(item, Integer.valueOf(position));
		mListener.onItemClick(item, position);
	}
}
