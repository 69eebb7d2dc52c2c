/*
 * Adapts a list of ActionItem objects to a vertical drop-down menu, inflating one row per item
 * with its title and icon and reusing rows through a view holder stored as the tag. addItem skips
 * any item whose action id is already in the list. A separate map tracks selection by the string
 * form of each action id. getSelectedActionItemIds walks the current items and returns, in list
 * order, those marked true.
 */
package com.zalmevel.teams.custom.dropmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.londatiga.android.ActionItem;
import net.londatiga.android.ActionItemAdapter;

public class DropMenuActionItemAdapter extends BaseAdapter {

	String sActionItem = ActionItemAdapter.class.getSimpleName();
	/**
	 * The two-argument constructor replaces this with the list it receives, keeping that same
	 * reference.
	 */
	private ArrayList<ActionItem> mObjects = new ArrayList<ActionItem>();

	/**
	 * Keyed by tid strings. A key matches an item only if it equals that item's action id
	 * converted with + "".
	 */
	private HashMap<String, Boolean> isSelectedMap = new HashMap<String, Boolean>();
	private Context mContext;

	public DropMenuActionItemAdapter(Context c) {
		mContext = c;
	}

	public DropMenuActionItemAdapter(Context c, ArrayList<ActionItem> a) {
		this(c);
		mObjects = a;
	}

	public int getCount() {
		// Returns 0 if the constructor was given a null list.
		return (mObjects != null) ? mObjects.size() : 0;
	}

	public ActionItem getItem(int position) {
		return mObjects.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ActionItem it = getItem(position);
		int mLayoutId;
	
		mLayoutId = R.layout.action_item_vertical;

		ActionItemViewHolder cv = null;
		// A new row is inflated only when no recycled row is passed. The holder is stored as the
		// tag, so a recycled row skips the findViewById calls.
		if (convertView == null) {
			cv = new ActionItemViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(mLayoutId, null);

			cv.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			cv.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(cv);
		} else {
			cv = (ActionItemViewHolder) convertView.getTag();
		}

		if (it != null) {
			cv.titleView.setText(it.getTitle());
			cv.icon.setImageDrawable(it.getIcon());
		}

		return convertView;
	}

	public static class ActionItemViewHolder{
		TextView titleView;
		ImageView icon;
	}
	public void addItem(ActionItem object) {
		// Null items are ignored, as is any item whose action id is already present. No
		// notifyDataSetChanged is sent here, unlike clear.
		if (object != null && !isExist(object)) {
			mObjects.add(object);
		}
	}

	public void removeItem(ActionItem item) {
		// ArrayList.remove(Object) matches by equals, not by action id.
		mObjects.remove(item);
	}
	
	boolean isExist(ActionItem tag){
		boolean isExist = false;
		// Linear scan that stops at the first item with the same action id.
		for(ActionItem t : mObjects){
			if(tag.getActionId() == t.getActionId()){
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	public void setSelected(String tid,boolean isSelect) {
		isSelectedMap.put(tid, isSelect);
	}

	public boolean isSelected(String tid) {
		// A tid that was never set reads as false.
		boolean isSelected = false;
		if(isSelectedMap.get(tid) != null)
			isSelected = isSelectedMap.get(tid);
		return isSelected;
	}
	
	public ArrayList<String> getSelectedActionItemIds() {
		ArrayList<String> userIds = new ArrayList<String>();
		int size = mObjects.size();
		for (int i = 0; i < size; i++) {
			// the selection map is keyed by the id as a string
			String actionId = mObjects.get(i).getActionId() + "";
			// Entries that were never set, or set to false, are skipped. Selected ids that are not
			// in the current list are not returned.
			if (isSelectedMap.get(actionId) != null
					&& isSelectedMap.get(actionId)
							==true) {
				userIds.add(actionId);
			}
		}
		return userIds;
	}
	
	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}
}
