package com.zalmevel.teams.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The keyword suggestions under the global search box, one text a row.
 */
public class GlobalSearchSuggestAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GlobalSearchSuggestAdapter() {
        super(android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(android.R.id.text1, item);
    }
}
