package com.zalmevel.teams.custom.daimajia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

/**
 * An expandable list adapter whose child rows hold a SwipeLayout; only one row is open at a time
 * (the item manager keeps the open state across recycled rows). Subclasses create the row
 * (generateView), bind it (fillValues) and name the SwipeLayout's id.
 */
public abstract class BaseSwipeExpandableListAdapter extends BaseExpandableListAdapter
		implements SwipeItemMangerImpl.SwipeAdapterInterface {

	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int groupPosition, int childPosition, ViewGroup parent);

	public abstract void fillValues(int groupPosition, int childPosition, View convertView);

	/**
	 * Child rows are made by generateView and bound by fillValues; the swipe state of a row is
	 * tracked under its child position (the position getSwipeLayoutResourceId receives).
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(groupPosition, childPosition, parent);
			mItemManger.initialize(view, childPosition);
		} else {
			mItemManger.updateConvertView(view, childPosition);
		}
		fillValues(groupPosition, childPosition, view);
		return view;
	}

	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	public void closeAllItems() {
		mItemManger.closeAllItems();
	}

	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}
}
