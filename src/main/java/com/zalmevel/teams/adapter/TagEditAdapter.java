/*
 * Shows tags grouped by first letter, one list row per group, each drawn by a TagEditItemView
 * under a letter header. Tags live in the sorted tags list, and idMap keeps out duplicate ids.
 * setgroup rebuilds itemTags, the groups behind getCount and getView, by scanning tags and
 * starting a new group whenever the letter changes. addItem only sorts, so a new tag appears only
 * after setgroup and notifyDataSetChanged, which removeTag and updateTag already call. Clicks from
 * the item views are relayed to the registered onClickTagListener.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.TagEditItemView;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class TagEditAdapter extends BaseAdapter implements
		TagEditItemView.onClickTagListener, TagEditItemView.onTagEditListener {
	class ViewHolder {
		TextView catalogView;
		TagEditItemView tagEditItemView;
	}

	public interface onClickTagListener {
		public void onclickTag(Tag info);
		public void ondeleteTag(Tag info);
		public void oneditClickTag(Tag info,View view);
		
	}

	/**
	 * Sorted tags; the source that setgroup groups.
	 */
	private ArrayList<Tag> tags;
	/**
	 * Consecutive tags sharing a first letter; one entry per list row.
	 */
	private ArrayList<ArrayList<Tag>> itemTags;
	/**
	 * Tag by id, used to reject duplicate ids and to locate tags for removal and update.
	 */
	private Map<String, Tag> idMap;

	private boolean isEditModle = false;
	private Context mContext;
	onClickTagListener onclickTagListener;



	public TagEditAdapter(Context context) {
		mContext = context;
		tags = new ArrayList<Tag>();
		itemTags = new ArrayList<ArrayList<Tag>>();
		isEditModle = false;
		idMap = new HashMap<String, Tag>();
	}

	/**
	 * Resets to an empty state and leaves edit mode without notifying the list.
	 */
	public void clearDatas() {
		tags = new ArrayList<Tag>();
		itemTags = new ArrayList<ArrayList<Tag>>();
		isEditModle = false;
		idMap = new HashMap<String, Tag>();
	}

	public void addItem(Tag info) {
		if (idMap.get(info.getId()) == null) {
			tags.add(info);
			idMap.put(info.getId(), info);
			sort();
		}
	}
	
	public ArrayList<Tag> getItems() {
		return tags;
	}

	/**
	 * Unknown ids are ignored, but the groups are still rebuilt and the list refreshed.
	 */
	public void removeTag(String id) {
		if (idMap.get(id) != null) {
			Tag info = idMap.remove(id);
			tags.remove(info);
		}
		sort();
		setgroup();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the tag at the old object's index, then re-sorts because the new name may begin
	 * with another letter; unknown ids skip the replacement.
	 */
	public void updateTag(Tag info) {
		if (idMap.get(info.getId()) != null) {
			Tag remove = idMap.get(info.getId());
			int index = tags.indexOf(remove);
			tags.set(index, info);
		}
		sort();
		setgroup();
		notifyDataSetChanged();
	}

	public void turnToEditModle(boolean isEditModle) {
		this.isEditModle = isEditModle;
		notifyDataSetChanged();
	}

	/**
	 * A null listener is ignored, so an existing listener cannot be cleared this way.
	 */
	public void setonTagClickListener(onClickTagListener listener) {
		if (listener != null)
			this.onclickTagListener = listener;
	}

	

	@Override
	public int getCount() {
		if (itemTags != null)
			return itemTags.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (itemTags != null)
			obj = itemTags.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_tagedit, null);
			viewHolder.tagEditItemView = (TagEditItemView) convertView
					.findViewById(R.id.item_tagedit);
			viewHolder.catalogView = (TextView) convertView.findViewById(R.id.tv_catalog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set on every bind because recycled rows reuse the same item view.
		viewHolder.tagEditItemView.setClickTagListener(this);
		viewHolder.tagEditItemView.setEditModulTaglistener(this);

		// The header uses the group's first tag, upper-cased, while groups are formed on the
		// lower-cased letter; names are trimmed first, so leading spaces do not decide the letter.
		if (itemTags.size() > 0) {
			if(itemTags.get(position).size() > 0){
				String currentCatalog = PinyinUtils
						.getPingYin(itemTags.get(position).get(0).getName().trim()
								.substring(0, 1)).substring(0, 1).toUpperCase();
				// 设置catalog
				viewHolder.catalogView.setText(currentCatalog);
				
				viewHolder.tagEditItemView.setTagViewBackgroud(R.drawable.tagedit_list_bg);
				viewHolder.tagEditItemView.setTagTextColor(Color.parseColor("#0c70bb"));
			}
			viewHolder.tagEditItemView.show(itemTags.get(position));
			// Passes edit mode together with whether Utility.hasModuleAuthority grants the tag
			// module.
			viewHolder.tagEditItemView.setEditModule(isEditModle,
					Utility.hasModuleAuthority(mContext,com.zalmevel.teams.model.Module.tag));
		}

		return convertView;
	}

	@SuppressLint("DefaultLocale")
	private void sort() {
		// Compares case-folded first letters only; the stable sort keeps insertion order within a
		// letter.
		Collections.sort(tags, new Comparator<Tag>() {
			@SuppressLint("DefaultLocale")
			public int compare(Tag tagInfo, Tag tagInfo1) {
				String current = PinyinUtils
						.getPingYin(tagInfo.getName().trim().substring(0, 1))
						.substring(0, 1);

				String prev = PinyinUtils
						.getPingYin(tagInfo1.getName().trim().substring(0, 1))
						.substring(0, 1);

				return current.toLowerCase().compareTo(prev.toLowerCase());
			}
		});
	}

	/**
	 * The first group is added before the loop, so an empty tags list leaves one empty group and
	 * getCount returns 1. Each tag is compared only with its predecessor, which groups correctly
	 * because tags is sorted: "ant", "axe", "bee" give [ant, axe] and [bee].
	 */
	public void setgroup() {
		if (itemTags != null)
			itemTags.clear();
		ArrayList<Tag> list = new ArrayList<Tag>();
		itemTags.add(list);
		for (int i = 0; i < tags.size(); i++) {
			Tag info = tags.get(i);
			String st = PinyinUtils
					.getPingYin(info.getName().trim().substring(0, 1))
					.substring(0, 1).toLowerCase();
			if (i == 0) {
				list.add(tags.get(i));
			} else if (st.equals(PinyinUtils.getPingYin(
					tags.get(i - 1).getName().trim().substring(0, 1))
					.substring(0, 1).toLowerCase())) {
				list.add(info);
			} else {
				list = new ArrayList<Tag>();
				list.add(info);
				itemTags.add(list);
			}
		}

	}

	/**
	 * Each callback relays to the registered listener and does nothing if none is set.
	 */
	@Override
	public void onEditModulclickTag(Tag info, View v) {
		if (this.onclickTagListener != null) {
			this.onclickTagListener.oneditClickTag(info,v);
		}
	}

	@Override
	public void ondeleteTagclick(Tag info) {
		if (this.onclickTagListener != null) {
			this.onclickTagListener.ondeleteTag(info);
		}
	}

	@Override
	public void onClickTag(Tag info) {
		if (this.onclickTagListener != null) {
			this.onclickTagListener.onclickTag(info);
		}
	}

	/**
	 * After this, getCount reports 0, and addItem or removeTag throw until clearDatas recreates
	 * the collections; System.gc only requests a collection from the runtime.
	 */
	public void gc_Datalist() {
		if (tags != null) {
			tags.clear();
			tags = null;

		}
		if (itemTags != null) {
			itemTags.clear();
			itemTags = null;
		}
		if (idMap != null) {
			idMap.clear();
			idMap = null;
		}
		System.gc();
	}

}
