/*
 * A sectioned list adapter for language choices: header items show their header text, and entries
 * show the language name with a check mark only when selected. Null holders or items are skipped
 * without binding.
 */
package com.zalmevel.teams.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.LanguageSection;

import java.util.List;

public class LanguageSectionAdapter extends BaseSectionQuickAdapter<LanguageSection, BaseViewHolder> {

    public LanguageSectionAdapter(int layoutResId, int sectionHeadResId, List<LanguageSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, LanguageSection item) {
        // Skips binding when either argument is null, leaving the recycled view as it was.
        if (null == helper  ||  null == item) {
            return;
        }
        helper.setText(R.id.tv_header,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageSection item) {
        // Skips entries with no wrapped language as well as null arguments.
        if (null == helper  ||  null == item || null == item.t) {
            return;
        }
        helper.setText(R.id.tv_language_name, item.t.getName());
        // GONE, not INVISIBLE, so unselected rows keep no space for the check mark.
        if (item.t.isSelected()) {
            helper.getView(R.id.iv_check).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_check).setVisibility(View.GONE);
        }
    }
}
