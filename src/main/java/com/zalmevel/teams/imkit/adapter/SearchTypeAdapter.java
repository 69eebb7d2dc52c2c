/*
 * Lists a fixed set of four search categories, each shown with the enum's icon and name.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.constant.SearchTypeEnum;
import com.zalmevel.teams.imkit.R;

import java.util.Arrays;
import java.util.List;

public class SearchTypeAdapter extends BaseQuickAdapter<SearchTypeEnum, BaseViewHolder> {
    /**
     * Shared by every instance. Its order is the display order, and because Arrays.asList is
     * fixed-size, adding or removing adapter data throws.
     */
    private static final List<SearchTypeEnum> sTypeList = Arrays.asList(
            SearchTypeEnum.people,
            SearchTypeEnum.group,
            SearchTypeEnum.single_chat,
            SearchTypeEnum.group_chat
    );

    public SearchTypeAdapter() {
        super(R.layout.et_list_item_search_type, sTypeList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchTypeEnum item) {
        helper
                .setImageResource(R.id.et_iv_icon, item.icon)
                .setText(R.id.et_tv_name, item.name);
    }
}
