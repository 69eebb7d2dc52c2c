/*
 * A grid adapter that shows EmployeeInfo entries as an avatar and name from list_item_user_icon.
 * Its list changes through addItem, removeItem, addItems and clear. Only addItems calls
 * notifyDataSetChanged, so callers of the other three must refresh the view themselves.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OptionList;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends BaseAdapter {
	private OptionList mOptionList;
	private List<String> mTagsList = new ArrayList<String>();
	private Context mContext;
	private int mOptionListLength = 0;
	private int mTagListLength = 0;
	private ArrayList<OptionList> mOptionLists = new ArrayList<OptionList>();
	private List<EmployeeInfo> objects = new ArrayList<EmployeeInfo>();
    private MembersItemClickListener listener;
	public ImageViewAdapter(Context mContext) {
		this.mContext = mContext;
	}
	public void setMembersItemClickListener(MembersItemClickListener listener) {
	    this.listener = listener;
	}

	public interface MembersItemClickListener {
		void onCardInfoClick(EmployeeInfo employeeInfo);
		void onOptionClick(OptionList mOptionList);
	}

	/**
	 * Matches by id with equals, so an item whose id is null throws instead of returning false.
	 */
	private boolean isExist(EmployeeInfo item) {
		for (EmployeeInfo ei : objects) {
			if (item.getId().equals(ei.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Null items are skipped, and duplicates are not checked.
	 */
	public void addItem(EmployeeInfo item) {
		if (item != null) {
			objects.add(item);
		}
	}

	public void removeItem(EmployeeInfo item) {
		if (item != null) {
			// Removal relies on EmployeeInfo.equals and removes only the first match.
			objects.remove(item);
		}
	}

	/**
	 * Keeps the caller's list by reference, so later addItem, removeItem and clear calls change
	 * that list.
	 */
	public void addItems(ArrayList<EmployeeInfo> users) {
		this.objects = users;
		notifyDataSetChanged();
	}

	public void clear() {
		objects.clear();
	}

	public List<EmployeeInfo> getItems() {
		return objects;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public EmployeeInfo getItem(int position) {
		// Returns null for an empty list instead of throwing; an out-of-range position on a
		// non-empty list still throws.
		if (null == objects || objects.size() < 1) {
			return null;
		}
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_icon, null);
			viewHolder.ivIcon = (FrescoView) convertView.findViewById(R.id.icon);
			viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final EmployeeInfo employeeInfo = objects.get(position);
		viewHolder.txt_name.setText(employeeInfo.getName());
		// Loads the avatar from the employee record through FrescoView's helper.
		FrescoView.displayUserAvatarP4(viewHolder.ivIcon,employeeInfo);
		return convertView;
	}

	static final class ViewHolder {
		FrescoView ivIcon;
		TextView txt_name;
	}
}
