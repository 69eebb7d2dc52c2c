/*
 * Adapter that shows a timeline of TargetDynamic entries grouped by day. setList and addItems mark
 * each entry as the start of a new day group by comparing its formatted date with the entry before
 * it, writing the result into the entry itself through setTimeFirst. getView reads that flag to
 * decide whether to show a date header and the upper connector line, and hides the lower connector
 * on the last row. Tapping a row's creator name hands that row's entry to the registered
 * ITargetDynamicItemListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.TargetDynamic;

import java.util.ArrayList;

public class WorkTargetDynamicAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Backing list for the rows; setList and clear replace it with a new list rather than emptying
	 * the old one.
	 */
	private ArrayList<TargetDynamic> mList = null;
	private ITargetDynamicItemListener listener;
	public void setonTargetDynamicItemListener(
			ITargetDynamicItemListener listener) {
		this.listener = listener;
	}
	public WorkTargetDynamicAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<TargetDynamic>();
	}

	/**
	 * Rebuilds the list from scratch and recomputes every group flag in order, so the caller must
	 * pass entries already sorted by time. For three entries on the same day, the same day and the
	 * next day, the flags come out true, false, true. If an exception is thrown part way, the
	 * entries added so far stay and the view is still refreshed.
	 */
	public void setList(ArrayList<TargetDynamic> list) {
		this.mList = new ArrayList<TargetDynamic>();
		try {
			if (list != null && list.size() > 0) {
				// An item starts a new day group (and shows the date) unless
				// it falls on the same day as the previous item.
				for (int i = 0; i < list.size(); i++) {
					TargetDynamic olda = list.get(i);
					if (i == 0) {
						olda.setTimeFirst(true);

					} else {

						TargetDynamic oldb = list.get(i - 1);
						// A create time of zero or less counts as unknown, so the entry always
						// opens its own group instead of being compared.
						if (olda.getCreateTime()>0
								&& oldb.getCreateTime()>0) {
							String currentDate = Utility
									.getDateDisplay(olda.getCreateTime());
							String lastDate = Utility
									.getDateDisplay(oldb.getCreateTime());
							if (currentDate.equals(lastDate)) {
								olda.setTimeFirst(false);
							} else {
								olda.setTimeFirst(true);
							}
						} else {
							olda.setTimeFirst(true);
						}

					}
					mList.add(olda);

				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		notifyDataSetChanged();
	}

	public void clear() {
		mList = new ArrayList<TargetDynamic>();
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page, keeping existing flags and computing new ones so that a page
	 * continuing the last shown day does not repeat the date header. When the list is empty it
	 * falls back to setList, which refreshes the view, and the refresh below runs again.
	 */
	public void addItems(ArrayList<TargetDynamic> list) {
		if (this.mList == null) {
			mList = new ArrayList<TargetDynamic>();
		}
		try {
			if (list != null && list.size() > 0) {
				if (mList.size() > 0) {
					// Despite its name this is the last entry already in the list; the first
					// incoming entry is compared against it.
					TargetDynamic first = mList.get(mList.size() - 1);
					for (int i = 0; i < list.size(); i++) {
						TargetDynamic olda = list.get(i);
						if (i == 0 ) {
							if(olda.getCreateTime()>0
									&& first.getCreateTime()>0){
								String currentDate = Utility
										.getDateDisplay(olda.getCreateTime());
								String lastDate = Utility
										.getDateDisplay(first.getCreateTime());
								olda.setTimeFirst(!currentDate.equals(lastDate));
							}else{
								olda.setTimeFirst(true);
							}
							

						} else {
							TargetDynamic oldb = list.get(i - 1);
							
							if (olda.getCreateTime()>0
									&& oldb.getCreateTime()>0) {
								String currentDate = Utility
										.getDateDisplay(olda.getCreateTime());
								String lastDate = Utility
										.getDateDisplay(oldb.getCreateTime());
								if (currentDate.equals(lastDate)) {
									olda.setTimeFirst(false);
								} else {
									olda.setTimeFirst(true);
								}
							}else{
								olda.setTimeFirst(true);
							}

						}
						mList.add(olda);

					}
				} else {
					setList(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, so changes made through it skip the flag computation and the
	 * refresh.
	 */
	public ArrayList<TargetDynamic> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever entries are inserted before a row.
		return position;
	}

	/**
	 * Caches the row's child views, found once per inflated row and kept on the row through
	 * setTag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView time;
		public View leftTopLineView;
		public View leftBottomLineView;
		public View bottomLine;
		public TextView name;
		public TextView timeMillis;
		public TextView content;
		public TextView typeOption;
		public TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_target_dynamic_new, null);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.typeOption = (TextView) view
					.findViewById(R.id.tv_type_option);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.timeMillis = (TextView) view.findViewById(R.id.tv_timemillis);
			holder.leftBottomLineView = view.findViewById(R.id.time_view_bottom);
			holder.leftTopLineView = view.findViewById(R.id.time_view_top);
			holder.bottomLine = view.findViewById(R.id.line_bottom);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final TargetDynamic item = mList.get(position);
		if (item != null) {

			// A group start shows the date, as month and day within the current year and with the
			// year in front otherwise.
			if (item.isTimeFirst()) {
				// INVISIBLE rather than GONE keeps the connector's space so the timeline column
				// stays aligned.
				holder.leftTopLineView.setVisibility(View.INVISIBLE);
				holder.time.setVisibility(View.VISIBLE);
		
				if (Utility.isNowYear(item.getCreateTime())) {
		
					holder.time.setText(Utility.getMonthDayDisplay(item
							.getCreateTime()));
					holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				} else {
					StringBuffer timeBuffer = new StringBuffer("");
					timeBuffer.append(
							Utility.getYearDaispaly(item.getCreateTime()))
							.append("-")
							.append(Utility.getMonthDayDisplay(item
									.getCreateTime()));
		
					holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					holder.time.setText(timeBuffer.toString());
				}
			} else {
				holder.leftTopLineView.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.GONE);
			}
		

			holder.timeMillis.setText(Utility
					.getTimeDisplay(item.getCreateTime()));
			EmployeeInfo creator = item.getCreator();
			// Entries without a creator show the localized unknown-user text.
			String name = creator == null ? mContext.getResources().getString(
					R.string.select_user_unknow) : creator.getUsername();
			holder.name.setText(name);
			// Joins the type description and the module name, both string resource ids, with no
			// separator; either part may be absent.
			StringBuffer typeOption = new StringBuffer("");
			if (item.getType() != null) {
				typeOption.append(mContext.getResources().getString(
						item.getType().getDescription()));
			} else {
				typeOption.append("");
			}
			if (item.getModule() != null) {
				typeOption.append(mContext.getResources().getString(
						item.getModule().getDisplayName()));
			} else {
				typeOption.append("");
			}
			holder.typeOption.setText(typeOption.toString());

			String title = item.getTitle() != null ? item.getTitle() : "";
			holder.title.setText(title);
			if (!TextUtils.isEmpty(item.getContent())) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(item.getContent());
			} else {
				holder.content.setVisibility(View.GONE);
				holder.content.setText("");
			}
			// A new listener is made on each bind so that it holds this position's entry even when
			// the row view is recycled.
			OnClickListener listener  = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (WorkTargetDynamicAdapter.this.listener!=null) {
						WorkTargetDynamicAdapter.this.listener.onPersonalClick(item);
					}
					
				}
			};
			holder.name.setOnClickListener(listener);
		}

		// Both views are set in each branch because recycled rows keep their old visibility; only
		// the last row ends the connector and shows the bottom line.
		if (position == (mList.size() - 1)) {
			holder.leftBottomLineView.setVisibility(View.INVISIBLE);
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
			holder.leftBottomLineView.setVisibility(View.VISIBLE);
		}

		return view;
	}
	
	
	/**
	 * Callback for taps on a row's creator name; the adapter skips the call when none is
	 * registered.
	 */
	public interface ITargetDynamicItemListener{
		public void onPersonalClick(TargetDynamic target);
		
	}
}
