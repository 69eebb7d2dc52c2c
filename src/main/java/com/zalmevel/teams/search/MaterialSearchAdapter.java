/*
 * Binds search results to list rows, showing a section header above the first row of each group
 * and highlighting the current keyword in each row's detail text; the activity sets that keyword
 * before each query.
 */
package com.zalmevel.teams.search;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

public class MaterialSearchAdapter extends BaseQuickAdapter<SearchResultItem, BaseViewHolder> {

    private static final int COLOR_HIGH_LIGHT = Color.rgb(0xf4, 0x43, 0x36);
    private CharSequence highlightKeyword;

    MaterialSearchAdapter() {
        super(R.layout.list_item_search_result_item, null);
    }

    void setHighlightKeyword(CharSequence highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchResultItem item) {
        // Layout position minus header rows gives the index in mData, and the previous item
        // decides whether this row opens a new section. Example: sections Name, Name, Pinyin show
        // headers on rows 0 and 2 only.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        SearchResultItem preItem = null;
        if (position > 0) {
            preItem = mData.get(position - 1);
        }
        holder.setGone(R.id.tv_section, preItem == null || !preItem.section.equals(item.section))
            .setText(R.id.tv_section, item.section)
            .setText(R.id.tv_title, item.text);
        TextView tvContent = holder.getView(R.id.tv_content);
        // The detail text is highlighted in red where it contains the keyword, keeping the view's
        // current color elsewhere.
        tvContent.setText(Utility.getHighLightSpannable(item.subText, this.highlightKeyword.toString(),
            tvContent.getCurrentTextColor(), COLOR_HIGH_LIGHT));
    }
}
