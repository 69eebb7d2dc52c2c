/*
 * Backs a list of advanced search options with check boxes, in single-choice or multi-choice mode
 * fixed at construction. check records a pick, getView draws each box from that state, and two
 * getters read it back: getCheckedOption for single-choice, getCheckedOptions for multi-choice.
 */
package com.zalmevel.teams.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.AdvancedSearchOption;

import java.util.ArrayList;
import java.util.List;

public class SearchOptionAdapter extends BaseAdapter {
    private final List<AdvancedSearchOption> mList;
    private final boolean isSingleChoice;
    /**
     * -1 means nothing is selected in single-choice mode; the map holds per-position flags in
     * multi-choice mode.
     */
    private int mCheckedPosition = -1;
    private SparseBooleanArray mCheckedMap = new SparseBooleanArray();
    
    public SearchOptionAdapter(List<AdvancedSearchOption> list, boolean isSingleChoice) {
        mList = list;
        this.isSingleChoice = isSingleChoice;
    }
    
    private static class ViewHolder {
        TextView title;
        CheckBox checkBox;

        ViewHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    /**
     * Single-choice replaces the selection, so calling twice on one position keeps it selected;
     * multi-choice flips the flag, so two calls restore it. Nothing is notified here, so rows
     * redraw only when the list is next refreshed.
     */
    public void check(int position) {
        if (isSingleChoice) {
            mCheckedPosition = position;
        } else{
            boolean isChecked = mCheckedMap.get(position, false);
            // append stores the flipped value under the key, replacing any earlier one.
            mCheckedMap.append(position, !isChecked);
        }
    }
    
    /**
     * Reads only the multi-choice map, so in single-choice mode this returns an empty list.
     */
    public List<AdvancedSearchOption> getCheckedOptions() {
        List<AdvancedSearchOption> options = new ArrayList<AdvancedSearchOption>();
        for (int i = 0; i < mList.size(); i++) {
            if (mCheckedMap.get(i,false)) {
                options.add(mList.get(i));
            }
        }
        return options;
    }
    
    /**
     * Returns null when nothing has been checked, including in multi-choice mode, where
     * mCheckedPosition stays -1.
     */
    public AdvancedSearchOption getCheckedOption() {
        AdvancedSearchOption option = null;
        if (mCheckedPosition != -1) {
            option = mList.get(mCheckedPosition);
        }
        return option;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AdvancedSearchOption getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_simple_check, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        AdvancedSearchOption item = getItem(position);
        holder.title.setText(item.getName());
        
        boolean isChecked;
        if (isSingleChoice) {
            // Every row's box is set explicitly, checked or not, because recycled rows keep the
            // previous row's check state.
            isChecked = position == mCheckedPosition;
        } else {
            isChecked = mCheckedMap.get(position,false);
        }
        
        holder.checkBox.setChecked(isChecked);
        return convertView;
    }

}
