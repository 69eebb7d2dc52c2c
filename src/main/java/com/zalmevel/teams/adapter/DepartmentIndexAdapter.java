/*
 * Lists departments as a horizontal path, drawing the last entry in the reverse text color and
 * without its trailing icon.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Department;

import java.util.List;

public class DepartmentIndexAdapter extends BaseQuickAdapter<Department, BaseViewHolder> {
    public DepartmentIndexAdapter(@Nullable List<Department> data) {
        super(R.layout.horizontal_scroller_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Department item) {
        // Subtracts the header rows to get the data index: with one header and three departments,
        // layout position 3 gives 2, which is the last index.
        boolean isLast = helper.getLayoutPosition()- getHeaderLayoutCount()==getData().size()-1;
        helper.setText(R.id.name,item.getName()).setTextColor(R.id.name,mContext.getResources().getColor(isLast?R.color.common_blue_reverse_text_selector:R.color.common_blue_text_selector)).setVisible(R.id.icon,!isLast);
    }
}
