/*
 * Backs a selectable list of Relevance items, keeping a deduplicated master list and a visible
 * list filtered by module or by search text. addRelevences fills both lists, getView draws each
 * visible row according to the current module, and getFilter rebuilds the visible list from the
 * master list. Selection is kept apart from the rows, in a map keyed by target id, so it survives
 * filtering and view recycling. Calling clear nulls both lists; they are recreated by the next add
 * call.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewRelevanceAdapter extends BaseAdapter implements Filterable {
	private Context mContext;
	/**
	 * Every item ever added, across all modules, deduplicated by target id; the filter and the
	 * selection getters read from this list, not from mObjects.
	 */
	private ArrayList<Relevance> allRelevances;
	/**
	 * 在搜索时用于临时保存搜索结果
	 */
	private ArrayList<Relevance> mObjects;
	private boolean isSearchResultEmpty = false;
	/**
	 * Selection state keyed by target id; an id with no entry counts as unselected.
	 */
	private HashMap<String, Boolean> isSelectedMap;

	private boolean isEditMode = false;
	private boolean singleChoice = false;
	private boolean isShowCheckBox = true;
	/**
	 * Chooses how getView renders rows; it starts as task and is replaced on each addRelevences
	 * call.
	 */
	private com.zalmevel.teams.model.Module module;
	private boolean canEdit;
	/**
	 * Maps a target id to a serial number, which task-module titles append in parentheses.
	 */
	private HashMap<String, String> mSernumMap;
	/**
	 * Guards writes to allRelevances and the snapshot that performFiltering takes of it, since
	 * filtering runs off the UI thread.
	 */
	private final Object mLock = new Object();

	public NewRelevanceAdapter(Context context, boolean singleChoice) {
		mContext = context;
		mObjects = new ArrayList<Relevance>();
		allRelevances = new ArrayList<Relevance>();
		isSelectedMap = new HashMap<String, Boolean>();
		module = com.zalmevel.teams.model.Module.task;
		this.singleChoice = singleChoice;
	}

	/**
	 * Adds every item to the master list, but only items whose target module equals targetModule
	 * to the visible list. For example, items A (task) and B (workflow) with targetModule task put
	 * both in allRelevances and only A in mObjects. Duplicates are matched by target id, so an
	 * item with an empty id is never treated as a duplicate.
	 */
	public void addRelevences(ArrayList<Relevance> list,
			com.zalmevel.teams.model.Module targetModule) {
		if (allRelevances == null) {
			allRelevances = new ArrayList<Relevance>();
		}
		if (list != null && list.size() > 0) {
			for (Relevance obj : list) {
				if (!isExistRelevance(obj)) {
					synchronized (mLock) {
						allRelevances.add(obj);
					}
				}
			}
		}
		// The module is set before the visible list is filled, so getView renders the new items in
		// the matching mode.
		module = targetModule;
		if (mObjects == null) {
			mObjects = new ArrayList<Relevance>();
		}
		if (list != null && list.size() > 0) {
			for (Relevance obj : list) {
				if (!isExistObject(obj)) {
					if (obj.getTargetModule() == targetModule) {
						mObjects.add(obj);
					}
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * The first call keeps the given map object itself; later calls merge into it, and a repeated
	 * key takes the newer value.
	 */
	public void setTaskSernum(HashMap<String, String> map) {
		if (mSernumMap == null) {
			mSernumMap = map;
		} else {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				mSernumMap.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
	}

	/**
	 * Dedupes with contains (object equality), not by target id, and does not call
	 * notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void addRelevance(Relevance relevance) {
		if (allRelevances == null) {
			allRelevances = new ArrayList<Relevance>();
		}
		if (!allRelevances.contains(relevance)) {
			synchronized (mLock) {
				allRelevances.add(relevance);
			}
		}
		if (mObjects == null) {
			mObjects = new ArrayList<Relevance>();
		}
		if (!mObjects.contains(relevance)) {
			mObjects.add(relevance);
		}
	}

	/**
	 * Both lists become null; getCount then returns 0 and the selection getters return empty lists
	 * until items are added again.
	 */
	public void clear() {
		synchronized (mLock) {
			allRelevances = null;
		}
		mObjects = null;
		this.notifyDataSetChanged();
	}

	public void setIsShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

	/**
	 * True only when some master-list item has the same non-empty target id.
	 */
	private boolean isExistRelevance(Relevance relevance) {
		boolean ret = false;
		if (allRelevances == null || allRelevances.size() < 1
				|| relevance == null) {
			return ret;
		}
		for (int i = 0; i < allRelevances.size(); i++) {
			Relevance tmp = allRelevances.get(i);
			if (tmp != null && !TextUtils.isEmpty(tmp.getTargetId())
					&& !TextUtils.isEmpty(relevance.getTargetId())
					&& relevance.getTargetId().equals(tmp.getTargetId())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Same target-id match as isExistRelevance, but against the visible list.
	 */
	private boolean isExistObject(Relevance relevance) {
		boolean ret = false;
		if (mObjects == null || mObjects.size() < 1 || relevance == null) {
			return ret;
		}
		for (int i = 0; i < mObjects.size(); i++) {
			Relevance tmp = mObjects.get(i);
			if (!TextUtils.isEmpty(relevance.getTargetId()) && tmp != null
					&& !TextUtils.isEmpty(tmp.getTargetId())
					&& relevance.getTargetId().equals(tmp.getTargetId())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	private boolean isExist(Relevance relevance) {
		boolean ret = false;
		for (Relevance tmp : mObjects) {
			if (relevance.getTargetId().equals(tmp.getTargetId())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * In single-choice mode every earlier entry is dropped first, so at most one id is stored;
	 * even a call with false clears the others.
	 */
	public void setSelected(String targetId, boolean isSelected) {
		if (singleChoice) {
			isSelectedMap.clear();
		}
		isSelectedMap.put(targetId, isSelected);
	}

	public boolean isSelected(String targetId) {
		return isSelectedMap.get(targetId) != null ? isSelectedMap
				.get(targetId) : false;
	}

	/**
	 * Walks allRelevances in insertion order, so selected items hidden by the module split or a
	 * search are still returned, while selected ids absent from the master list are not.
	 */
	public ArrayList<String> getSelectedIds() {
		ArrayList<String> selectedIds = new ArrayList<String>();
		if (isSelectedMap == null || isSelectedMap.size() == 0) {
			return selectedIds;
		}
		final int count = allRelevances == null ? 0 : allRelevances.size();
		for (int i = 0; i < count; i++) {
			final String id = allRelevances.get(i).getTargetId();
			if (id != null && isSelectedMap.get(id) != null
					&& isSelectedMap.get(id)) {
				selectedIds.add(id);
			}
		}
		return selectedIds;
	}

	/**
	 * Same walk as getSelectedIds, returning the Relevance objects instead of their ids.
	 */
	public ArrayList<Relevance> getSelectedRelevance() {
		ArrayList<Relevance> selected = new ArrayList<Relevance>();
		if (isSelectedMap == null || isSelectedMap.size() == 0) {
			return selected;
		}
		final int count = allRelevances == null ? 0 : allRelevances.size();
		for (int i = 0; i < count; i++) {
			Relevance tid = allRelevances.get(i);
			final String id = allRelevances.get(i).getTargetId();
			if (id != null && isSelectedMap.get(id) != null
					&& isSelectedMap.get(id)) {
				selected.add(tid);
			}
		}
		return selected;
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
		// Positions double as ids, so an id is not stable after filtering changes the visible
		// list.
		return position;
	}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		CustomCheckBox checkBox;
		TextView titleView;
		TextView flagView;
		TextView timeTextView;
		TextView creatorTextView;
		ImageView iconMoreImageView;

		public CustomCheckBox getCheckBox() {
			return checkBox;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Relevance relevance = (Relevance) getItem(position);
        ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_selectable, null);
			holder.checkBox = (CustomCheckBox) convertView
					.findViewById(R.id.cb_selecter);
			// The checkbox does not take taps itself; its checked state is set below from
			// isSelectedMap.
			holder.checkBox.setClickable(false);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.flagView = (TextView) convertView
					.findViewById(R.id.tv_flag_text);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.creatorTextView = (TextView) convertView
					.findViewById(R.id.tv_creator);
			
			holder.iconMoreImageView = (ImageView) convertView
					.findViewById(R.id.cb_arrow_image_icon);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.titleView.setSingleLine(false);
		holder.titleView.setMaxLines(2);
		
		if (relevance != null) {
			// Time and creator start hidden on every bind because a recycled row may still show
			// them from a workflow item.
			holder.timeTextView.setVisibility(View.GONE);
			holder.creatorTextView.setVisibility(View.GONE);
			
			// A mixed list: each row gets a "[module name]" tag, and only workflow items show time
			// and creator.
			if (module == com.zalmevel.teams.model.Module.all) {
				holder.flagView.setVisibility(View.VISIBLE);
				if (relevance.getTargetModule() == com.zalmevel.teams.model.Module.workflow) {
					holder.timeTextView.setVisibility(View.VISIBLE);
					holder.creatorTextView.setVisibility(View.VISIBLE);
					// Uses the creator and time carried on the relevance when present, otherwise
					// loads the flow request by target id; if neither yields a creator name, both
					// fields are blanked rather than left with a recycled row's text.
					if (relevance.getTargetCreator() != null) {
						holder.timeTextView.setText(Utility.getDateDisplay(relevance.getTargetCreatetime()));
						holder.creatorTextView.setText(relevance.getTargetCreator().getUsername());
					} else {
						FlowRequest request = WorkflowManage
								.getInstance(mContext)
								.loadFlowRequest(
										relevance
												.getTargetId());
						if (request != null && request.getCreator() != null
								&& request.getCreator().getUsername() != null) {
							holder.timeTextView.setText(Utility.getDateDisplay(request.getCreateTime()));
							holder.creatorTextView.setText(request.getCreator().getUsername());
						} else {
							holder.timeTextView.setText("");
							holder.creatorTextView.setText("");
						}
					}
				} else {
					holder.timeTextView.setVisibility(View.GONE);
					holder.creatorTextView.setVisibility(View.GONE);
				}
				
				
				// For example, a workflow item shows its module's display-name string in brackets
				// before the title.
				String flagText = "[" + mContext.getResources().getString(relevance.getTargetModule().getDisplayName()) + "]";

				holder.flagView.setText(flagText);
				
				
				String text = relevance.getTargetName();
				holder.titleView.setText(text);
				
			} else if (module == com.zalmevel.teams.model.Module.workflow) {
				holder.timeTextView.setVisibility(View.VISIBLE);
				holder.creatorTextView.setVisibility(View.VISIBLE);
				if (relevance.getTargetCreator() != null) {
					holder.timeTextView.setText(Utility.getDateDisplay(relevance.getTargetCreatetime()));
					holder.creatorTextView.setText(relevance.getTargetCreator().getUsername());
				} else {
					FlowRequest request = WorkflowManage
							.getInstance(mContext).loadFlowRequest(
									relevance.getTargetId());
					if (request != null && request.getCreator() != null) {
						holder.timeTextView.setText(Utility.getDateDisplay(request.getCreateTime()));
						holder.creatorTextView.setText(request.getCreator().getUsername());
					} else {
						holder.timeTextView.setText("");
						holder.creatorTextView.setText("");
					}
				}
				holder.flagView.setVisibility(View.GONE);
				
				{
					if (module == com.zalmevel.teams.model.Module.workflow) {
						if (!TextUtils.isEmpty(relevance.getTargetName())) {
							if (!TextUtils.isEmpty(relevance.getSerNum())) {
								// Builds a title like "Leave_0012" from tempName plus "_" and the
								// serial number. The suffix, here from index 5 to 10, is drawn
								// smaller at 14dp and in grey. Note the text comes from tempName,
								// while the emptiness check is on targetName.
								String tempName = relevance.getTempName();
								String mProjectRemakText = "_" + relevance.getSerNum();
								SpannableString mProRemakSp = new SpannableString(tempName+mProjectRemakText);
								mProRemakSp.setSpan(new AbsoluteSizeSpan(
										Utility.dip2px(mContext, 14)), tempName.length(), (tempName+mProjectRemakText).length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mProRemakSp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), tempName.length(), (tempName+mProjectRemakText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.titleView.setText(mProRemakSp);
							} else {
								holder.titleView.setText(relevance.getTargetName());
								
							}
						} else {
							holder.titleView.setText("");
						}
					} else {
						if (!TextUtils.isEmpty(relevance.getTargetName())) {
							holder.titleView.setText(relevance
									.getTargetName());
						} else {
							holder.titleView.setText("");
						}
					}
				}
			} else if (module == com.zalmevel.teams.model.Module.task) {
				holder.flagView.setVisibility(View.GONE);
				// With a serial number mapped for the id, the title reads like "Name(0012)";
				// otherwise the bare name is shown.
				if (mSernumMap != null && !TextUtils.isEmpty(mSernumMap.get(relevance.getTargetId()))) {
					holder.titleView.setText(relevance.getTargetName()+"("+mSernumMap.get(relevance.getTargetId())+")");
				} else {
					holder.titleView.setText(relevance.getTargetName());
				}
			} else {
				holder.flagView.setVisibility(View.GONE);
				holder.titleView.setText(relevance.getTargetName());
			}
			
			// In edit mode a row shows a control only when editing is allowed or the row is
			// already selected, so selected rows stay visible when editing is off.
			if (isEditMode) {
				if (canEdit || isSelected(relevance.getTargetId())) {
					holder.checkBox.setVisibility(View.VISIBLE);
					// A recycled checkbox may hold another row's state, so it is forced to match
					// isSelected in both directions.
					if (holder.checkBox.isChecked()
							&& !isSelected(relevance.getTargetId())) {
						holder.checkBox.setChecked(false);
					}
					if (!holder.checkBox.isChecked()
							&& isSelected(relevance.getTargetId())) {
						holder.checkBox.setChecked(true, true);
					}
					// The isShowCheckBox flag swaps the checkbox for the arrow icon; the checked
					// state is still synced above.
					if(isShowCheckBox){
						holder.checkBox.setVisibility(View.VISIBLE);
						holder.iconMoreImageView.setVisibility(View.GONE);
					}else{
						holder.checkBox.setVisibility(View.GONE);
						holder.iconMoreImageView.setVisibility(View.VISIBLE);
					}
				} else {
					holder.checkBox.setVisibility(View.GONE);
					holder.iconMoreImageView.setVisibility(View.GONE);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.iconMoreImageView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// performFiltering runs on a worker thread and publishResults on the UI thread, which
		// replaces mObjects with the result list.
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// 更新当前数据列表
				mObjects = (ArrayList<Relevance>) results.values;
				// 通知数据已更改
				NewRelevanceAdapter.this.notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<Relevance> filterResults = new ArrayList<Relevance>();
				// 获取并格式化参与搜索的内容
				CharSequence filter = constraint.toString().toLowerCase();
				ArrayList<Relevance> source;
				synchronized (mLock) {
					// Filtering works on a copy taken under the lock, so adds made during a search
					// do not disturb the loop.
					source = allRelevances == null ? new ArrayList<Relevance>()
							: new ArrayList<Relevance>(allRelevances);
				}
				// An empty query restores the whole master list, including items of other modules
				// that addRelevences kept out of mObjects.
				if (filter.length() == 0) {
					filterResults = source;
					results.values = filterResults;
					results.count = filterResults.size();
					isSearchResultEmpty = false;
				} else {
					final int count = source.size();
					Relevance filterableString;
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							filterableString = source.get(i);
							// Matching is a case-insensitive substring test on the target name;
							// selected items are always kept, so a search never hides a current
							// selection.
							if ((filterableString.getTargetName() != null
									&& filterableString.getTargetName().toLowerCase()
									.indexOf(filter.toString()) > -1)
									|| isSelected(filterableString.getTargetId())) {
								filterResults.add(filterableString);
							}
						}
					}
					// 设置结果值
					results.count = filterResults.size();
					results.values = filterResults;
					isSearchResultEmpty = true;
				}
				return results;
			}
		};
	}

	public interface IFilterListener{
		public void onFilterDone(boolean isEmpty);
	}
	
	private IFilterListener filterListener;
	public void setFilterListener(IFilterListener listener){
		filterListener = listener;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}
}
