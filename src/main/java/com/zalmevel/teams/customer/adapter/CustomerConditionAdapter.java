/*
 * Groups customer condition types into an expandable list, one group per typeId. initData rebuilds
 * the grouping from the constructor's list, and it runs only through the overridden
 * notifyDataSetChanged, so the adapter reports no groups until that is first called. Items with
 * typeId "commonField" are merged into a "default" group that is always placed first. The other
 * groups follow in HashMap iteration order, which Java leaves unspecified.
 */
package com.zalmevel.teams.customer.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.CustomerConditionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerConditionAdapter extends BaseExpandableListAdapter {
    /**
     * Maps a grouping key to its items. It is cleared and refilled on each initData.
     */
    private HashMap<String, ArrayList<CustomerConditionType>> mData = new HashMap<>();
    /**
     * Groups in display order. Indexes here are the group positions the list view asks for.
     */
    private List<ArrayList<CustomerConditionType>> groupData = new ArrayList<>();
    /**
     * The caller's list is kept by reference, so changes to it appear after the next
     * notifyDataSetChanged.
     */
    private ArrayList<CustomerConditionType> conditionTypes;

    public CustomerConditionAdapter(ArrayList<CustomerConditionType> conditionTypes) {
        this.conditionTypes = conditionTypes;
        if (this.conditionTypes == null) {
            this.conditionTypes = new ArrayList<>();
        }
    }

    private void initData() {
        groupData.clear();
        mData.clear();
        ArrayList<CustomerConditionType> list = null;
        for (CustomerConditionType conditionType : conditionTypes) {
            // Each item needs a non-null typeId because it is compared with equals below. A
            // "commonField" item never finds a "commonField" key, because such items are stored
            // under "default".
            list = mData.get(conditionType.getTypeId());
            if (list != null) {
                list.add(conditionType);
            } else {
                if (conditionType.getTypeId().equals("commonField")) {
                    if (mData.containsKey("default")) {
                        list = mData.get("default");
                        list.add(conditionType);
                    } else {
                        list = new ArrayList<>();
                        list.add(conditionType);
                        mData.put("default", list);
                    }
                } else {
                    list = new ArrayList<CustomerConditionType>();
                    list.add(conditionType);
                    mData.put(conditionType.getTypeId(), list);
                }
            }
        }
        if (mData.size() != 0) {
            for (Map.Entry<String, ArrayList<CustomerConditionType>> map : mData.entrySet()) {
                if ("default".equals(map.getKey())) {
                    // Inserting at 0 puts the "default" group first, whenever the map happens to
                    // yield it.
                    groupData.add(0, map.getValue());
                    continue;
                }
                groupData.add(map.getValue());
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the groups before the base call so the redrawn views read the new grouping.
        initData();
        super.notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).get(childPosition);
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are offsets from 1000 and repeat across groups. hasStableIds returns false, so
        // the list does not rely on them.
        return childPosition + 1000;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view is inflated every time and convertView is ignored, since a group may need
        // the invisible placeholder instead.
        View convertView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_customer_condition_type, parent, false);
        TextView textView = (TextView) convertView1.findViewById(R.id.tv_group_title);
        if (groupData.get(groupPosition) != null && groupData.get(groupPosition).size() > 0) {
            CustomerConditionType conditionType = groupData.get(groupPosition).get(0);
            // The title is the first item's type name plus the group size, e.g. a type name and 3
            // items gives "Name(3)".
            textView.setText(conditionType.getTypeName() + "(" + groupData.get(groupPosition).size() + ")");
            // The header is hidden only when the group's first item itself has typeId "default"; a
            // group that opens with a "commonField" item keeps its header.
            if ("default".equals(conditionType.getTypeId())) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_invisible, parent, false);
            }
        }
        // The arrow points down when the group is expanded and right when it is collapsed. A
        // failed drawable lookup is only logged, and the title is still returned.
        try {
            if (isExpanded) {
                Drawable drawable = AppCompatResources.getDrawable(parent.getContext(), R.drawable.ic_arrow_down_black);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                Drawable drawable = AppCompatResources.getDrawable(parent.getContext(), R.drawable.ic_arrow_right_black);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows reuse convertView, unlike group rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_customer_condition_type, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_child);
        CustomerConditionType conditionType = groupData.get(groupPosition).get(childPosition);
        if (conditionType != null) {
            textView.setText(conditionType.getName());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
