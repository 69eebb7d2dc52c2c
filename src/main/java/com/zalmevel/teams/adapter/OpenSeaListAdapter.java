/*
 * Shows a list of OpenSea entries by name, over the list given to the constructor, which the
 * adapter never changes. Each row inflates a single-text layout once and reuses its cached
 * TextView.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.OpenSea;

import java.util.ArrayList;

public class OpenSeaListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Can be null, in which case the list shows no rows.
	 */
	private final ArrayList<OpenSea> mList;

	public OpenSeaListAdapter(Context context, ArrayList<OpenSea> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflating with the parent but without attaching lets the parent's layout params
			// apply to the row.
			convertView = inflater.inflate(R.layout.open_sea_list_item, parent,
					false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinds the name on every call, since recycled rows still hold an earlier item's text.
		if (mList != null) {
			OpenSea openSea = mList.get(position);
			holder.tvName.setText(openSea.getName());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
