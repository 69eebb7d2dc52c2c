/*
 * Shows the result rows of one search section, choosing for each row between a plain record layout
 * and a comment layout by the item's isComment flag. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder and
 * passes it to one of two bind methods. Both bind paths highlight the shared keyword in the fixed
 * highlight color. Clicks go to a listener supplied by the section adapter, and each callback
 * first checks it for null. Comment rows look at their neighbours in the list to group consecutive
 * comments on the same target under one header, joined by connector lines.
 */
package com.zalmevel.teams.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.GlobalSearchResultItem;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.util.List;

/**
 * Raw RecyclerView.Adapter, so holders arrive untyped and are cast in onBindViewHolder according
 * to getItemViewType.
 */
public class GlobalSearchItemAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType; any type other than TYPE_COMMENT is created as a
     * domain row.
     */
    private static final int TYPE_COMMON = 1;
    private static final int TYPE_COMMENT = 2;
    private List<GlobalSearchResultItem> mList;
    /**
     * Shared by reference with the section adapter, so a new keyword set on the wrapper takes
     * effect the next time a row is bound, without replacing this adapter.
     */
    private KeywordWrapper mKeyword;
    private GlobalSearchResultAdapter.Listener mListener;
    /**
     * Color for keyword matches, passed to the highlighting helper; the normal text color is read
     * from the view itself.
     */
    private static final int COLOR_HIGHT = Color.rgb(0xf4,0x43,0x36);

    /**
     * Uses the section adapter's listener type because that adapter hands its own listener to
     * every item adapter it creates.
     */
    public void setListener(GlobalSearchResultAdapter.Listener l) {
        mListener = l;
    }

    /**
     * The list is stored, not copied, so getItemCount and the bind calls see whatever the caller's
     * list holds at that moment.
     */
    public GlobalSearchItemAdapter(List<GlobalSearchResultItem> list, KeywordWrapper keyword) {
        mList = list;
        mKeyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Mirrors getItemViewType: comment rows get the feedback layout, and all others get the
        // common domain layout.
        if (i == TYPE_COMMENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_search_feedback, viewGroup, false);
            return new FeedbackViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_common_domain, viewGroup, false);
            return new DomainViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item at this position, so the cast matches the holder
        // that was created for that type.
        if (getItemViewType(position) == TYPE_COMMENT) {
            bindFeedbackViewHolder((FeedbackViewHolder) holder, position);
        } else {
            bindDomainViewHolder((DomainViewHolder) holder, position);
        }
    }

    private void bindDomainViewHolder(DomainViewHolder holder, int position) {
        final GlobalSearchResultItem item = mList.get(position);
        FrescoView.displayUserAvatarP5(holder.avatar, item.displayUser);

        // Only task rows get strike-through styling: finished tasks are struck and shown in the
        // content color, and open ones use the title color. Both branches set the flags, so a
        // recycled holder drops a strike-through left over from a finished task.
        if (item.module == Module.task) {
            TextPaint paint = holder.tvTitle.getPaint();
            //noinspection deprecation
            if (item.finished) {
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                //noinspection deprecation
                holder.tvTitle.setTextColor(holder.itemView.getContext().getResources()
                        .getColor(R.color.common_text_content));
            } else {
                paint.setFlags(Paint.DEV_KERN_TEXT_FLAG);
                //noinspection deprecation
                holder.tvTitle.setTextColor(holder.itemView.getContext()
                        .getResources().getColor(R.color.common_text_title));
            }
            // setFlags replaces the whole flag set, which also cleared anti-aliasing, so it is
            // turned back on here.
            paint.setAntiAlias(true);
        }

        // The current text color is read after the task branch set it, so the non-highlighted part
        // of the title keeps the finished or open color.
        holder.tvTitle.setText(Utility.getHighLightSpannable(item.title, mKeyword.keyword
                , holder.tvTitle.getCurrentTextColor(), COLOR_HIGHT));

        holder.tvDate.setText(item.dataTime);
        // Hides the whole content block when the item has no content; setText still runs, so a
        // recycled row never keeps old text.
        holder.contentLayout.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
        holder.tvSubTitle.setText(item.content);

        // The bottom separator is hidden on the last row only. With 3 items, rows 0 and 1 show it
        // and row 2 does not.
        if (position == getItemCount() - 1) {
            holder.vBottom.setVisibility(View.GONE);
        } else {
            holder.vBottom.setVisibility(View.VISIBLE);
        }
        // The item is captured at bind time, so the click reports the id, module and title of the
        // item this holder last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDomainClick(item.id, item.module, item.title);
                }
            }
        });
    }

    /**
     * Binds a comment row. Neighbouring items are compared by targetId so that consecutive
     * comments on one target form a group. For targets A, A, B, the header appears at rows 0 and
     * 2, and the bottom connector appears at row 0 only.
     */
    private void bindFeedbackViewHolder(final FeedbackViewHolder holder, int position) {

        final GlobalSearchResultItem item = mList.get(position);
        // A row starts a new group unless it follows a comment on the same target, so the first
        // row always shows its header.
        boolean sameGroup = false;
        if (position > 0) {
            GlobalSearchResultItem pre = mList.get(position - 1);
            if (item.targetId.equals(pre.targetId)) {
                sameGroup = true;
            }
        }
        if (sameGroup) {
            holder.headerView.setVisibility(View.GONE);
        } else {
            holder.headerView.setVisibility(View.VISIBLE);
            holder.tvHeader.setText(item.targetName);
            // Header clicks open the commented target, using targetId and targetName rather than
            // the comment's own id and title.
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDomainClick(item.targetId, item.module, item.targetName);
                    }
                }
            });
        }

        FrescoView.displayUserAvatarP5(holder.avatar, item.displayUser);

        holder.tvCommenter.setText(item.title);
        holder.tvContent.setText(Utility.getHighLightSpannable(item.content, mKeyword.keyword
                , holder.tvContent.getCurrentTextColor(), COLOR_HIGHT));
        holder.tvDateTime.setText(item.dataTime);
        // The two actions receive different data: the comment icon reports the comment id with its
        // target and module, while forward reports only the comment text.
        holder.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCommentClick(item.id, item.targetId, item.module);
                }
            }
        });

        holder.ivTransform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onForwardClick(item.content);
                }
            }
        });

        // The top connector is hidden only on the first row; every other row shows it, whether or
        // not it starts a group.
        if (position == 0) {
            holder.vTop.setVisibility(View.GONE);
        } else {
            holder.vTop.setVisibility(View.VISIBLE);
        }

        // The bottom line only joins comments of the same target
        sameGroup = false;
        // The last row has no next item, so sameGroup stays false and the connector is hidden.
        if (position != getItemCount() - 1) {
            GlobalSearchResultItem next = mList.get(position + 1);
            if (item.targetId.equals(next.targetId)) {
                sameGroup = true;
            }
        }
        if (sameGroup) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }

        // Each nested list gets a fresh adapter on every bind, or a null adapter when the item has
        // no entries. This way a recycled holder never shows images, attachments or relevance
        // entries from its previous item.
        if (item.chatImageList == null || item.chatImageList.isEmpty()) {
            holder.imageGrid.setAdapter(null);
        } else {
            CommentImageAdapter imageAdapter = new CommentImageAdapter(item.chatImageList);
            imageAdapter.setOnImageClickListener(new CommentImageAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(View view, int position) {
                    if (mListener != null) {
                        // This position is the image index inside the grid and shadows the row
                        // position of the enclosing method; the whole row view is passed along
                        // with the tapped image view.
                        mListener.onImageClick(holder.itemView, view, item.chatImageList, position);
                    }
                }
            });
            holder.imageGrid.setAdapter(imageAdapter);
        }

        if (item.attachmentList == null || item.attachmentList.isEmpty()) {
            holder.attachmentList.setAdapter(null);
        } else {
            CommentAttachmentAdapter attachmentAdapter = new CommentAttachmentAdapter(item.attachmentList);
            attachmentAdapter.setOnAttachClickListener(new CommentAttachmentAdapter.OnAttachClickListener() {
                @Override
                public void onAttachmentClick(Attachment attachment) {
                    if (mListener != null) {
                        mListener.onAttachmentClick(attachment);
                    }
                }
            });
            holder.attachmentList.setAdapter(attachmentAdapter);
        }

        if (item.relevanceList == null || item.relevanceList.isEmpty()) {
            holder.relevanceList.setAdapter(null);
        } else {
            CommentRelevanceAdapter relevanceAdapter = new CommentRelevanceAdapter(item.relevanceList);
            relevanceAdapter.setOnRelevanceClickListener(new CommentRelevanceAdapter.OnRelevanceClickListener() {
                @Override
                public void onRelevanceClick(Relevance relevance) {
                    if (mListener != null) {
                        mListener.onRelevanceClick(relevance);
                    }
                }
            });
            holder.relevanceList.setAdapter(relevanceAdapter);
        }

        // The address click forwards the item's stored coordinates together with its text.
        if (TextUtils.isEmpty(item.address)) {
            holder.addressLayout.setVisibility(View.GONE);
        } else {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(item.address);
            holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onAddressClick(item.latitude, item.longitude, item.address);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Decides the row kind from the item's isComment flag; onCreateViewHolder and onBindViewHolder
     * both rely on this mapping.
     */
    @Override
    public int getItemViewType(int position) {
        GlobalSearchResultItem item = mList.get(position);
        return item.isComment ? TYPE_COMMENT : TYPE_COMMON;
    }

    /**
     * Mutable box for the search keyword, so one instance can be shared by the section adapter and
     * all item adapters and updated in place.
     */
    public static class KeywordWrapper {
        public String keyword;
    }

    static class DomainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar) FrescoView avatar;
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.tv_date) TextView tvDate;
        @BindView(R.id.tv_sub_title) TextView tvSubTitle;
        @BindView(R.id.tv_progress) TextView tvProgress;
        @BindView(R.id.v_bottom) View vBottom;
        @BindView(R.id.content_layout) View contentLayout;

        DomainViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
            // The progress text is part of the common domain layout, but it is hidden once here
            // and never shown by this adapter.
            tvProgress.setVisibility(View.GONE);
        }
    }

    static class FeedbackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_top) View vTop;
        @BindView(R.id.header) View headerView;
        @BindView(R.id.tv_header) TextView tvHeader;
        @BindView(R.id.avatar) FrescoView avatar;
        @BindView(R.id.tv_commenter) TextView tvCommenter;
        @BindView(R.id.tv_content) TextView tvContent;
        @BindView(R.id.tv_date_time) TextView tvDateTime;
        @BindView(R.id.iv_comment) ImageView ivComment;
        @BindView(R.id.iv_transform) ImageView ivTransform;
        @BindView(R.id.v_bottom) View vBottom;
        @BindView(R.id.image_grid) RecyclerView imageGrid;
        @BindView(R.id.attachment_list) RecyclerView attachmentList;
        @BindView(R.id.relevance_list) RecyclerView relevanceList;
        @BindView(R.id.address_layout) View addressLayout;
        @BindView(R.id.tv_address) TextView tvAddress;

        FeedbackViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
            // Layout managers are set once per holder, since binding only swaps adapters; the
            // image grid uses three columns.
            imageGrid.setLayoutManager(new GridLayoutManager(item.getContext(), 3));
            attachmentList.setLayoutManager(new LinearLayoutManager(item.getContext()));
            relevanceList.setLayoutManager(new LinearLayoutManager(item.getContext()));
        }
    }
}
