/*
 * Shows the conditions added to an advanced search as a plain list of names. SearchCondition
 * objects are first copied into ConditionItem by transformAdvancedSearchCondition. getView then
 * reuses rows through a ViewHolder stored as each view's tag.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.SearchCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 高级搜索添加的条件适配器
 */

public class AdvancedSearchConditionAdapter extends BaseAdapter {
    /**
     * Must be non-null: getCount and getItem use it without a check.
     */
    private List<ConditionItem> mList;

    public AdvancedSearchConditionAdapter(List<ConditionItem> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ConditionItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        // Inflate and create a holder only for a new row; a recycled row already carries its
        // holder as the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_advanced_search_condition, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ConditionItem item = getItem(position);
        viewHolder.tvConditionName.setText(item.name);
        return convertView;
    }

    public static class ConditionItem {
        /**
         * Only name is displayed; id is copied along but not read in this adapter.
         */
        String id, name;

        /**
         * Builds a new list in source order, one item per condition; an empty input gives an empty
         * list, and a null input throws in the loop.
         */
        public static List<ConditionItem> transformAdvancedSearchCondition(List<SearchCondition> list) {
            List<ConditionItem> destList = new ArrayList<>();
            for (SearchCondition condition : list) {
                ConditionItem item = new ConditionItem();
                item.id = condition.getId();
                item.name = condition.getName();
                destList.add(item);
            }
            return destList;
        }
    }

    private static class ViewHolder {
        TextView tvConditionName;

        ViewHolder(View v) {
            tvConditionName = (TextView) v.findViewById(R.id.tv_condition_name);
        }
    }
}
