/*
 * Feeds an expandable list in which each group is a MainlineCategory and its children are the
 * TargetTemplateVo entries stored in the map under that category's id. setData replaces both
 * collections and triggers a redraw, and until it is called the adapter reports zero groups. Group
 * rows show the category name. Child rows show the template name and an icon loaded through
 * Fresco, and a tap on a child row is passed to the registered OnChildClickImpl.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.EControllerTargetListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.TargetTemplateVo;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;
import java.util.Map;

public class TargetTemplateAdapter extends BaseExpandableListAdapter {
	/**
	 * Receives the template behind a tapped child row.
	 */
	public interface OnChildClickImpl {
		void onClickChild(TargetTemplateVo vo);
	}

	/**
	 * May stay null, in which case child taps do nothing.
	 */
	private OnChildClickImpl mOnChildClickImpl;
	public void setOnChildClickImpl(OnChildClickImpl onChildClickImpl) {
		this.mOnChildClickImpl = onChildClickImpl;
	}
	
	public TargetTemplateAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private Map<String, ArrayList<TargetTemplateVo>> mHashMap;
	private ArrayList<MainlineCategory> mCategories;
	private Context mContext;
	
	/**
	 * Clears first, then stores the given map and list and asks the list to rebind all rows.
	 */
	public void setData(Map<String, ArrayList<TargetTemplateVo>> mHashMap,ArrayList<MainlineCategory> mCategories) {
		clearData();
		this.mHashMap = mHashMap;
		this.mCategories = mCategories;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify the list, so the change is only shown on the next notifyDataSetChanged.
	 */
	public void clearData() {
		this.mCategories = null;
		this.mHashMap = null;
	}

	@Override
	public int getGroupCount() {
		return mCategories == null ? 0 : mCategories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Yields 0 when either collection is missing, the category is null, its id is empty, or
		// the map has no entry for that id. For example, category id "a" with map {"a": [x, y]}
		// gives 2.
		return (mHashMap == null || mCategories == null
				|| mCategories.get(groupPosition) == null
				|| TextUtils.isEmpty(mCategories.get(groupPosition).getId())
				|| mHashMap.get(mCategories.get(groupPosition).getId()) == null) ? 0
				: mHashMap.get(mCategories.get(groupPosition).getId()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCategories == null ? null : mCategories.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (mHashMap == null || mCategories == null
				|| mCategories.get(groupPosition) == null
				|| TextUtils.isEmpty(mCategories.get(groupPosition).getId())
				|| mHashMap.get(mCategories.get(groupPosition).getId()) == null) ? null
				: mHashMap.get(mCategories.get(groupPosition).getId()).get(
						childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list supplies one, and inflates a new row only when it
		// does not.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_target_template_group, null);
		}
		TextView tvLeft = (TextView) convertView.findViewById(R.id.tv_left);
		MainlineCategory category = mCategories.get(groupPosition);
		if (category != null && category.getName() != null)
			tvLeft.setText(category.getName());
		else
			tvLeft.setText("");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_target_template_child, null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		FrescoView ivLogo = (FrescoView) convertView.findViewById(R.id.iv_target_logo);
		
		final TargetTemplateVo item = mHashMap.get(mCategories.get(groupPosition).getId()).get(childPosition);
		
		// Resets the logo to the placeholder first, so a recycled row never shows the previous
		// child's image while the new one loads.
		ivLogo.setImageResource(R.drawable.ic_icon_target_logo_none);
		
		if (!TextUtils.isEmpty(item.getIcon())) {
			// The stored icon value is turned into a full photo URL before Fresco loads it.
			Uri uri = Uri.parse(APIConst.getAbsolutePhotoUrl(mContext, item.getIcon()));
			ivLogo.setController(Fresco.newDraweeControllerBuilder()
					.setUri(uri)
					.setControllerListener(new EControllerTargetListener(ivLogo, true).getListener())
					.build());
		} else {
			ivLogo.setImageResource(R.drawable.ic_icon_target_logo_none);
		}
		
		if (item != null) {
			tvTitle.setText(item.getName());
		}
		
		// The listener is set again on every bind so that a recycled row forwards the item it
		// currently shows, captured in the final local.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnChildClickImpl != null) {
					mOnChildClickImpl.onClickChild(item);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
