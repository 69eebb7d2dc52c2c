/*
 * Backs a list of Relevance items with checkboxes, and lets the user search and select among them.
 * Every added item goes into allRelevances, deduplicated by target id. mObjects holds only the
 * rows on screen: items whose module matches the last module passed to addRelevences, or, after a
 * search, the output of the filter. Selection is stored separately in isSelectedMap, keyed by
 * target id, so it survives filtering and view recycling. getView draws each row according to the
 * current module, and getSelectedIds reads the selection back against the full list rather than
 * the visible rows.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class CommonSelectAdapter extends BaseAdapter implements Filterable {

	/**
	 * Tag for the log line written by getSelectedIds.
	 */
	private final static String TAG = "CommonSelectAdapter";

	private Context mContext;

	/**
	 * Chooses the row layout branch in getView; it starts as task and is replaced on each
	 * addRelevences call.
	 */
	private com.zalmevel.teams.model.Module module;

	/**
	 * Rows returned by getCount, getItem and getView; publishResults replaces this list wholesale.
	 */
	private ArrayList<Relevance> mObjects;

	/**
	 * Master list that the filter searches and getSelectedIds scans; it holds no two entries with
	 * the same target id.
	 */
	private ArrayList<Relevance> allRelevances;

	private IFilterListener filterListener;

	/**
	 * Passed to the filter listener; the empty query sets it false and any non-empty query sets it
	 * true, whatever the match count.
	 */
	private boolean isSearchResultEmpty = false;

	private boolean isEditMode = false;

	private boolean singleChoice = false;

	/**
	 * Maps target id to checked state; a missing key reads as unchecked.
	 */
	private HashMap<String, Boolean> isSelectedMap;

	public CommonSelectAdapter(Context context, boolean singleChoice) {
		this.mContext = context;

		mObjects = new ArrayList<Relevance>();
		allRelevances = new ArrayList<Relevance>();
		isSelectedMap = new HashMap<String, Boolean>();

		module = com.zalmevel.teams.model.Module.task;

		this.singleChoice = singleChoice;
	}

	/**
	 * 添加任务列表进数据源中
	 */
	public void addRelevences(ArrayList<Relevance> params, com.zalmevel.teams.model.Module module) {
		// clear() nulls both lists, so they are rebuilt here on the next add.
		if (this.allRelevances == null) {
			this.allRelevances = new ArrayList<Relevance>();
		}

		if (params != null && params.size() > 0) {
			for (Relevance t : params) {
				// Checked against the growing list, so a second entry with the same target id
				// within params is skipped too; target ids must be non-null once the list has
				// entries.
				if (!isExistRelevance(t)) {
					allRelevances.add(t);
				}
			}
		}

		this.module = module;

		if (mObjects == null) {
			mObjects = new ArrayList<Relevance>();
		}
		if (params != null && params.size() > 0) {

			for (Relevance t : params) {
				// Only items of the given module become visible, e.g. adding A(task) and
				// B(workflow) with module task stores both but shows only A.
				if (!isExistObject(t) && t.getTargetModule() == module) {
					mObjects.add(t);
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 清除任务对象
	 */
	public void clear() {
		// Leaves isSelectedMap untouched, so earlier selections come back if the same ids are
		// added again.
		this.allRelevances = null;
		this.mObjects = null;
		this.notifyDataSetChanged();
	}

	/**
	 * 判断一个Relevance对象是否已经存在于allRelevances里面中，防止重复
	 */
	private boolean isExistRelevance(Relevance target) {
		boolean result = false;
		if (allRelevances != null && allRelevances.size() >= 1
				&& target != null) {
			for (int i = 0; i < allRelevances.size(); i++) {
				Relevance obj = allRelevances.get(i);
				if (target.getTargetId().equals(obj.getTargetId())) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * 判断一个Relevance对象是否已经存在于mObjects里面中，防止重复，这个是判断mObjects里面的对象是否存在
	 */
	private boolean isExistObject(Relevance target) {
		boolean result = false;
		if (mObjects != null && mObjects.size() >= 1 && target != null) {
			for (int i = 0; i < mObjects.size(); i++) {
				Relevance obj = mObjects.get(i);
				if (target.getTargetId().equals(obj.getTargetId())) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Caches the row's child views in the row tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		CustomCheckBox checkBox;
		TextView titleView;
		TextView flagView;
		TextView timeTextView;
		TextView creatorTextView;
	}

	/**
	 * 说明：设置选中状态，单选时先清除其他选中项
	 */
	public void setSelected(String id, boolean selected) {
		String selectedId = id;
		// In single-choice mode the map never holds more than one id: selecting "a" then "b"
		// leaves only "b"; deselecting also wipes every other entry.
		if (singleChoice) {
			isSelectedMap.clear();
		}
		isSelectedMap.put(selectedId, Boolean.valueOf(selected));
	}

	public boolean isSelected(String id) {
		return isSelectedMap.get(id) == null ? false : isSelectedMap.get(id);
	}

	/**
	 * 说明：返回所有选中的对象
	 */
	public ArrayList<Relevance> getSelectedIds() {
		ArrayList<Relevance> selectedIds = new ArrayList<Relevance>();
		// Scans allRelevances rather than mObjects, so selected items hidden by a filter or module
		// are still returned, in list order; selected ids absent from the list are dropped.
		int size = allRelevances == null ? 0 : allRelevances.size();
		for (int i = 0; i < size; i++) {
			if (allRelevances.get(i).getTargetId() != null
					&& isSelectedMap.get(allRelevances.get(i).getTargetId()) != null
					&& isSelectedMap.get(allRelevances.get(i).getTargetId())) {
				selectedIds.add(this.allRelevances.get(i));
			}
		}

		LogUtil.i(TAG, String.valueOf(isSelectedMap.size()));
		return selectedIds;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	@Override
	public int getCount() {
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects == null ? null : mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Relevance data = (Relevance) getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_selectable, null);
			viewHolder.checkBox = (CustomCheckBox) convertView
					.findViewById(R.id.cb_selecter);
			// The row click, not the box, is meant to drive selection; the box only mirrors
			// isSelectedMap.
			viewHolder.checkBox.setClickable(false);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.flagView = (TextView) convertView
					.findViewById(R.id.tv_flag_text);
			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.creatorTextView = (TextView) convertView
					.findViewById(R.id.tv_creator);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (data != null) {

			StringBuilder createtimeCreator;
			String title = "";
			// Recycled rows may carry visible date/creator views from a workflow row, so both are
			// hidden first and reopened only where needed.
			viewHolder.timeTextView.setVisibility(View.GONE);
			viewHolder.creatorTextView.setVisibility(View.GONE);
			// 显示列表
			if (module == com.zalmevel.teams.model.Module.all) {
				viewHolder.flagView.setVisibility(View.VISIBLE);

				// In the mixed "all" list only workflow rows show a date and creator.
				if (data.getTargetModule() == com.zalmevel.teams.model.Module.workflow) {
					viewHolder.timeTextView.setVisibility(View.VISIBLE);
					viewHolder.creatorTextView.setVisibility(View.VISIBLE);
					if (data.getTargetCreator() != null) {
						viewHolder.timeTextView.setText(Utility
								.getDateDisplay(data.getTargetCreatetime()));
						viewHolder.creatorTextView.setText(data
								.getTargetCreator().getUsername());
					} else {
						// Without a creator on the Relevance, the flow request is loaded by target
						// id to supply the date and creator name.
						FlowRequest request = WorkflowManage.getInstance(
								mContext).loadFlowRequest(data.getTargetId());
						if (request != null && request.getCreator() != null
								&& request.getCreator().getUsername() != null) {
							viewHolder.timeTextView.setText(Utility
									.getDateDisplay(request.getCreateTime()));
							viewHolder.creatorTextView.setText(request
									.getCreator().getUsername());
						} else {
							// Blanked so a recycled row does not keep the previous row's text.
							viewHolder.timeTextView.setText("");
							viewHolder.creatorTextView.setText("");
						}
					}

				} else {
					viewHolder.timeTextView.setVisibility(View.GONE);
					viewHolder.creatorTextView.setVisibility(View.GONE);
				}

				// Flag reads as the item's module display name inside square brackets.
				createtimeCreator = (new StringBuilder()).append("[");
				createtimeCreator.append(mContext.getResources().getString(
						data.getTargetModule().getDisplayName()));
				viewHolder.flagView.setText(createtimeCreator + "]");
				title = data.getTargetName();
				viewHolder.titleView.setText(title);

			} else if (module == com.zalmevel.teams.model.Module.workflow) {
				viewHolder.timeTextView.setVisibility(View.VISIBLE);
				viewHolder.creatorTextView.setVisibility(View.VISIBLE);
				if (data.getTargetCreator() != null) {
					viewHolder.timeTextView.setText(Utility
							.getDateDisplay(data.getTargetCreatetime()));
					viewHolder.creatorTextView.setText(data.getTargetCreator()
							.getUsername());
				} else {
					FlowRequest request = WorkflowManage.getInstance(mContext)
							.loadFlowRequest(data.getTargetId());
					// Unlike the "all" branch, this does not check that the username is non-null
					// before setting it.
					if (request != null && request.getCreator() != null) {
						viewHolder.timeTextView.setText(Utility
								.getDateDisplay(request.getCreateTime()));
						viewHolder.creatorTextView.setText(request.getCreator()
								.getUsername());
					} else {
						viewHolder.timeTextView.setText("");
						viewHolder.creatorTextView.setText("");
					}
				}

				viewHolder.flagView.setVisibility(View.GONE);
				viewHolder.titleView.setText(data.getTargetName());
			} else {
				viewHolder.flagView.setVisibility(View.GONE);
				viewHolder.titleView.setText(data.getTargetName());
			}

			if (isEditMode) {

				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// setChecked is called only when the box differs from the stored state, which
				// keeps recycled rows in sync with isSelectedMap.
				if (viewHolder.checkBox.isChecked()
						&& !isSelected(data.getTargetId())) {
					viewHolder.checkBox.setChecked(false);
				}

				if (!viewHolder.checkBox.isChecked()
						&& isSelected(data.getTargetId())) {
					viewHolder.checkBox.setChecked(true, true);
				}
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread; the visible list becomes the filter output, drawn from
				// allRelevances with no module restriction.
				mObjects = (ArrayList<Relevance>) results.values; // has the
				// filtered
				// values
				notifyDataSetChanged(); // notifies the data with new filtered
				// values
				if (filterListener != null) {
					filterListener.onFilterDone(isSearchResultEmpty);
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults(); // Holds the
				// results of a
				// filtering
				// operation in
				// values
				ArrayList<Relevance> FilteredArrList = new ArrayList<Relevance>();
				String filterString = constraint.toString().toLowerCase();
				// An empty query restores a copy of every added item, not just the current
				// module's rows.
				if (filterString == null || filterString.length() == 0) {
					FilteredArrList = allRelevances == null ? new ArrayList<Relevance>()
							: new ArrayList<Relevance>(allRelevances);
					results.values = FilteredArrList;
					results.count = FilteredArrList.size();
					isSearchResultEmpty = false;
				} else {
					if (allRelevances != null && allRelevances.size() > 0) {
						for (Relevance obj : allRelevances) {
							String name = obj.getTargetName();
							// Case-insensitive substring match: the query "Ab" matches the name
							// "Lab report". Selected items are always kept so checked rows stay
							// visible; every name must be non-null.
							if ((name.toLowerCase().indexOf(
									filterString.toString()) > -1)
									|| (isSelected(obj.getTargetId()))) {
								FilteredArrList.add(obj);
							}
						}
					}
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
					isSearchResultEmpty = true;
				}
				return results;
			}
		};
		return filter;
	}

	public void setFilterListener(IFilterListener l) {
		this.filterListener = l;
	}

	/**
	 * Told after each filter pass finishes publishing its results.
	 */
	public interface IFilterListener {
		public void onFilterDone(boolean isSearchResultEmpty);
	}

	/**
	 * Same target-id lookup as isExistObject but against mObjects without null checks, so mObjects
	 * and t's id must be non-null.
	 */
	private boolean isExist(Relevance t) {
		boolean result = false;

		for (Relevance obj : mObjects) {
			if (t.getTargetId().equals(obj.getTargetId())) {
				result = true;
				return result;
			}
		}

		return result;

	}

}
