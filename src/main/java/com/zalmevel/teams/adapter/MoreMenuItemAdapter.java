/*
 * Splits a flat list of WechatMenuItem into grid pages. Each adapter instance shows the slice that
 * starts at pagePosition times GRIDVIEW_COUNT and holds at most GRIDVIEW_COUNT items. Positions
 * within the page are turned into indexes in the full list, and a tapped item goes to the
 * MoreMenuItemClick callback, which must not be null.
 */
package com.zalmevel.teams.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.enumeration.WechatMenuItem;

import java.util.List;

public class MoreMenuItemAdapter extends BaseAdapter {

	private int pagePosition;
	private List<WechatMenuItem> listItems;
	private MoreMenuItemClick onMoreMenuItemClickCallBack;
	private int GRIDVIEW_COUNT;

	public interface MoreMenuItemClick{
		void onItemClick(WechatMenuItem menuItem);
	}

	public MoreMenuItemAdapter(int position, List<WechatMenuItem> _listItems,
			int _GRIDVIEW_COUNT,MoreMenuItemClick callBack) {
		super();
		pagePosition = position;
		listItems = _listItems;
		GRIDVIEW_COUNT = _GRIDVIEW_COUNT;
		onMoreMenuItemClickCallBack = callBack;
	}

	@Override
	public int getCount() {
		// For example, with 11 items and 8 per page, page 0 gives 11, capped to 8; page 1 gives 3;
		// page 2 gives -5, clamped to 0.
		int count = (listItems == null ? 0 : (listItems.size() - pagePosition
				* GRIDVIEW_COUNT));
		count = count > GRIDVIEW_COUNT ? GRIDVIEW_COUNT : count;
		count = count <= 0 ? 0 : count;
		return count;
	}

	@Override
	public WechatMenuItem getItem(int position) {
		// The position counts from the start of this page, so the page offset is added to index
		// the full list.
		return listItems.get(position + pagePosition * GRIDVIEW_COUNT);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int tmpPosition = position + pagePosition * GRIDVIEW_COUNT;
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.moremenu_popup_item, parent, false);

			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.more_menu_item_name);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.more_menu_item_icon);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.more_menu_item_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WechatMenuItem item = getItem(position);
		// The layout's tag holds the index in the full list, while the click handler uses the item
		// captured at bind time.
		holder.layout.setTag(tmpPosition);
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onMoreMenuItemClickCallBack.onItemClick(item);
			}
		});
		holder.icon.setImageResource(item.getItemImage());
		holder.name.setText(item.getItemName());
		return convertView;
	}

	public static class ViewHolder {
		RelativeLayout layout;
		TextView name;
		ImageView icon;
	}
}
