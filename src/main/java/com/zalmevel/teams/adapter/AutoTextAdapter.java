/*
 * Supplies autocomplete suggestions from a list of strings. The Filter copies the source list
 * under mLock and keeps the values whose lower-case form starts with the lower-case prefix, up to
 * maxMatch. publishResults then stores them in mObjects, which getCount, getItem and getView read.
 * Each row's delete icon removes its string from the shown list, from the cached user names
 * through CommonUtility, and from the source list. Until a filter has run, mObjects is null and
 * the list is empty.
 */
package com.zalmevel.teams.adapter;

import android.app.Activity;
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
import com.zalmevel.teams.common.CommonUtility;

import java.util.ArrayList;
import java.util.List;

public class AutoTextAdapter extends BaseAdapter implements Filterable{
	private Activity context = null;
	private ArrayFilter mFilter;
	/**
	 * Guards mOriginalValues, because Filter runs performFiltering on a worker thread while
	 * deletes happen on the UI thread.
	 */
	private final Object mLock = new Object();
	private ArrayList<String> mOriginalValues;
	private List<String> mObjects;
	private int maxMatch = 10;

	public AutoTextAdapter(Activity context, int maxMatch) {
		this.context = context;
		this.mOriginalValues = new ArrayList<String>();
		this.maxMatch=maxMatch;
	}

	public AutoTextAdapter(Activity context, ArrayList<String> list, int maxMatch) {
		this.context = context;
		// The list is stored, not copied, so deletes also remove entries from the caller's list.
		this.mOriginalValues = list;
		this.maxMatch=maxMatch;
	}

	@Override
	public Filter getFilter() {
		// Made on first use and then reused for every call.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}
	@Override
	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		if (mObjects != null) {
			return mObjects.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {

			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.view_auto_email, parent, false);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_auto_email);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_delete_username);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// mObjects is non-null here, because getView is only asked for positions below getCount,
		// which is 0 while mObjects is null.
		holder.tv.setText(mObjects.get(position));
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time, then takes the first equal string
				// out of the source list.
				String toRemove = mObjects.remove(position);
				CommonUtility.removeCacheUserName(context, toRemove);
				synchronized (mLock) {
					mOriginalValues.remove(toRemove);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
		
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
	
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// An empty prefix returns the whole source list and ignores maxMatch.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					ArrayList<String> list = new ArrayList<String>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();

				final ArrayList<String> values;
				synchronized (mLock) {
					values = new ArrayList<String>(mOriginalValues);
				}
				final int count = values.size();

				final ArrayList<String> newValues = new ArrayList<String>(count);

				for (int i = 0; i < count; i++) {
					final String value = values.get(i);
					final String valueText = value.toLowerCase();

					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					}
					// Stops as soon as maxMatch values have matched; with maxMatch 10 the loop
					// ends at the tenth match, and 0 or less means no limit.
					if (maxMatch > 0 && newValues.size() > maxMatch - 1)
						break;
				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			mObjects = (List<String>) results.values;
			// An empty result invalidates the data set instead of just refreshing it.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
