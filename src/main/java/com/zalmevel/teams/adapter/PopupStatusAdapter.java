/*
 * Backs a popup list of FilterStatusMenu.Status choices with one text row per entry. Recycled rows
 * are reused through a holder stored as the view's tag. setPressPostion records one position, and
 * getView paints that row with the title background color and all others black. The all entry is
 * labeled from a string resource, and every other entry uses its display name.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.FilterStatusMenu;

import java.util.ArrayList;

/**
 * 筛选工作流状态列表的选项
 */
public class PopupStatusAdapter extends BaseAdapter {

	/**
	 * The constructor overwrites this with the caller's list and keeps that same list.
	 */
	private ArrayList<FilterStatusMenu.Status> mobjects = new ArrayList<FilterStatusMenu.Status>();

	private Context mContext;
	private int resource;
	private int selection;

	public PopupStatusAdapter(Context context, int res,
			ArrayList<FilterStatusMenu.Status> objs) {
		mobjects = objs;
		mContext = context;

		initParams(res);
	}

	private void initParams(int res) {
		resource = res;
		// Starting at -1 means no row matches, so nothing is highlighted at first.
		selection = -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FilterStatusMenu.Status item = mobjects
				.get(position);

		ViewHolder holder;

		if (convertView == null) {
			// Only new rows are inflated. The holder is attached as a tag so recycled rows skip
			// the view lookup.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);

			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item == FilterStatusMenu.Status.all) {
			holder.tv
					.setText(R.string.str_all_info);
		} else {
			holder.tv.setText(item.getDisplayName());
		}

		// Each branch sets a color explicitly, which clears any highlight a recycled row carried
		// from another position.
		if (position == selection) {
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.common_title_background));
		} else {
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}

		return convertView;
	}

	/**
	 * 设置按下效果
	 * 
	 * @param index
	 */
	public void setPressPostion(int index) {
		// Only the index is saved. Visible rows show the change only after the list redraws them.
		this.selection = index;
	}

	class ViewHolder {
		TextView tv;
	}

	@Override
	public int getCount() {
		return mobjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mobjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id because the entries carry no id of their own.
		return position;
	}
}
