/*
 * Builds a vertical block holding a grid of menu items between thin spacer views. addItem binds
 * the items through a PopupViewAdapter. The adapter's button clicks are forwarded to one listener
 * registered from outside. refreshItem re-sorts the adapter's data and redraws it, while
 * refreshItemButton only redraws it.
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

public class MenuPopupView extends LinearLayout {
	private GridView gridview;
	private PopupViewAdapter mAdapter;
	/**
	 * Stays null until a listener is set, and clicks are dropped while it is null.
	 */
	private OnclickPopItemListener popItemListener;
	public interface OnclickPopItemListener{
		public void onClickPopItem(MenuProperty item);
	}
	public MenuPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuPopupView(Context context) {
		super(context);
		init();
	}
	
	public MenuPopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Passing null keeps the earlier listener, so this can't be used to unregister one.
	 */
	public void setOnPopItemListener(OnclickPopItemListener popItemListener){
		if(popItemListener != null){
			this.popItemListener = popItemListener;
		}
	}
	
	public void refreshItemButton(){
		// Refreshes the cells without sorting; this does nothing until addItem has created the
		// adapter.
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		// The parent this view is added to may replace these params.
		LayoutParams layparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layparam);
		setGravity(Gravity.CENTER);
		View view = new View(getContext());
		// The spacer heights are raw pixels (1 and 10), so they look thinner on denser screens.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
		addView(view);
		
		View view2 = new View(getContext());
		view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10));
		addView(view2);
		//添加gridview
		gridview = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.popupview_layout, null);
		addView(gridview);
		
		View view3 = new View(getContext());
		view3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10));
		addView(view3);
		
		View view4 = new View(getContext());
		view4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
		addView(view4);
	}
	
	/**
	 * Each call creates a new adapter that replaces the previous one and its items.
	 */
	public void addItem(ArrayList<MenuProperty> mps){
		mAdapter = new PopupViewAdapter(getContext(), mps);
		mAdapter.setOnItemButtonListener(listener);
		gridview.setAdapter(mAdapter);
	}
	
	public void refreshItem(){
		if(mAdapter != null){
			// Sorting happens before the notify, so the grid redraws in the new order.
			mAdapter.sort();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Field initialisers run before the constructor calls init, so this relay already exists when
	 * addItem attaches it.
	 */
	PopupViewAdapter.onItemButtonclickListener listener = new PopupViewAdapter.onItemButtonclickListener() {
		
		@Override
		public void onButtonclick(MenuProperty menuProperty) {
			if(popItemListener != null){
				popItemListener.onClickPopItem(menuProperty);
			}
		}	
	};
}
