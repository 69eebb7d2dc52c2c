/*
 * Binds each NoteGroup row of the group picker by writing only its name into the title text view.
 */
package com.zalmevel.app.schedulekit.custom.view.groupSelect;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.domain.NoteGroup;

import java.util.List;

public class GroupSelectAdapter extends BaseQuickAdapter<NoteGroup, BaseViewHolder> {

    public GroupSelectAdapter(List<NoteGroup> noteGroups) {
        super(R.layout.coop_item_group_select_layout, noteGroups);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteGroup item) {
        helper.setText(R.id.tv_group_title, item.getName());
    }
}
