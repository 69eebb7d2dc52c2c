/*
 * Drop-down title menu: init inflates popup_drop_title, fills its list with the task_title_spinner
 * strings through WorkTankDropTitleAdapter and adds it as a child of this layout. Row taps go to
 * the listener from setOnActionItemClickListener along with this menu, the row position and the
 * adapter's row id narrowed to int.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.WorkTankDropTitleAdapter;

import java.util.ArrayList;

public class DropTitleMenu extends LinearLayout {

	/**
	 * Context from the constructor, which init uses for resources and inflation.
	 */
	private Context context;

	public DropTitleMenu(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DropTitleMenu(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	public DropTitleMenu(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		this.context = context;
		init();
	}

	public interface DropTitleMenuItemClickListener {
		void onItemClick(DropTitleMenu source, int pos, int id);
	}

	private DropTitleMenuItemClickListener mItemClickListener;

	public void setOnActionItemClickListener(
			DropTitleMenuItemClickListener listener) {
		// Replaces any previous listener; with null, row taps are ignored.
		mItemClickListener = listener;
	}

	ArrayList<String> arr = new ArrayList<String>();

	private void init() {
		ArrayList<String> arr = new ArrayList<String>();
		// Copies the array entries in order, so list position i shows entry i of
		// task_title_spinner.
		for (int i = 0; i < context.getResources().getStringArray(
				R.array.task_title_spinner).length; i++) {
			arr.add(context.getResources().getStringArray(
					R.array.task_title_spinner)[i]);
		}
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_drop_title, null);
		ListView lv_module = (ListView) view.findViewById(R.id.lv_module);
		WorkTankDropTitleAdapter mAdapter = new WorkTankDropTitleAdapter(
				context, R.layout.popup_item, arr);
		lv_module.setAdapter(mAdapter);
		lv_module.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(DropTitleMenu.this, position, (int) id);
				}
			}
		});
		addView(view);
	}
}
