/*
 * Shows chat-history search hits as rows with sender avatar, sender name, highlighted content and
 * time. Each content string is parsed as HTML, and every em element is rewritten to a colored font
 * span before Html.fromHtml renders it. Binding one of the last two rows asks the LoadMoreListener
 * for the next page.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

/**
 * Functional description: 聊天记录
 */
public class SearchChatHistoryAdapter extends BaseQuickAdapter<UIMessage, BaseViewHolder> {
    /**
     * Optional; when null, no paging request is made.
     */
    private LoadMoreListener mListener;

    public SearchChatHistoryAdapter(@Nullable List<UIMessage> data) {
        super(R.layout.et_list_item_search_chat_history, data);
    }

    public void setListener(LoadMoreListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UIMessage item) {
        FrescoView avatarView = helper.getView(R.id.et_avatar);
        AvatarDisplay.displayPersonalAvatar(avatarView, item.sender);
        CharSequence chatHistoryFormatText;
        if (TextUtils.isEmpty(item.content)) {
            chatHistoryFormatText = "";
        } else {
            // The content is HTML from the search; "a <em>hi</em> b" becomes "a <font
            // color='#DE5B5A'>hi</font> b". A DataNode is written out unescaped, so the font tag
            // survives toString.
            Document document = Jsoup.parse(item.content);
            for (Element element : document.getAllElements()) {
                Tag tag = element.tag();
                if (tag != null && "em".equals(tag.getName())) {
                    element.replaceWith(new DataNode("<font color='#DE5B5A'>" + element.text() + "</font>"));
                }
            }
            chatHistoryFormatText = Html.fromHtml(document.toString());
        }
        helper.setText(R.id.et_tv_title, item.sender.getName())
                .setText(R.id.et_tv_content, chatHistoryFormatText)
                .setText(R.id.et_tv_time, DateTimeUtils.getDateTimeDisplay(item.time));

        // With 20 rows, binding position 18 or 19 triggers a load. Rebinding those rows triggers
        // it again, so the listener must tolerate repeated calls.
        if (mListener != null && helper.getAdapterPosition() >= getItemCount() - 2) {
            mListener.onLoadMore();
        }
    }
}
