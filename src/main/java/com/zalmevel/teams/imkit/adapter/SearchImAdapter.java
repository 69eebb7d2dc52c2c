/*
 * Renders IM search results grouped by session type. Each group row shows a title, an optional
 * "read more" link and a nested RecyclerView driven by a SearchImTypeAdapter built from the
 * group's items. Avatar and content clicks inside the nested list, and read-more clicks, are
 * forwarded to a single Listener.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;

import java.util.List;

/**
 * Functional description: IM搜索
 */
public class SearchImAdapter extends BaseQuickAdapter<SearchSessionGroup, BaseViewHolder> {
    private Listener mListener;
    /**
     * Handed to each nested adapter for highlighting, so it must be set before groups are bound.
     */
    private String mKeyword;

    public SearchImAdapter(@Nullable List<SearchSessionGroup> data) {
        super(R.layout.et_list_item_search_im, data);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchSessionGroup item) {
        helper
                .setText(R.id.et_tv_title, item.name)
                .setGone(R.id.et_read_more, item.hasMore)
                .setGone(R.id.et_divider, item.hasMore)
                .setOnClickListener(R.id.et_read_more, new OnReadMoreClickListener(item));
        RecyclerView recyclerView = helper.getView(R.id.et_group_item_list);
        // A fresh layout manager and adapter are created on every bind, so the nested list always
        // reflects this group's itemList.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SearchImTypeAdapter adapter = new SearchImTypeAdapter(item.itemList);
        adapter.setKeyword(mKeyword);
        // Fires only for the avatar and content views that SearchImTypeAdapter registers with
        // addOnClickListener.
        adapter.setOnItemChildClickListener(new OnResultItemClick());
        recyclerView.setAdapter(adapter);
    }

    public interface Listener {
        void onReadMore(SearchSessionGroup item);

        void onAvatarClick(UISearchSessionItem item);

        void onResultItemClick(UISearchSessionItem item);
    }

    private class OnResultItemClick implements OnItemChildClickListener {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Avatar taps go to onAvatarClick and content taps to onResultItemClick; any other
            // child id is ignored.
            if (view.getId() == R.id.et_image) {
                // avatar click
                mListener.onAvatarClick((UISearchSessionItem) adapter.getItem(position));
            } else if (view.getId() == R.id.et_content_layout) {
                mListener.onResultItemClick((UISearchSessionItem) adapter.getItem(position));
            }
        }
    }

    private class OnReadMoreClickListener implements View.OnClickListener {
        private SearchSessionGroup item;

        OnReadMoreClickListener(SearchSessionGroup item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Null-checked, so read-more taps do nothing until a listener is set.
            if (mListener != null) {
                mListener.onReadMore(item);
            }
        }
    }
}
