/*
 * Binds general search results into rows with an image, a title and an optional subtitle. One
 * special entry, marked by id "-1", stands for running a full-text search on the keyword set
 * through setKeyword. Every other entry shows its creator's avatar, a module tag and its name.
 * Names and content that carry highlight markup go through highlightKeywords, which turns em tags
 * into red font tags before the text is rendered as HTML.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.GeneralSearchResultItem;
import com.zalmevel.teams.model.Module;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GeneralFullSearchAdapter extends BaseQuickAdapter<GeneralSearchResultItem, BaseViewHolder> {

    /**
     * Only the full-search row uses this; if it was never set, String.valueOf renders the text
     * null.
     */
    private String mKeywords;

    public GeneralFullSearchAdapter(@Nullable List<GeneralSearchResultItem> data) {
        super(R.layout.et_list_item_search_session_item, data);

    }

    public void setKeyword(String keywrd) {
        mKeywords = keywrd;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GeneralSearchResultItem item) {
        {


            SimpleDraweeView image = (SimpleDraweeView) helper.getView(R.id.et_image);
            TextView name = (TextView) helper.getView(R.id.et_tv_title);
            // The keyword is HTML-escaped before it goes into the markup, so characters such as <
            // in it show as typed instead of being read as tags.
            if ("-1".equals(item.id)) {//全文检索节点
                image.setImageResource(R.drawable.ic_simple_search_result_header);
                name.setText(Html.fromHtml(mContext.getString(R.string.full_search) + " <font color='#DE5B5A'>" + TextUtils.htmlEncode(String.valueOf(mKeywords)) + "</font>"));
                helper.setVisible(R.id.et_subtitle_layout, true);
                helper.setText(R.id.et_tv_content, R.string.full_search_sub_title);
            } else {
                FrescoView.displayUserAvatarP5(image, item.creator);
                Module resultModule = Module.fromName(item.module);
                String moduleStr = "";
                // An unknown module gets no prefix; a known one puts its bracketed short name
                // directly before the title.
                if (resultModule != Module.unknown)
                    moduleStr = "[" + mContext.getString(resultModule.getShortNameRes()) + "]";
                if (TextUtils.isEmpty(item.highLightName)) {
                    name.setText(moduleStr + String.valueOf(item.name));
                } else {
                    name.setText(highlightKeywords(moduleStr + item.highLightName));
                }

                // Without highlighted content, the subtitle shows the creator's name and is hidden
                // when there is no creator.
                if (TextUtils.isEmpty(item.highLightContent)) {
                    helper.setVisible(R.id.et_subtitle_layout, item.creator != null);
                    helper.setText(R.id.et_tv_content, item.creator != null ? item.creator.getName() : "");
                } else {
                    helper.setVisible(R.id.et_subtitle_layout, true);
                    helper.setText(R.id.et_tv_content, highlightKeywords(item.highLightContent));
                }
            }


        }

    }

    /**
     * Parses the fragment with Jsoup and swaps each em element for a raw data node holding a red
     * font tag around the element's text, so "a <em>b</em>" becomes "a <font
     * color='#DE5B5A'>b</font>". Any markup inside an em is reduced to its plain text.
     */
    private CharSequence highlightKeywords(String html) {
        Document document = Jsoup.parse(html);

        for (Element element : document.getAllElements()) {
            if (null != element.tag() && "em".equals(element.tag().getName())) {
                DataNode node = new DataNode("<font color='#DE5B5A'>" + element.text() + "</font>");
                element.replaceWith(node);
            }
        }

        // toString includes the html, head and body wrapper that Jsoup adds around a parsed
        // fragment, and Html.fromHtml renders the body text.
        return Html.fromHtml(document.toString());
    }
}
