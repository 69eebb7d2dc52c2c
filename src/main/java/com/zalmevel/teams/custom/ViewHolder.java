/*
 * Holds a list row's child views, looked up by id once, for rows that may contain a chat block, a
 * header block, or both.
 */
package com.zalmevel.teams.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class ViewHolder {
	public TextView titleView;
	public TextView subTitleView;
	public TextView countView;
	public TextView timeView;
	public FrescoView iconView;
	public LinearLayout layout_chat;

	public FrescoView header_icon;
	public TextView header_num;
	public TextView header_title;
	public LinearLayout layout_header;

	/**
	 * Looks up every field whatever the row layout; findViewById returns null for ids the inflated
	 * layout lacks, so fields for a block the row does not have are null.
	 */
	public ViewHolder(final View root) {
		titleView = (TextView) root.findViewById(R.id.tv_title);
		subTitleView = (TextView) root.findViewById(R.id.tv_subtitle);
		countView = (TextView) root.findViewById(R.id.tv_unread_count);
		timeView = (TextView) root.findViewById(R.id.tv_time);
		iconView = (FrescoView) root.findViewById(R.id.iv_icon);

		header_icon = (FrescoView) root.findViewById(R.id.iv_headericon);
		header_num = (TextView) root.findViewById(R.id.tv_unread_headercount);
		header_title = (TextView) root.findViewById(R.id.tv_headertitle);
		layout_header = (LinearLayout) root.findViewById(R.id.layout_header);
		layout_chat = (LinearLayout) root.findViewById(R.id.layout_chat);

	}
}
