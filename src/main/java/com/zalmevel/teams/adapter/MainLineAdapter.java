/*
 * Lists mainlines with optional checkboxes and supports searching by name. Two lists are kept:
 * allMainLines, the full set, and mObjects, the rows shown. addItems makes both the same list
 * instance, records which mainlines the logged-in user belongs to, and sorts. The filter then
 * replaces mObjects with a separate list of name matches plus selected mainlines. Selection is
 * stored per id in a map, independent of which rows are shown, so selections survive searching.
 * Edit mode decides whether checkboxes are visible.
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
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MainLineAdapter extends BaseAdapter implements Filterable{
	String sTag = MainLineAdapter.class.getSimpleName(); 
	/**
	 * Rows currently shown: the same instance as allMainLines until a filter result is published,
	 * and a separate list after that.
	 */
	private ArrayList<Mainline>mObjects =new ArrayList<Mainline>();
	private ArrayList<Mainline>allMainLines=new ArrayList<Mainline>();
	/**
	 * Maps mainline id to checked state; an id with no entry counts as unselected.
	 */
	private HashMap<String, Boolean> isSelectedMap = new HashMap<String, Boolean>();
	private Context mContext;
	/**
	 * Set while filtering and reported to filterListener after each published result.
	 */
	private boolean isSearchResultEmpty = false;
	IFilterListener filterListener;
	public interface IFilterListener {  
		void onFilterDone(boolean isEmpty);
	} 
	private boolean isEditMode = false;
	/**
	 * Ids chosen before the adapter was built; sort puts these first, and a null list just skips
	 * that group.
	 */
	private ArrayList<String> initSelectedIds =new ArrayList<String>();
	/**
	 * Ids of mainlines the logged-in user belongs to, filled by addItems; entries are only added,
	 * never removed, so they build up over repeated calls.
	 */
	private ArrayList<String> myMainlineIds =new ArrayList<String>();
	public MainLineAdapter(Context mContext,ArrayList<String>selectedIds) {
		this.mContext = mContext;
		myMainlineIds=new ArrayList<String>();
		this.initSelectedIds=selectedIds;
	}

	/**
	 * Both fields are set to the same list, so until a filter runs any change to one is a change
	 * to the other.
	 */
	public void addItems(ArrayList<Mainline> list,boolean isHiRresult) {
		mObjects = list;
		allMainLines=list;
		ShareEntry entry=null;
		if (isHiRresult&&list!=null) {
			// collect the mainlines the logged-in user belongs to
			for (Mainline mail:list) {
				if (myMainlineIds==null||mail.getShareEntrys()==null) {
					continue;
				}
				for (int i = 0; i < mail.getShareEntrys().size(); i++) {
					entry=mail.getShareEntrys().get(i);
					if (entry==null) {
						continue;
					}
					// The first "belongs" entry whose sid matches the login user marks the
					// mainline as the user's own; break stops scanning that mainline's remaining
					// entries.
					if (entry.getShareType()== ShareEntry.ShareType.belongs) {
						if (entry.getSid().equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
							if (!myMainlineIds.contains(mail.getId())) {
								myMainlineIds.add(mail.getId());
							}
							break;
						} 
					}
				}
			}
		} 
		sort();
	}

	@Override
	public int getCount() {
		// A null or empty list both report zero rows.
		return mObjects != null && mObjects.size() >= 1 ? mObjects.size() : 0;
	}

	@Override
	public Mainline getItem(int position) {
		return mObjects != null && mObjects.size() >= 1 ? mObjects.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// May be null when there are no rows, in which case binding is skipped below and the row
		// is returned unchanged.
		Mainline mainline = getItem(position);
		MainLineViewHolder mainLineViewHolder;
		if (convertView == null) {
			mainLineViewHolder = new MainLineViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_selectable, null);
			mainLineViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			mainLineViewHolder.checkBox = (CustomCheckBox) convertView
					.findViewById(R.id.cb_selecter);
			// The checkbox ignores touches, so its checked state comes only from isSelectedMap in
			// getView.
			mainLineViewHolder.checkBox.setClickable(false);
			convertView.setTag(mainLineViewHolder);
		} else {
			mainLineViewHolder = (MainLineViewHolder) convertView.getTag();
		}
		if (mainline != null) {
			mainLineViewHolder.titleView.setText(mainline.getName());
			if (isEditMode) {
				mainLineViewHolder.checkBox.setVisibility(View.VISIBLE);
				// A recycled row may carry another mainline's check state; setChecked is called
				// only when the box disagrees with the map.
				if (mainLineViewHolder.checkBox.isChecked()&&!isSelected(mainline.getId())) {
					mainLineViewHolder.checkBox.setChecked(false);
				}
				if (!mainLineViewHolder.checkBox.isChecked()&&isSelected(mainline.getId())) {
					mainLineViewHolder.checkBox.setChecked(true,true);
				}
			}else {
				mainLineViewHolder.checkBox.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public void addItem(Mainline mainline) {
		// Duplicates are detected by id, against the full list.
		if (mainline!=null&&!isExist(mainline)) {
			// While unfiltered both fields are one list, so adding to each would insert the
			// mainline twice; after filtering the new mainline is added to both.
			if (mObjects!=allMainLines) {
				mObjects.add(mainline);
			}
			allMainLines.add(mainline);
			sort();
		}
	}
	/**
	 * Removes by equals from both lists without re-sorting or notifying; while they are one list
	 * the second call removes another equal element if there is one.
	 */
	public void removeItem(Mainline mainline) {
		mObjects.remove(mainline);
		allMainLines.remove(mainline);
	}
	/**
	 * Linear scan of the full list comparing ids; the argument's id must be non-null.
	 */
	boolean isExist(Mainline mainline){
		boolean ret=false;
		for (Mainline mail:allMainLines) {
			if (mainline.getId().equals(mail.getId())) {
				ret=true;
				break;
			}
		}
		return ret;
	}
	public void setSelected(String id, boolean isChecked) {
		isSelectedMap.put(id, isChecked);
	}

	public boolean isSelected(String id) {
		return isSelectedMap.get(id)!=null ? isSelectedMap.get(id) : false;
	}

	/**
	 * Walks allMainLines, so the result follows the sorted full order and includes selected
	 * mainlines hidden by a search; selected ids not in the list are left out.
	 */
	public ArrayList<String> getSelectedIds() {
		ArrayList<String> mainlineIds = new ArrayList<String>(); 
		int len = allMainLines.size();
		for (int i = 0; i < len; i++) {
			if (isSelectedMap.get(allMainLines.get(i).getId()) != null&&isSelectedMap.get(allMainLines.get(i).getId())){
				mainlineIds.add(allMainLines.get(i).getId());
			}
		}
		return mainlineIds;
	}

	/**
	 * Same walk as getSelectedIds, returning names in the same order.
	 */
	public ArrayList<String> getSelectedName() {
		ArrayList<String> mainlineIds = new ArrayList<String>(); 
		int len = allMainLines.size();
		for (int i = 0; i < len; i++) {
			if (isSelectedMap.get(allMainLines.get(i).getId()) != null&&isSelectedMap.get(allMainLines.get(i).getId())) {
				mainlineIds.add(allMainLines.get(i).getName());
			}
		}
		return mainlineIds;
	}

	/**
	 * Empties only mObjects; while unfiltered that is also the full list, but after a search the
	 * full list and selections are untouched.
	 */
	public void clear() {
		mObjects.clear();
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		// Does not refresh the list; the caller must notify for checkboxes to appear or disappear.
		this.isEditMode = isEditMode;
	}
	/**
	 * Sorts newest first: for lhs time 100 and rhs time 200, Double.compare(200, 100) is positive,
	 * so lhs goes after rhs.
	 */
	private static int compareTime(Mainline lhs, Mainline rhs) {
		return Double.compare(rhs.getCreateTime(), lhs.getCreateTime());
	}
	// initially selected first, then the user's own mainlines, each group newest first
	 public void sort(){
		// Example: A initially selected at time 1, B the user's own at time 5, C neither at time 9
		// gives A, B, C; within a group, ties fall back to time.
		Collections.sort(mObjects,new Comparator<Mainline>() {
			@Override
			public int compare(Mainline lhs, Mainline rhs) {
				if (initSelectedIds!=null) {
					if (initSelectedIds.contains(lhs.getId())&&initSelectedIds.contains(rhs.getId())) {
						return compareTime(lhs, rhs);
					}
					else if (initSelectedIds.contains(lhs.getId())&&!initSelectedIds.contains(rhs.getId())) {
						return -1;
					}
					else if (initSelectedIds.contains(rhs.getId())&&!initSelectedIds.contains(lhs.getId())) {
						return 1;
					}
					
					if (myMainlineIds!=null) {
						if (myMainlineIds.contains(lhs.getId())&&myMainlineIds.contains(rhs.getId())) {
							return compareTime(lhs, rhs);
						}
						else if (myMainlineIds.contains(lhs.getId())&&!myMainlineIds.contains(rhs.getId())) {
							return -1;
						}
						else if (myMainlineIds.contains(rhs.getId())&&!myMainlineIds.contains(lhs.getId())) {
							return 1;
						}
						else {
							return compareTime(lhs, rhs);
						}
					}else {
						return compareTime(lhs, rhs);
					}
				}
				else if (myMainlineIds!=null) {
					if (myMainlineIds.contains(lhs.getId())&&myMainlineIds.contains(rhs.getId())) {
						return compareTime(lhs, rhs);
					}
					else if (myMainlineIds.contains(lhs.getId())&&!myMainlineIds.contains(rhs.getId())) {
						return -1;
					}
					else if (myMainlineIds.contains(rhs.getId())&&!myMainlineIds.contains(lhs.getId())) {
						return 1;
					}
					else {
						return compareTime(lhs, rhs);
					}
				}else {
					return compareTime(lhs, rhs);
				}
			}
		});
		
		// The full list gets the same ordering so getSelectedIds and searches see it; while both
		// fields are one list this just sorts it again.
		Collections.sort(allMainLines,new Comparator<Mainline>() {
			@Override
			public int compare(Mainline lhs, Mainline rhs) {
				if (initSelectedIds!=null) {
					if (initSelectedIds.contains(lhs.getId())&&initSelectedIds.contains(rhs.getId())) {
						return compareTime(lhs, rhs);
					}
					else if (initSelectedIds.contains(lhs.getId())&&!initSelectedIds.contains(rhs.getId())) {
						return -1;
					}
					else if (initSelectedIds.contains(rhs.getId())&&!initSelectedIds.contains(lhs.getId())) {
						return 1;
					}
					
					if (myMainlineIds!=null) {
						if (myMainlineIds.contains(lhs.getId())&&myMainlineIds.contains(rhs.getId())) {
							return compareTime(lhs, rhs);
						}
						else if (myMainlineIds.contains(lhs.getId())&&!myMainlineIds.contains(rhs.getId())) {
							return -1;
						}
						else if (myMainlineIds.contains(rhs.getId())&&!myMainlineIds.contains(lhs.getId())) {
							return 1;
						}
						else {
							return compareTime(lhs, rhs);
						}
					}else {
						return compareTime(lhs, rhs);
					}
				}
				else if (myMainlineIds!=null) {
					if (myMainlineIds.contains(lhs.getId())&&myMainlineIds.contains(rhs.getId())) {
						return compareTime(lhs, rhs);
					}
					else if (myMainlineIds.contains(lhs.getId())&&!myMainlineIds.contains(rhs.getId())) {
						return -1;
					}
					else if (myMainlineIds.contains(rhs.getId())&&!myMainlineIds.contains(lhs.getId())) {
						return 1;
					}
					else {
						return compareTime(lhs, rhs);
					}
				}else {
					return compareTime(lhs, rhs);
				}
			}
		});
	}
	public static class MainLineViewHolder {
		TextView titleView;
		CustomCheckBox checkBox;
		/**
		 * Lets code outside the adapter reach a row's checkbox through the holder stored in the
		 * row tag.
		 */
		public CustomCheckBox getCheckBox() {
			return checkBox;
		}

	}
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,Filter.FilterResults results) {
				// From here mObjects is the list built by performFiltering, separate from
				// allMainLines.
				mObjects = (ArrayList<Mainline>) results.values;
				notifyDataSetChanged();
				if (filterListener!=null) {
					// An empty published list forces the flag true; otherwise it keeps the value
					// performFiltering set.
					if (mObjects==null||mObjects.size()==0) {
						isSearchResultEmpty = true;
					}
					filterListener.onFilterDone(isSearchResultEmpty);
				}
			}

			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) {
				Filter.FilterResults results = new Filter.FilterResults();
				ArrayList<Mainline>mainlines = new ArrayList<Mainline>();
				// Matching is a case-insensitive substring test: "ab" matches a mainline named
				// "Lab West".
				final String searchText = constraint.toString().toLowerCase();
				if (searchText != null && searchText.length() != 0) {
					if (allMainLines != null && allMainLines.size() > 0) {
						for (Mainline mainline : allMainLines) {
							if (mainline.getName().toLowerCase().indexOf(searchText.toString()) > -1) {
								mainlines.add(mainline);
							}
						}
						// The flag reflects name matches only, taken before selected mainlines are
						// added, so it can be true while selected rows are still shown.
						if (mainlines.size() == 0) {
							isSearchResultEmpty = true;
						}else {
							isSearchResultEmpty = false;
						}
						// selected mainlines always stay in the result
						for (Mainline mainline : allMainLines) {
							if (isSelected(mainline.getId())&&!mainlines.contains(mainline)) {
								mainlines.add(mainline);
							}
						}
					}
					results.count = mainlines.size();
					results.values = mainlines;
				} else {
					// An empty search yields a copy of the full list, so mObjects still becomes
					// separate from allMainLines.
					ArrayList<Mainline> list = new ArrayList<Mainline>(allMainLines);
					results.values = list;
					results.count = list.size();
					isSearchResultEmpty = false;
				}
				return results;
			}
		};
	}
	public void setFilterListener(IFilterListener filterListener) {
		this.filterListener = filterListener;
	}
}
