package com.zalmevel.teams.imkit.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment;
import com.zalmevel.teams.imkit.utils.ThemeUtils;

import java.util.List;

/**
 * The filter conditions of the system message list: a header for each section (read status,
 * handle status, type) and its conditions, the selected one in the primary colour.
 */
public class SysMsgTypeListAdapter extends BaseSectionQuickAdapter<SysMsgTypeListAdapter.ConditionListItem, BaseViewHolder> {

    public static class ConditionListItem extends SectionEntity<SysMessageFilterFragment.FilterCondition> {

        public ConditionListItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public ConditionListItem(SysMessageFilterFragment.FilterCondition condition) {
            super(condition);
        }
    }

    public SysMsgTypeListAdapter(List<ConditionListItem> data) {
        super(android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ConditionListItem item) {
        TextView text = helper.getView(android.R.id.text1);
        text.setText(item.header);
        text.setTextColor(Color.GRAY);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConditionListItem item) {
        TextView text = helper.getView(android.R.id.text1);
        text.setText(item.t.name);
        text.setTextColor(item.t.selected ? ThemeUtils.getPrimaryColor(mContext) : Color.DKGRAY);
    }
}
