/*
 * Backs a searchable tag list grouped by first letter, with optional check boxes. It keeps
 * allTags, the full set, and mObjects, the rows currently shown. The two are the same list object
 * after construction or addItems, and they diverge once the filter publishes a new list. Selection
 * lives in isSelectedMap, keyed by tag id and independent of which rows are visible, so filtering
 * keeps selections and every filter result includes the selected tags. Rows are sorted by the
 * lower-cased first letter of PinyinUtils.getPingYin applied to each name's first character, and
 * getView shows a section header only where that letter changes.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TagAdapter extends BaseAdapter implements Filterable {

	/**
	 * Called after each published filter result with whether the search found nothing.
	 */
	public interface IFilterListener {
		void onFilterDone(boolean isEmpty);
	}

	@SuppressWarnings("unused")
	String sTag = TagAdapter.class.getSimpleName();
	private Context mContext;
	IFilterListener filterListener;
	/**
	 * Rows shown by the adapter; each filter result replaces this list.
	 */
	private ArrayList<Tag> mObjects = new ArrayList<Tag>();
	/**
	 * Full tag set that filtering and the selection queries read; may be the same object as
	 * mObjects.
	 */
	private ArrayList<Tag> allTags = new ArrayList<Tag>();
	private boolean isEditMode = false;
	private boolean isSearchResultEmpty = false;
	/**
	 * Selection state by tag id; a missing id counts as unselected.
	 */
	private HashMap<String, Boolean> isSelectedMap = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	/**
	 * When false, edit mode shows check boxes only on rows that are already selected.
	 */
	private boolean mCanEdit = true;

	public TagAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * tags is assigned directly as both mObjects and allTags, not copied. Each tag in selectedList
	 * is marked selected by id before sorting.
	 */
	public TagAdapter(Context context, ArrayList<Tag> tags,
			ArrayList<Tag> selectedList) {
		this(context);

		this.mObjects = tags;
		this.allTags = tags;

		if (selectedMap != null) {

			for (Tag info : selectedList) {
				isSelectedMap.put(info.getId(), true);
			}
		}

		sort();
	}

	/**
	 * Points both lists at the same new list but keeps isSelectedMap, so earlier selections carry
	 * over for matching ids.
	 */
	public void addItems(ArrayList<Tag> tags) {
		this.mObjects = tags;
		this.allTags = tags;
		sort();
	}

	@Override
	public int getCount() {
		if (mObjects != null) {
			return mObjects.size();
		} else
			return 0;
	}

	@Override
	public Tag getItem(int position) {
		Tag info = mObjects.get(position);
		return info;
	}

	@Override
	public long getItemId(int itemId) {
		return itemId;
	}

	public static class TagViewHolder {
		public TextView catalogView;
		public TextView titleView;
		public ImageView iconView;
		public CustomCheckBox checkBox;

		public CustomCheckBox getCheckBox() {
			return checkBox;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Tag tagInfo = getItem(position);

		TagViewHolder holder;
		if (convertView == null) {
			holder = new TagViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_selectagtable,
					null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.checkBox = (CustomCheckBox) convertView
					.findViewById(R.id.cb_selecter);
			// The box takes no clicks itself; its checked state is set from isSelectedMap below.
			holder.checkBox.setClickable(false);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.catalogView = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}
		if (tagInfo != null) {

			// 获取该条数据类别菜单文字
			String currentCatalog = PinyinUtils
					.getPingYin(tagInfo.getName().substring(0, 1))
					.substring(0, 1).toLowerCase();
			// 设置catalog
			holder.catalogView.setText(currentCatalog);

			// 如果当前不是第一个元素
			if (position > 0) {
				// 获得上一个元素的catalog
				String prevCatalog = PinyinUtils
						.getPingYin(getItem(position - 1).getName()
								.substring(0, 1)).substring(0, 1)
						.toLowerCase();
				// 判断当前元素是否和上个元素的catalog类似，如果一致则不显示类别
				if (currentCatalog.equals(prevCatalog)) {
					holder.catalogView.setVisibility(View.GONE);
				} else {
					holder.catalogView.setVisibility(View.VISIBLE);
				}

			} else {
				holder.catalogView.setVisibility(View.VISIBLE);
			}

			
			// Icon shows whether the tag is private or public.
			if (tagInfo.isPrivacy()) {
				holder.iconView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_icon_type_private));
			} else {
				holder.iconView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.ic_icon_type_public));
			}

		
			holder.titleView.setText(tagInfo.getName());

			if (isEditMode) {

				// With editing disallowed, only tags that are already selected keep a visible box.
				if (!mCanEdit && !isSelected(tagInfo.getId())) {
					holder.checkBox.setVisibility(View.GONE);
				} else {
					holder.checkBox.setVisibility(View.VISIBLE);
					// Recycled views can carry a stale checked state, so the box is corrected in
					// both directions to match isSelectedMap.
					if (holder.checkBox.isChecked()
							&& (!isSelected(tagInfo.getId()))) {
						holder.checkBox.setChecked(false);
					}
					if (!holder.checkBox.isChecked()
							&& (isSelected(tagInfo.getId()))) {
						holder.checkBox.setChecked(true, true);
					}
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
		}

		return convertView;

	}

	public void addItem(Tag tagInfo) {
		// Duplicates are detected by id against mObjects only; while a filter result is shown, a
		// tag that is in allTags but filtered out passes this check.
		if (tagInfo != null && !isExist(tagInfo)) {
			mObjects.add(tagInfo);
			// When both fields point to one list, a second add would insert the tag twice.
			if (allTags != mObjects) {
				allTags.add(tagInfo);
			}
			sort();
		}
	}

	/**
	 * Removes by equals() from both lists; the tag's entry in isSelectedMap is kept.
	 */
	public void removeItem(Tag tagInfo) {
		mObjects.remove(tagInfo);
		allTags.remove(tagInfo);
	}

	boolean isExist(Tag info) {
		boolean result = false;

		// Linear scan by id; a tag passed in with a null id throws at the equals call.
		for (Tag data : mObjects) {
            String tagId = info.getId();
            String dataTagId = data.getId();

			if (tagId.equals(dataTagId)) {

				result = true;
				break;

			}
		}

		return result;
	}

	public void setSelected(String id, boolean value) {
		isSelectedMap.put(id, value);
	}

	public boolean isSelected(String id) {
		// The null check maps an absent id to false instead of failing on unboxing.
		return isSelectedMap.get(id) != null ? isSelectedMap.get(id) : false;
	}

	/**
	 * Walks allTags rather than mObjects, so tags hidden by the current filter are still returned,
	 * in sorted order; ids marked selected but absent from allTags are left out.
	 */
	public ArrayList<String> getSelectedTagIds() {

		ArrayList<String> selectedTags = new ArrayList<String>();

		int size = allTags.size();
		for (int i = 0; i < size; i++) {
			if (isSelectedMap.get(allTags.get(i).getId()) != null
					&& isSelectedMap.get(allTags.get(i).getId()))
				selectedTags.add(allTags.get(i).getId());

		}

		return selectedTags;

	}

	/**
	 * Same walk as getSelectedTagIds, returning names in the same order.
	 */
	public ArrayList<String> getSelectedTagNameS() {

		ArrayList<String> selectedTags = new ArrayList<String>();

		int size = allTags.size();
		for (int i = 0; i < size; i++) {
			if (isSelectedMap.get(allTags.get(i).getId()) != null
					&& isSelectedMap.get(allTags.get(i).getId()))
				selectedTags.add(allTags.get(i).getName());

		}

		return selectedTags;

	}

	/**
	 * Empties only the visible list; when it is the same object as allTags, the full set is
	 * emptied too.
	 */
	public void clear() {
		mObjects.clear();
		this.notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	/**
	 * Only the first letter is compared, and Collections.sort is stable, so tags sharing a letter
	 * keep their relative order. For example, names starting with "b" then "a" become "a" then
	 * "b", and getView shows one header per letter. An empty name throws at substring(0, 1).
	 */
	public void sort() {
		Collections.sort(mObjects, new Comparator<Tag>() {
			@SuppressLint("DefaultLocale")
			@Override
			public int compare(Tag tagInfo, Tag tagInfo1) {

				String current = PinyinUtils
						.getPingYin(tagInfo.getName().substring(0, 1))
						.substring(0, 1).toLowerCase();

				String prev = PinyinUtils
						.getPingYin(tagInfo1.getName().substring(0, 1))
						.substring(0, 1).toLowerCase();

				return current.toLowerCase().compareTo(prev.toLowerCase());
			}
		});
		
		Collections.sort(allTags, new Comparator<Tag>() {
			@SuppressLint("DefaultLocale")
			@Override
			public int compare(Tag tagInfo, Tag tagInfo1) {

				String current = PinyinUtils
						.getPingYin(tagInfo.getName().substring(0, 1))
						.substring(0, 1).toLowerCase();

				String prev = PinyinUtils
						.getPingYin(tagInfo1.getName().substring(0, 1))
						.substring(0, 1).toLowerCase();

				return current.toLowerCase().compareTo(prev.toLowerCase());
			}
		});
	}

	public void setCanEdit(boolean mCanEdit) {
		this.mCanEdit = mCanEdit;
	}

	public boolean isSearchResultEmpty() {
		return isSearchResultEmpty;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread after performFiltering; the result becomes the visible
				// list, a new list separate from allTags.
				mObjects = (ArrayList<Tag>) results.values;
				LogUtil.d("sssssssss", getCount() + "");
				notifyDataSetChanged();
				if (filterListener != null) {

					// A null or empty result forces the flag to true before it is reported.
					if (mObjects == null || mObjects.size() == 0) {
						isSearchResultEmpty = true;
					}
					filterListener.onFilterDone(isSearchResultEmpty);

				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) { // 执行过滤操作
				// Runs on the Filter's background thread.
				ArrayList<Tag> filterData = new ArrayList<Tag>();
				FilterResults result = new FilterResults();
				String filterString = constraint.toString().toLowerCase();

				// An empty query returns a copy of every tag and clears the empty-result flag.
				if ((filterString == null) || (filterString.length() == 0)) {
					filterData = new ArrayList<Tag>(
							allTags);
					result.values = filterData;
					result.count = filterData.size();
					isSearchResultEmpty = false;
					return result;
				}

				if (allTags != null && allTags.size() > 0) {
					for (Tag tag : allTags) {
						// Case-insensitive substring match on the name: query "Ab" matches a tag
						// named "tabs".
						if (((tag.getName().toLowerCase())
								.indexOf(filterString.toString()) > -1)) {

							filterData.add(tag);
						}
					}

					if (filterData.size() == 0)
						isSearchResultEmpty = true;
					else
						isSearchResultEmpty = false;
				}

				// Selected tags are appended after the matches, so a search for "x" still lists
				// checked tags without "x"; the empty flag is decided before they are added.
				if (allTags != null && allTags.size() > 0) {
					for (Tag info : allTags) {
						if (isSelected(info.getId())
								&& !filterData.contains(info)) {
							filterData.add(info);
						}
					}
				}
				result.count = filterData.size();
				result.values = filterData;
				return result;
			}
		};
	}

	public void setFilterListener(IFilterListener listener) {
		this.filterListener = listener;
	}

}
