/*
 * Drives a side-menu list from a list of titles and highlights the row whose position equals the
 * ordinal of the selected MenuCategory. The constructor appends an empty string to the caller's
 * list, so the last row becomes a footer that getView shows with an alternate layout in place of
 * the normal text row. Row 1 also shows a calendar button whose clicks go to the
 * CalendarClickListener when one is set. Row views are recycled, but their children are looked up
 * again on every bind.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.MenuCategory;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
	private List<String> mList = null;
	private Context mContext;
	private LayoutInflater mInflater = null;
	private CalendarClickListener mCalendarClickListener;
	private MenuCategory selectionPosition = MenuCategory.NONE;

	public MenuListAdapter(Context context, List<String> list,
			MenuCategory selection) {
		mContext = context;
		mList = list;
		// 设置尾部留白
		if (mList != null) {
			// The caller's list itself grows by one, so building two adapters on the same list
			// adds two blank rows.
			mList.add("");
		}
		mInflater = LayoutInflater.from(mContext);
		selectionPosition = selection;
	}
	public MenuCategory getSelectionPosition() {
		return selectionPosition;
	}

	public void setSelectionPosition(MenuCategory selectionPosition) {
		this.selectionPosition = selectionPosition;
	}

	public interface CalendarClickListener{
		void onCalendatClickListener(View view);
	}

	public void setCalendarListener(CalendarClickListener calendarClickListener){
		this.mCalendarClickListener = calendarClickListener;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int arg0) {
		return mList == null ? null : mList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View contentView, ViewGroup viewgroup) {
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.common_menu_item, null);
		}

		TextView tv_common_menu_text = (TextView) contentView.findViewById(R.id.tv_common_menu_text);
		TextView view_calendar = (TextView)contentView.findViewById(R.id.view_calendar_task);
		LinearLayout normalLayout = (LinearLayout) contentView
				.findViewById(R.id.normal);
		View menuLine=contentView.findViewById(R.id.menu_line);
		RelativeLayout relativeLayout = (RelativeLayout) contentView
				.findViewById(R.id.rlv_menu_item_last);
		String[] menuTitle = mContext.getResources().getStringArray(
				R.array.menu_title);
		// Only row index 1 carries the calendar button; other rows hide it, so a recycled view
		// does not keep it visible.
		if(position==1){
			view_calendar.setVisibility(View.VISIBLE);
			view_calendar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mCalendarClickListener!=null){
						mCalendarClickListener.onCalendatClickListener(v);
					}
				}
			});
		}else{
			view_calendar.setVisibility(View.GONE);
		}
		// The last row is the appended blank, shown as the footer layout with no divider. The
		// second-to-last row is the last real title and also gets no divider, while every other
		// row shows one.
		if (position == getCount() - 1) {
			// 最后一项
			normalLayout.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.VISIBLE);
			menuLine.setVisibility(View.GONE);
		} else if (position == getCount() - 2) {
			normalLayout.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.GONE);
			menuLine.setVisibility(View.GONE);
		} else {
			// 普通项显示
			normalLayout.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.GONE);
			menuLine.setVisibility(View.VISIBLE);
		}

		tv_common_menu_text.setText(mList.get(position));

		RelativeLayout rlv_menu_item_background = (RelativeLayout) contentView
				.findViewById(R.id.rlv_menu_item_background);
		// MenuCategory.values() must have at least as many constants as there are rows, footer
		// included, or this index throws.
		if (selectionPosition == MenuCategory.values()[position]) {
			rlv_menu_item_background.setBackgroundColor(mContext.getResources()
					.getColor(R.color.menu_selected_background));
			tv_common_menu_text.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			rlv_menu_item_background.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			tv_common_menu_text.setTextColor(mContext.getResources().getColor(
					R.color.black));
		}
		return contentView;
	}

}
