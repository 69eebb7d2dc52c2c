/*
 * Binds a list of strings to rows inflated from the layout resource given at construction, showing
 * each string in that row's tv_text view.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.util.ArrayList;

public class WorkTankDropTitleAdapter extends BaseAdapter {
	private ArrayList<String> mobjects = new ArrayList<>();
	private int resource;
	/**
	 * Selected position, -1 for none; it is set through setPressPostion.
	 */
	private int selection;
	private Context mContext;

	public WorkTankDropTitleAdapter(Context context, int resource,
			ArrayList<String> objects) {
		this.mobjects = objects;
		this.mContext = context;
		initParams(resource);
	}

	private void initParams(int resource) {
		this.resource = resource;
		this.selection = -1;
	}

	@Override
	public int getCount() {
		return this.mobjects.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mobjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String str = this.mobjects.get(position);

		if (convertView == null) {
			// New rows get a ViewHolder in their tag and recycled rows reuse it, so the layout
			// passed in must contain tv_text.
			convertView = LayoutInflater.from(this.mContext).inflate(
					this.resource, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setText(this.mobjects.get(position));

		return convertView;
	}

	/**
	 * Stores the position without refreshing the list.
	 */
	public void setPressPostion(int postion) {
		this.selection = postion;
	}

	class ViewHolder {
		TextView tv;
	}

}
