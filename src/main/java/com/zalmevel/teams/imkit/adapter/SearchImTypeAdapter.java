/*
 * Binds one search result row: icon, keyword-highlighted name with an optional organisation
 * suffix, and a subtitle chosen by item.type. Type 7 highlights the mobile number. Other types
 * render ext as HTML with em tags recolored, and type 6 is prefixed by a "contains" string. Types
 * 8 and 9 with JSON ext can replace the subtitle with a record count. Avatar and content views are
 * registered as child click targets for the parent's listener. Binding one of the last two rows
 * can also trigger a load-more request.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.widget.FrescoView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

/**
 * Functional description: IM搜索分组item
 */
public class SearchImTypeAdapter extends BaseQuickAdapter<UISearchSessionItem, BaseViewHolder> {
    private String mKeyword;
    private LoadMoreListener mListener;

    public SearchImTypeAdapter(@Nullable List<UISearchSessionItem> data) {
        super(R.layout.et_list_item_search_session_item, data);
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public void setListener(LoadMoreListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UISearchSessionItem item) {
        FrescoView avatarView = helper.getView(R.id.et_image);
        avatarView.setImageURI(item.icon);
        // The organisation name is appended in parentheses and is not highlighted.
        CharSequence name = highlightKeyword(item.name, mKeyword);
        if (!TextUtils.isEmpty(item.corpName)) {
            name = TextUtils.concat(name, "(" + item.corpName + ")");
        }
        // The divider is shown on every row except the last.
        helper
                .setText(R.id.et_tv_title, name)
                .setGone(R.id.et_divider, helper.getAdapterPosition() < getItemCount() - 1)
                .addOnClickListener(R.id.et_image, R.id.et_content_layout);
        CharSequence subTitle;
        // Type 7 uses the mobile number as subtitle, highlighted the same way as the name.
        if (item.type == 7) {
            subTitle = highlightKeyword(item.mobile, mKeyword);
        } else {
            String rawDesc = "";
            if (!TextUtils.isEmpty(item.ext)) {
                // For type 6, a localized "contains" prefix goes before ext; other types use ext
                // as is.
                rawDesc = item.type == 6 ? (mContext.getString(R.string.et_contains) + item.ext) : item.ext;
            }

            if (TextUtils.isEmpty(rawDesc)) {
                subTitle = "";
            } else {
                // Same em-to-font rewrite as in chat history search: "<em>ab</em>" becomes a
                // colored "ab".
                Document document = Jsoup.parse(rawDesc);
                for (Element element : document.getAllElements()) {
                    Tag tag = element.tag();
                    if (tag != null && "em".equals(tag.getName())) {
                        element.replaceWith(new DataNode("<font color='#DE5B5A'>" + element.text() + "</font>"));
                    }
                }
                subTitle = Html.fromHtml(document.toString());
            }
        }
        TextView contentView = helper.getView(R.id.et_tv_content);
        contentView.setText(subTitle, TextView.BufferType.SPANNABLE);
        // setGone hides the subtitle layout when no subtitle text was produced.
        helper.setGone(R.id.et_subtitle_layout, !TextUtils.isEmpty(subTitle));

        // For a type 8 or 9 item whose ext is {"count":5}, the content becomes the formatted
        // chat-record string with 5. A parse failure is logged and leaves the subtitle already
        // set.
        if ((item.type == 8 || item.type == 9)
                && !TextUtils.isEmpty(item.ext) && item.ext.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(item.ext);
                if (jsonObject.has("count")) {
                    int count = jsonObject.getInt("count");
                    helper.setText(R.id.et_tv_content, mContext.getString(R.string.et_chat_record_with_count, count));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Requests the next page when one of the last two rows binds, as in the chat history
        // adapter.
        if (mListener != null && helper.getAdapterPosition() >= getItemCount() - 2) {
            mListener.onLoadMore();
        }
    }

    private CharSequence highlightKeyword(CharSequence text, String keyword) {
        // A blank or whitespace-only keyword returns the text unchanged. Otherwise every
        // case-sensitive literal occurrence is wrapped in a colored font tag. Pattern.quote and
        // quoteReplacement keep regex symbols and $ in the keyword literal. For "Anna" with
        // keyword "nn", the result is "A<font…>nn</font>a". The whole text then goes through
        // Html.fromHtml, so any markup already in it is interpreted as well.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            // keyword is matched literally, not as a regular expression
            String highLightText = text.toString().replaceAll(Pattern.quote(keyword),
                    Matcher.quoteReplacement("<font color='#DE5B5A'>" + keyword + "</font>"));
            return Html.fromHtml(highLightText);
        } else {
            return text;
        }
    }

}
