/*
 * Shows global search results as sections, each with a title, a nested list of matching items, an
 * optional see-more row and a divider. Binding a section creates a GlobalSearchItemAdapter for its
 * items and hands it the shared keyword wrapper and this adapter's listener, so clicks from every
 * nested row end in the one Listener. A listener set after a section was bound reaches that
 * section's item adapter only when the section is bound again.
 */
package com.zalmevel.teams.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.GlobalSearchEntity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchResultAdapter extends RecyclerView.Adapter<GlobalSearchResultAdapter.ViewHolder> {
    /**
     * The empty list is replaced by the constructor's argument, which is kept by reference.
     */
    private List<GlobalSearchEntity> mList = new ArrayList<>();
    private GlobalSearchItemAdapter.KeywordWrapper mKeyword;
    private Listener mListener;

    public GlobalSearchResultAdapter(List<GlobalSearchEntity> list, GlobalSearchItemAdapter.KeywordWrapper keyword) {
        mList = list;
        mKeyword = keyword;
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_global_search, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GlobalSearchEntity item = mList.get(position);
        holder.tvTitle.setText(item.title);
        // A new item adapter is built on every bind, so a recycled holder always shows this
        // section's items and the current listener. The listener is attached before the adapter is
        // installed.
        GlobalSearchItemAdapter adapter = new GlobalSearchItemAdapter(item.itemList, mKeyword);
        adapter.setListener(mListener);
        holder.resultList.setAdapter(adapter);
        // The see-more row appears only when the entity asks for it, and its hint text comes from
        // the entity.
        if (item.showMore) {
            holder.tvCheckMore.setText(item.checkMoreHint);
            holder.readMore.setVisibility(View.VISIBLE);
            holder.readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Reports the bound position of this section together with its module and
                        // isComment flag.
                        mListener.onMoreClick(position, item.module, item.isComment);
                    }
                }
            });
        } else {
            holder.readMore.setVisibility(View.GONE);
        }
        // The divider separates sections and is hidden after the last one.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Every callback is abstract, so a subclass implements all eight; callers only check that the
     * listener is non-null before invoking one.
     */
    public abstract static class Listener {
        public abstract void onMoreClick(int position, Module module, boolean isComment);
        public abstract void onDomainClick(String domainId, Module module, String domainName);
        public abstract void onCommentClick(String commentId, String domainId, Module module);
        public abstract void onForwardClick(String content);
        /**
         * layout is the whole comment row and view is the tapped image; position indexes into
         * imageList.
         */
        public abstract void onImageClick(View layout, View view, List<ChatImage> imageList, int position);
        public abstract void onAttachmentClick(Attachment attachment);
        public abstract void onRelevanceClick(Relevance relevance);
        public abstract void onAddressClick(double latitude, double longitude, String address);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.result_list) RecyclerView resultList;
        @BindView(R.id.tv_check_more) TextView tvCheckMore;
        @BindView(R.id.read_more) LinearLayout readMore;
        @BindView(R.id.divider) View divider;

        public ViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
            // Items in a section are stacked vertically; the manager is set once per holder and
            // kept when the adapter is swapped on rebind.
            resultList.setLayoutManager(new LinearLayoutManager(item.getContext()));
        }
    }
}
