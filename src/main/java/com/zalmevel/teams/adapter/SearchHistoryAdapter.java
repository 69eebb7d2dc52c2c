/*
 * Keeps an in-memory list of search history entries ordered newest first by creation time, and
 * binds each entry's text to a list row. Every change to the list ends in notifyDataSetChanged,
 * either directly or through sort, so the attached list redraws after each change.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 更新历史记录列表显示
 */
public class SearchHistoryAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class UserViewHolder {
	    public TextView titleView;
		public ImageView iconView;
		public RelativeLayout layout;
	}
	private ArrayList<SearchHistory> mObjects = new ArrayList<SearchHistory>();
	private Context mContext;

	public SearchHistoryAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public SearchHistory getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;
		SearchHistory searchHistory = getItem(position);
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder attached; otherwise the holder stored earlier is reused.
		if (convertView == null) {
			holder = new UserViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_searchhistory, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iconView =(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		if (searchHistory != null) {
		    holder.titleView.setText(searchHistory.getText());
		}
		return convertView;
	}

	/**
	 * 添加历史记录搜索
	 * @param item
	 */
	public void addItem(SearchHistory item) {
		// Null items and items equal to one already held (by SearchHistory.equals) are ignored; an
		// accepted item is placed by sort, which also notifies.
		if (item != null && !mObjects.contains(item)) {
			mObjects.add(item);
			sort();
		}
	}

	public void addItems(ArrayList<SearchHistory> items) {
		// Replaces the whole list; passing null leaves it empty but still notifies.
		mObjects.clear();
		if (items != null) {
			mObjects.addAll(items);
			sort();
		}
		notifyDataSetChanged();
	}

	public void removeItem(SearchHistory item) {
		mObjects.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * 清空记录
	 */
	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}

	/**
	 * 排序
	 */
	public void sort() {
		Collections.sort(mObjects, new Comparator<SearchHistory>() {

			@Override
			public int compare(SearchHistory lhs, SearchHistory rhs) {
				// Orders by createTime descending: with entries at 100 and 200, rhs 200 > lhs 100
				// returns 1, so the 200 entry comes first.
				return rhs.getCreateTime() > lhs.getCreateTime() ? 1
						: (rhs.getCreateTime() < lhs.getCreateTime() ? -1 : 0);
			}
		});
		notifyDataSetChanged();
	}
}
