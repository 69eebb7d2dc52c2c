package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.mc.McModule;

import java.util.ArrayList;

public class PopupAdapter extends BaseAdapter {
	private ArrayList<McModule> mobjects = new ArrayList<McModule>();
	private Context mContext;
	private int resource;
	private int selection;

	public PopupAdapter(Context context, int resource, ArrayList<McModule> objects) {
		mobjects = objects;
		mContext = context;
		initParams(resource);
	}

	private void initParams(int resource) {
		this.resource = resource;
		// -1 means no row is highlighted, because list positions start at 0.
		selection = -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cv = convertView;
		ViewHolder holder;

		McModule module = mobjects.get(position);

		if (cv == null) {
			cv = LayoutInflater.from(mContext).inflate(resource, null);
			holder = new ViewHolder();
			holder.tv = (TextView) cv.findViewById(R.id.tv_text);
			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}

		holder.tv.setText(module.getModuleName());
		// Both branches set the color because a recycled row keeps the color of the row it last
		// showed.
		if (position == selection) {
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.common_title_background));
		} else {
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}

		return cv;

	}

	/**
	 * Only stores the index. Rows switch color the next time getView binds them.
	 */
	public void setPressPostion(int i) {
		selection = i;
	}

	public int getCount() {
		return mobjects.size();
	}

	public Object getItem(int arg0) {
		return mobjects.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView tv;
	}
}
