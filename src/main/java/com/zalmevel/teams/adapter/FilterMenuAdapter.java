/*
 * Backs a filter menu list in which each FilterMenuItem row shows a name, a description and a
 * trailing icon chosen by its icon type. Callers change rows in place through changeItem,
 * updateItem and clearAllDesc, and each of these refreshes the list.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.FilterMenuItem;

import java.util.List;

public class FilterMenuAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the caller; the methods below change its items directly.
	 */
	private List<FilterMenuItem> mList;

	public FilterMenuAdapter(Context context, List<FilterMenuItem> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Positions outside 0 to size minus 1 are ignored and the list is not refreshed.
	 */
	public void changeItem(int position, int iconType) {
		if (position < mList.size() && position >= 0) {
			FilterMenuItem item = mList.get(position);
			item.setIconType(iconType);
			mList.set(position, item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the first row whose id equals the item's id; when none matches, nothing is replaced
	 * but the list still refreshes.
	 */
	public void updateItem(FilterMenuItem item) {
		if (item == null) {
			return;
		}
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getId() == item.getId()) {
					mList.set(i, item);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets every row's description to an empty string, then refreshes.
	 */
	public void clearAllDesc() {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setDesc("");
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public FilterMenuItem getItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflated without a parent, so the layout root's own layout parameters are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_filter_menu_item, null);
		}
		FilterMenuItem item = getItem(position);
		TextView mTextView = (TextView) convertView
				.findViewById(R.id.tv_common_menu_text);
		TextView desc = (TextView) convertView.findViewById(R.id.tv_desc);
		ImageView nextImageView = (ImageView) convertView
				.findViewById(R.id.menu_next);
		// icon type 1: selected, 2: not selected, otherwise the "next" arrow
		if (item.getIconType() == 1) {
			nextImageView.setVisibility(View.VISIBLE);
			nextImageView.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.urge_selected));
		} else if (item.getIconType() == 2) {
			nextImageView.setVisibility(View.VISIBLE);
			nextImageView.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.urge_select_normal));
		} else {
			nextImageView.setVisibility(View.VISIBLE);
			nextImageView.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_menu_next_icon));
		}
		mTextView.setText(item.getName());
		desc.setText(item.getDesc());
		// The text color is set on every bind, so every row uses the same menu text color.
		mTextView.setTextColor(mContext.getResources().getColor(
				R.color.slide_menu_text_color));
		return convertView;
	}

}
