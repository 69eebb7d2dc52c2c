/*
 * Backs a popup list of FilterDealStatusMenu.DealStatus choices, one text row per entry, and
 * reuses recycled rows through a holder stored as the view's tag. The caller marks one position
 * with setPressPostion, and getView then colors that row with the title background color and every
 * other row black. The all entry shows a fixed string resource instead of its display name.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.FilterDealStatusMenu;

import java.util.ArrayList;

/**
 * 筛选工作流状态列表的选项
 */
public class PopupDealStatusAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the list it is given and keeps that same list, so
	 * positions index straight into the caller's list.
	 */
	private ArrayList<FilterDealStatusMenu.DealStatus> mobjects = new ArrayList<FilterDealStatusMenu.DealStatus>();

	private Context mContext;
	private int resource;
	private int selection;

	public PopupDealStatusAdapter(Context context, int res,
			ArrayList<FilterDealStatusMenu.DealStatus> objs) {
		mobjects = objs;
		mContext = context;

		initParams(res);
	}

	private void initParams(int res) {
		resource = res;
		// -1 matches no position, so no row is highlighted until setPressPostion is called.
		selection = -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FilterDealStatusMenu.DealStatus item = mobjects
				.get(position);

		ViewHolder holder;

		if (convertView == null) {
			// Inflation and the findViewById lookup happen only for new rows. Recycled rows get
			// their holder back from the tag.
			convertView = LayoutInflater.from(mContext).inflate(resource, null);

			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (item == FilterDealStatusMenu.DealStatus.all) {
			holder.tv
					.setText(R.string.str_all_info);
		} else {
			holder.tv.setText(item.getDisplayName());
		}

		// Both branches set a color, so a recycled row never keeps the highlight from the position
		// it showed before.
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
		// This only stores the index. Rows already on screen keep their old color until getView
		// runs for them again.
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
		// The id is the position itself, so it changes whenever the list changes.
		return position;
	}
}
