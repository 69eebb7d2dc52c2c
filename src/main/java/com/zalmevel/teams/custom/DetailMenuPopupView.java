/*
 * Builds a white, vertical, centred panel in init: a 1 px divider, a 10 px spacer, a grid inflated
 * from popupview_layout, another spacer and another divider. addItem gives the grid a
 * PopupViewAdapter over the supplied items and wires the adapter's button callback to the internal
 * listener. That listener forwards the tapped MenuProperty to whatever setOnPopItemListener
 * stored. refreshItem sorts and redraws and refreshItemButton only redraws; both do nothing before
 * addItem.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.PopupViewAdapter;

import java.util.ArrayList;

public class DetailMenuPopupView extends LinearLayout {

	public interface OnclickPopItemListener {
		void onClickPopItem(MenuProperty popItem);
	}

	private OnclickPopItemListener popItemListener;
	private PopupViewAdapter mAdapter;
	private GridView gridview;

	public DetailMenuPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailMenuPopupView(Context context) {
		super(context);
		init();
	}

	public DetailMenuPopupView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnPopItemListener(OnclickPopItemListener listener) {
		// A null listener is ignored, so the previous one stays in place.
		if (listener != null) {
			popItemListener = listener;
		}
	}

	public void refreshItemButton() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void init() {
		this.setBackgroundResource(R.color.white);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
		// 分割线
		View line = new View(getContext());
		line.setBackgroundResource(R.color.list_divider);
		// LayoutParams sizes are pixels, so the dividers are 1 px high and the spacers 10 px at
		// any screen density.
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		addView(line);
		// 白
		View white = new View(getContext());
		white.setBackgroundResource(R.color.white);
		white.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 10));
		addView(white);
		// 布局内容
		gridview = (GridView) LayoutInflater.from(getContext()).inflate(
				R.layout.popupview_layout, null);
		addView(gridview);
		// 白
		white = new View(getContext());
		white.setBackgroundResource(R.color.white);
		white.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 10));
		addView(white);
		line = new View(getContext());
		line.setBackgroundResource(R.color.list_divider);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		addView(line);
	}

	public void addItem(ArrayList<MenuProperty> mps) {
		// Each call builds a new adapter, so items from an earlier call are no longer shown.
		mAdapter = new PopupViewAdapter(getContext(), mps);
		mAdapter.setOnItemButtonListener(listener);
		gridview.setAdapter(mAdapter);
	}
	
	public void refreshItem() {
		if (mAdapter!=null) {
			mAdapter.sort();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Set by the field initializer before init runs; clicks are forwarded only while a pop-item
	 * listener is set.
	 */
	PopupViewAdapter.onItemButtonclickListener listener = new PopupViewAdapter.onItemButtonclickListener() {
		@Override
		public void onButtonclick(MenuProperty p) {
			if (popItemListener != null) {
				popItemListener.onClickPopItem(p);
			}
		}
	};

}
