/*
 * Lists form entries by description and filters them with a case-insensitive search on that text.
 * Two lists are kept: recentChats is the full set that the filter searches, and mObjects is what
 * getCount and getView show. Both start as the same list from the constructor, and a filter
 * replaces mObjects with a new list. addItem, removeItem and getSelectedUserIds work against these
 * two lists and a selection map keyed by entry id.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.FormInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FormInfoAdapter extends BaseAdapter implements Filterable{
	private Context mContext;
	// 数据集合
	private ArrayList<FormInfo> mObjects = new ArrayList<FormInfo>();
	/**
	 * Full, unfiltered list; the filter and getSelectedUserIds read this one.
	 */
	private ArrayList<FormInfo> recentChats = new ArrayList<FormInfo>();

	public static class ViewHolder {
		TextView userNameView;
		ImageView userIconView;
		CustomCheckBox checkBox;
		public TextView catalog;

		public CustomCheckBox getCheckBox() {
			return checkBox;
		}
	}

	private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	private boolean isSearched = false;
	HashMap<String, Integer> alphaIndexer;
	String[] sections;

	public FormInfoAdapter(Context context, ArrayList<FormInfo> chats) {
		this(context);
		mObjects = chats;
		recentChats = chats;
		sort();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public FormInfo getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final FormInfo item = getItem(position);
		// Rows are recycled through a ViewHolder stored as the view's tag, so each row's child
		// views are looked up only once.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_selectable, null);

			holder.userNameView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.userIconView = (ImageView) convertView
					.findViewById(R.id.iv_icon);

			holder.checkBox = (CustomCheckBox) convertView
					.findViewById(R.id.cb_selecter);
			// The check box does not take clicks itself.
			holder.checkBox.setClickable(false);
			holder.catalog = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (item != null) {
			holder.userIconView.setImageResource(R.drawable.ic_group);

			if (isSearched) {
				holder.catalog.setVisibility(View.GONE);
			}
			holder.userNameView.setText(item.getDescription());
			// The check box and icon are hidden for every item, so rows show the description and,
			// outside a search, the catalog view.
			holder.checkBox.setVisibility(View.GONE);
			holder.userIconView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public FormInfoAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Duplicates are detected by id against the shown list only. While both fields point at one
	 * list, a single add is enough; after a filter, the entry is also added to the full list.
	 */
	public void addItem(FormInfo chat) {
		if (chat != null && !isExist(chat)) {
			mObjects.add(chat);
			if (recentChats != mObjects) {
				recentChats.add(chat);
			}
			sort();
		}
	}
	
	public void removeItem(FormInfo chat) {
		mObjects.remove(chat);
		recentChats.remove(chat);
	} 

	/**
	 * Ids are compared by calling equals on the given entry's id, so chat.getId() must not be
	 * null.
	 */
	boolean isExist(FormInfo chat) {
		for (FormInfo c : mObjects) {
			if (chat.getId().equals(c.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the shown list is emptied; while it is the same object as recentChats, the full list
	 * empties too.
	 */
	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}

	/**
	 * Walks the full list, not the filtered one, and keeps ids whose selectedMap entry is true;
	 * missing or false entries are skipped.
	 */
	public ArrayList<String> getSelectedUserIds() {
		ArrayList<String> selectedUsers = new ArrayList<String>();
		int size = recentChats.size();
		for (int i = 0; i < size; i++) {
			if (null != selectedMap.get(recentChats.get(i).getId())
					&& selectedMap.get(recentChats.get(i).getId())) {
				selectedUsers.add(recentChats.get(i).getId());
			}
		}
		return selectedUsers;
	}

	/**
	 * Does no reordering; it only invalidates the attached views.
	 */
	public void sort() {
		this.notifyDataSetInvalidated();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Swaps in the list built by performFiltering; recentChats is not changed.
				mObjects = (ArrayList<FormInfo>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				ArrayList<FormInfo> list = new ArrayList<FormInfo>();
				// Example: "Sa" becomes "sa", and the description "Sales Report" lowercases to
				// "sales report", where "sa" is found at index 0, so the entry is kept.
				constraint = constraint == null ? null : constraint.toString().toLowerCase();
				if (constraint != null && constraint.length() != 0) {
					if (recentChats != null && recentChats.size() > 0) {
						for (FormInfo chat : recentChats) {
							if (chat.getDescription().toLowerCase()
									.indexOf(constraint.toString()) > -1) {
								list.add(chat);
							}
						}
					}
					filterResults.count = list.size();
					filterResults.values = list;
					isSearched = true;
				} else {
					// A null or empty query restores a copy of the full list, so from then on
					// mObjects and recentChats are separate objects.
					list = new ArrayList<FormInfo>(recentChats);
					filterResults.values = list;
					filterResults.count = list.size();
					isSearched = false;
				}
				return filterResults;
			}
		};
	}
	
}
