/*
 * Shows employees in a pinyin-sorted list with letter headers, optional check boxes and a name
 * search. mObjects is what the list displays and allUser is the full set. Additions, removals and
 * sorting touch both lists, and the search filter rebuilds mObjects from allUser on a worker
 * thread, which is why allUser is guarded by mLock. Selection is kept by user id in selectedMap,
 * apart from either list, so it survives filtering. Headers and the sidebar take the first pinyin
 * letter and fold anything outside A to Z into "#".
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class UserAdapter extends BaseAdapter implements Filterable,
		SectionIndexer {

	/**
	 * Holds a row's views and is stored as the row's tag, so recycled rows skip the view lookups.
	 */
	public static class UserViewHolder {
		public TextView catalogView;
		public TextView titleView;
		public FrescoView iconView;
		public ImageView iconDimiss;
		public FrameLayout iconLayout;
		public CustomCheckBox getCheckBox() {
			return checkBox;
		}

		public CustomCheckBox checkBox;
	}

	private Context mContext;
	/**
	 * Maps each uppercase first pinyin letter to the last index with that letter, rebuilt by
	 * addItems; unlike headers, letters here are not folded into "#".
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/**
	 * Maps a header key (A to Z or "#") to the first index using it; rebuilt on every
	 * getPositionForSidBar call.
	 */
	private HashMap<String, Integer> firstCataIndexer = new HashMap<String, Integer>();
	String[] sections;// section标签
	private ArrayList<EmployeeInfo> mObjects = new ArrayList<EmployeeInfo>();
	private ArrayList<EmployeeInfo> allUser = new ArrayList<EmployeeInfo>();
	/**
	 * Keyed by user id; an id absent from the map counts as unselected.
	 */
	private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	private boolean isEditMode = false;
	private boolean isSearched = false;
	private boolean mCanEdit = true;
	private boolean isSingleChoice = false;
	UserViewHolder viewHolder;
	private SelectUserCallback selectUserCallback;
	private final Object mLock = new Object();

	public UserAdapter(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Null or empty input changes nothing; in single-choice mode each call replaces the map, so
	 * only the last id stays selected.
	 */
	public void setSelectIds(ArrayList<String> users) {
		if (users != null && users.size() > 0) {
			for (String userid : users) {
				setSelected(userid, true);
			}
		}

	}

	public int getCount() {
		return mObjects.size();
	}

	public EmployeeInfo getItem(int position) {
		return mObjects.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EmployeeInfo user = getItem(position);

		if (convertView == null) {
			viewHolder = new UserViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.list_item_user_selected,
					null);

			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);

			viewHolder.iconView = (FrescoView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.iconView.setVisibility(View.VISIBLE);
			viewHolder.iconDimiss = (ImageView) convertView
					.findViewById(R.id.iv_user_dimission);
			viewHolder.iconLayout = (FrameLayout) convertView
					.findViewById(R.id.fl_icon);
			viewHolder.checkBox = (CustomCheckBox) convertView
					.findViewById(R.id.cb_selecter);
			viewHolder.checkBox.setClickable(false);
			viewHolder.catalogView = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			viewHolder.iconLayout.setVisibility(View.VISIBLE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UserViewHolder) convertView.getTag();
		}
		viewHolder.iconDimiss.setVisibility(View.GONE);

		if (user != null) {

			// Header key is the first pinyin letter uppercased, or "#" when pinyin is empty or
			// starts outside A to Z; pinyin "li" gives "L" and "3m" gives "#".
			String sortKey = "";
			if (!TextUtils.isEmpty(user.getPinyin())) {
				sortKey = user.getPinyin().substring(0, 1).toUpperCase();
			} else {
				sortKey = "#";
			}
			if (!sortKey.matches("[A-Z]")) {
				sortKey = "#";
			}

			// A header shows on the first row and wherever the key differs from the previous
			// row's; "zhang" followed by "zhou" share "Z", so the second row hides its header.
			// This relies on mObjects being sorted.
			if (position == 0) {
				viewHolder.catalogView.setVisibility(View.VISIBLE);
				viewHolder.catalogView.setText(sortKey);
			} else {

				String lastPinyin = getItem(position - 1).getPinyin();
				String lastCatalog = !TextUtils.isEmpty(lastPinyin) ? lastPinyin
						.substring(0, 1).toUpperCase() : "#";
				if (!lastCatalog.matches("[A-Z]")) {
					lastCatalog = "#";
				}
				if (sortKey.equals(lastCatalog)) {
					viewHolder.catalogView.setVisibility(View.GONE);

				} else {
					viewHolder.catalogView.setVisibility(View.VISIBLE);
					viewHolder.catalogView.setText(sortKey);
				}
			}

			viewHolder.iconView.setTag(user.getName());
			FrescoView.displayUserAvatarP4(viewHolder.iconView, user);
			viewHolder.iconDimiss.setVisibility(View.GONE);
			// Only status "unavailable" shows the overlay icon; normal, locked and any other
			// status hide it.
			if (EmployeeInfo.EmployeeStatus.normal.name().equals(user.getStatus())
					|| EmployeeInfo.EmployeeStatus.locked.name().equals(
							user.getStatus())) {
				viewHolder.iconDimiss.setVisibility(View.GONE);
			} else {
				if (EmployeeInfo.EmployeeStatus.unavailable.name().equals(
						user.getStatus())) {
					viewHolder.iconDimiss.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iconDimiss.setVisibility(View.GONE);
				}
			}

			// Search results are not grouped, so headers are hidden while a query is active.
			if (isSearched) {
				viewHolder.catalogView.setVisibility(View.GONE);
			}

			viewHolder.titleView.setText(user.getUsername());

			// When editing is not allowed, only already selected users show a box, checked;
			// otherwise every row shows a box. setChecked is called only when the recycled box
			// disagrees with selectedMap.
			if (isEditMode) { // 显示选择框
				if (!mCanEdit) {
					if (!isSelected(user.getId())) {
						viewHolder.checkBox.setVisibility(View.GONE);
					} else {
						viewHolder.checkBox.setVisibility(View.VISIBLE);
						if (viewHolder.checkBox.isChecked()
								&& !isSelected(user.getId())) {
							viewHolder.checkBox.setChecked(false);
						}
						if (!viewHolder.checkBox.isChecked()
								&& isSelected(user.getId())) {
							viewHolder.checkBox.setChecked(true);
						}
					}
				} else {
					viewHolder.checkBox.setVisibility(View.VISIBLE);

					if (viewHolder.checkBox.isChecked()
							&& !isSelected(user.getId())) {
						viewHolder.checkBox.setChecked(false);
					}
					if (!viewHolder.checkBox.isChecked()
							&& isSelected(user.getId())) {
						viewHolder.checkBox.setChecked(true);
					}
				}

			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
			}

			// Passes this row's user to the callback; with no callback the click does nothing.
			viewHolder.iconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (selectUserCallback != null)
						selectUserCallback.setUserImageClick(user);
				}
			});
		}
		return convertView;
	}

	/**
	 * Skips null and items mObjects already contains, then re-sorts both lists; the section arrays
	 * are rebuilt only in addItems.
	 */
	public void addItem(EmployeeInfo item) {
		if (item != null && !mObjects.contains(item)) {
			this.mObjects.add(item);
			synchronized (mLock) {
				this.allUser.add(item);
			}
			sort();
		}
	}

	/**
	 * Appends without a duplicate check and re-sorts. It then rebuilds alphaIndexer and sections
	 * from mObjects even when tagList is null or empty.
	 */
	public void addItems(ArrayList<EmployeeInfo> tagList) {
		if (null != tagList && !tagList.isEmpty()) {
			mObjects.addAll(tagList);
			synchronized (mLock) {
				allUser.addAll(tagList);
			}
			sort();
		}

		alphaIndexer.clear();
		firstCataIndexer.clear();
		for (int i = 0; i < mObjects.size(); i++) {
			EmployeeInfo ub = mObjects.get(i);

			if (!TextUtils.isEmpty(ub.getPinyin())) {
				String str = ub.getPinyin().substring(0, 1).toUpperCase();
				alphaIndexer.put(str, i);
			}
		}

		Set<String> sectionLetters = alphaIndexer.keySet();
		// Section letters are sorted alphabetically so that index i in sections is the scroller's
		// i-th section.
		ArrayList sectionList = new ArrayList(sectionLetters);
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list; callers refresh it themselves.
	 */
	public void removeItem(EmployeeInfo item) {

		this.mObjects.remove(item);
		synchronized (mLock) {
			this.allUser.remove(item);
		}
	}

	boolean isExist(EmployeeInfo item) {
		return this.mObjects.contains(item);
	}

	/**
	 * Empties both lists but leaves selectedMap and sections as they were.
	 */
	public void clear() {
		this.mObjects.clear();
		synchronized (mLock) {
			this.allUser.clear();
		}
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean m) {

		this.isEditMode = m;
	}
	public void setCanEdit(boolean m) {

		this.mCanEdit = m;
	}

	// 是否单选
	public boolean isSingleChoice() {
		return isSingleChoice;
	}

	// 设置单选
	public void setSingleChoice(boolean isSingleChoice) {
		this.isSingleChoice = isSingleChoice;
	}

	/**
	 * Multi-choice adds or updates one entry. Single choice swaps in a new map holding only this
	 * id and invalidates the list so other rows drop their check.
	 */
	public void setSelected(String userId, boolean s) {
		if (!isSingleChoice) // 如果不是单选把对象添加到表里
			this.selectedMap.put(userId, s);
		else {
			this.selectedMap = new HashMap<String, Boolean>();
			this.selectedMap.put(userId, s);// 如果是单选把对象单独储存
			this.notifyDataSetInvalidated();
		}
	}

	/**
	 * Runs only in multi-choice mode and covers mObjects, so during a search only the visible
	 * matches are checked.
	 */
	public void checkAll() {
		if (!isSingleChoice) {
			for (EmployeeInfo u : mObjects) {
				setSelected(u.getId(), true);

			}
			this.notifyDataSetInvalidated();
		}
	}

	public void uncheckAll() {
		if (!isSingleChoice) {
			for (EmployeeInfo u : mObjects) {
				setSelected(u.getId(), false);
			}
			this.notifyDataSetInvalidated();
		}
	}

	public boolean isSelected(String userId) {
		return selectedMap.get(userId) != null ? selectedMap.get(userId) : false;

	}

	/**
	 * Walks mObjects in order and keeps the first index per header key; pinyin "an", "bo", "bai"
	 * map A to 0 and B to 1.
	 */
	private void setpositionForSidBar() {
		firstCataIndexer.clear();
		for (int j = 0; j < mObjects.size(); j++) {
			EmployeeInfo ub = mObjects.get(j);

			String _sortKey = "";
			if (!TextUtils.isEmpty(ub.getPinyin())) {
				_sortKey = ub.getPinyin().substring(0, 1).toUpperCase();
			} else {
				_sortKey = "#";
			}
			if (!_sortKey.matches("[A-Z]")) {
				_sortKey = "#";
			}
			if (firstCataIndexer.get(_sortKey) == null) {
				firstCataIndexer.put(_sortKey, j);
			}
		}
	}

	/**
	 * Returns the first row for a sidebar key such as "B" or "#", or -1 when no row has that key.
	 */
	public int getPositionForSidBar(String type) {
		setpositionForSidBar();
		if (null != firstCataIndexer.get(type)) {
			return firstCataIndexer.get(type);
		} else {
			return -1;
		}
	}

	// 返回所有选择的id
	public ArrayList<String> getSelectedUserIds() {
		// Reads allUser rather than mObjects, so selections hidden by a search are still returned,
		// in pinyin order; ids in selectedMap with no matching user are left out.
		ArrayList<String> selectedUser = new ArrayList<String>();
		for (int i = 0, count = allUser.size(); i < count; i++) {
			if (selectedMap.get(allUser.get(i).getId()) != null
					&& selectedMap.get(allUser.get(i).getId())) {
				selectedUser.add(allUser.get(i).getId());
			}
		}
		return selectedUser;
	}

	@SuppressLint("DefaultLocale")
	public void sort() {

		// Both lists are ordered by case-insensitive pinyin; allUser is sorted under mLock because
		// the filter may be copying it.
		Collections.sort(mObjects, new Comparator<EmployeeInfo>() {
			@SuppressLint("DefaultLocale")
			public int compare(EmployeeInfo arg0, EmployeeInfo arg1) {
				String pinYin0 = arg0.getPinyin().toLowerCase();
				String pinYin1 = arg1.getPinyin().toLowerCase();
				return pinYin0.toLowerCase().compareTo(pinYin1.toLowerCase());
			}
		});
		synchronized (mLock) {
			Collections.sort(allUser, new Comparator<EmployeeInfo>() {
				public int compare(EmployeeInfo arg0, EmployeeInfo arg1) {
					String pinYin0 = arg0.getPinyin().toLowerCase();
					String pinYin1 = arg1.getPinyin().toLowerCase();
					return pinYin0.toLowerCase().compareTo(pinYin1.toLowerCase());
				}
			});
		}

		notifyDataSetInvalidated();
	}

	@Override
	public Filter getFilter() {
		// Each call returns a new Filter that works on this adapter's lists.
		return new Filter() {

			@Override
			protected void publishResults(CharSequence arg0, FilterResults arg1) {
				// Runs on the UI thread and makes the filter's new list the displayed one, so
				// later addItem or removeItem calls change that list while allUser keeps every
				// user.
				mObjects = (ArrayList<EmployeeInfo>) arg1.values;
				isSearched = arg0 != null && arg0.length() > 0;

				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence arg0) {

				// Runs off the UI thread; allUser is only read under mLock and copied, so
				// publishResults never receives allUser itself.
				FilterResults filterResults = new FilterResults();

				ArrayList<EmployeeInfo> tempList = new ArrayList<EmployeeInfo>();

				// 获取搜索字符
				String searchStr = arg0.toString().toLowerCase();
				// An empty query returns a copy of all users; otherwise a user matches when the
				// lowercased username contains the lowercased query, so "li" matches "Li Wei" and
				// "Ali".
				if (searchStr == null || searchStr.length() == 0) {

					synchronized (mLock) {
						tempList = new ArrayList<EmployeeInfo>(allUser);
					}

					filterResults.values = tempList;
					filterResults.count = tempList.size();
				} else {

					synchronized (mLock) {
						if (allUser != null && allUser.size() > 0) {
							for (EmployeeInfo searchTeam : allUser) {
								if (searchTeam.getUsername().toLowerCase()
										.indexOf(searchStr.toString()) > -1) {
									tempList.add(searchTeam);
								}
							}
						}
					}

					filterResults.count = tempList.size();
					filterResults.values = tempList;
				}

				return filterResults;
			}
		};
	}

	public int getPositionForSection(int section) {
		// Scans mObjects for the first pinyin starting with the section letter, falling back to
		// alphaIndexer's index when none matches, as can happen after a search.
		String letter = sections[section];
		for (int i = 0; i < mObjects.size(); i++) {
			String pinyin = mObjects.get(i).getPinyin();
			if (!TextUtils.isEmpty(pinyin)
					&& pinyin.substring(0, 1).toUpperCase().equals(letter)) {
				return i;
			}
		}
		return alphaIndexer.get(letter);
	}

	public int getSectionForPosition(int position) {
		return 1;
	}

	public Object[] getSections() {
		return sections;
	}

	public interface SelectUserCallback {
		void setUserImageClick(EmployeeInfo user);
	}

}
