/*
 * Shows a list of Stage names, one text row each, and lets callers remove or insert stages by
 * position, with each change refreshing the list. resetOrder writes each stage's position back as
 * its sort value.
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
import com.zalmevel.teams.model.Stage;

import java.util.List;

public class TargetTaskAdapter extends BaseAdapter {
	private Context context;

	List<Stage> items;



	public TargetTaskAdapter(Context context, List<Stage> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	/**
	 * Returns null when no list is held.
	 */
	@Override
	public Object getItem(int position) {
		if (items == null)
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (items == null)
			return 0;
		return position;
	}
	/**
	 * Mutates the list passed to the constructor, which getStages also returns.
	 */
	public void remove(int position){
		this.items.remove(position);
		notifyDataSetChanged();
	}

	public void insert(Stage stage,int position){
		this.items.add(position, stage);
		notifyDataSetChanged();
	}
	static class ViewHolder {
		ImageView drag_item_image;
		TextView drag_item_title_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Stage info = (Stage) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; a recycled view reuses its tagged holder instead.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_target_task, null);
			holder.drag_item_image = (ImageView) convertView.findViewById(R.id.drag_item_image);
			holder.drag_item_title_tv = (TextView) convertView.findViewById(R.id.drag_item_title_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.drag_item_title_tv.setText(info.getName());

		return convertView;
	}

	public List<Stage> getStages(){
		return items;
	}

	/**
	 * Renumbers sort values from 1 in the current list order. For example, stages A, B, C after
	 * moving C to the front get C=1, A=2, B=3.
	 */
	public void resetOrder(){
		for (int i = 0 ; i < items.size();i++){
			Stage stage = items.get(i);
			stage.setSort(i+1);
			items.set(i,stage);
		}
		notifyDataSetChanged();
	}

}
