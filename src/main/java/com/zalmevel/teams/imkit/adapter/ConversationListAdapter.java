package com.zalmevel.teams.imkit.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.ConversationItemSortType;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.EmojiConversionUtil;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imkit.widget.swipe.SwipeLayout;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * One swipeable row per conversation, with avatar, unread badge and a right-edge menu. At most one
 * row's menu is tracked as open, in openSwipeLayout.
 */
public class ConversationListAdapter extends BaseQuickAdapter<ConversationItem, BaseViewHolder> {

    private OnUnreadBubbleDragListener dragListener;
    private SwipeLayout openSwipeLayout;
    /**
     * -1 means not yet resolved. A theme color that is itself -1 (opaque white, 0xFFFFFFFF) would
     * be re-read on every call.
     */
    private int primaryColor = -1;

    public ConversationListAdapter(@Nullable List<ConversationItem> data) {
        super(R.layout.et_list_item_conversation, data);
    }

    public void setDragListener(OnUnreadBubbleDragListener listener) {
        this.dragListener = listener;
    }

    public int getPrimaryColor() {
        if (primaryColor == -1) {
            primaryColor = ThemeUtils.getPrimaryColor(mContext);
        }
        return primaryColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationItem item) {
        long t1 = System.currentTimeMillis();
        //set icon
        FrescoView iconView = helper.getView(R.id.et_image);
        // Avatar precedence: explicit image, then personal avatar by rUid, then group avatar by
        // group id, then a default. A missing chat target gets a different default image.
        if (item.image != null) {
            iconView.setImageURI(item.image);
        } else if (item.chatTarget != null) {
            ChatTarget chatTarget = item.chatTarget;
            if (!TextUtils.isEmpty(chatTarget.getrUid())) {
                AvatarDisplay.displayPersonalAvatar(iconView, new UserInfo(chatTarget.getrCid(), chatTarget.getrUid(), item.title, null));
            } else if (!TextUtils.isEmpty(chatTarget.getGroupId())) {
                AvatarDisplay.displayGroupAvatar(iconView, chatTarget.getGroupId(), chatTarget.getGroupType());
            }else {
                iconView.setImageResource(R.drawable.et_ic_default_avatar);
            }
        }else{
            iconView.setImageResource(R.drawable.et_ic_image_default);
        }

        long t2 = System.currentTimeMillis();
        //set swipe layout
        SwipeLayout swipeLayout = helper.getView(R.id.et_swipe_layout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Only items that allow pinning can be swiped open, which also gates the whole menu.
        swipeLayout.setSwipeEnabled(item.needTop);
        swipeLayout.setDrag(SwipeLayout.DragEdge.Right, helper.getView(R.id.et_menu_layout));

        ImageView topView = helper.getView(R.id.et_iv_top);
        topView.setColorFilter(ThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        boolean showDelete = showDelete(item);
        //set view markUnread
        boolean isOuterTeamFolder = item.chatTarget != null && (item.chatTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER || item.chatTarget.getConversationType() == ConversationType.OTHER_TEAM);
        // When true, the no-disturb menu entry is hidden, because the entry is set gone on
        // !showNoDisturb.
        boolean showNoDisturb = item.chatTarget == null || isOuterTeamFolder || (item.chatTarget.getGroupType() == 1);
        boolean showMarkUnread = item.chatTarget != null && !isOuterTeamFolder && (
                (item.chatTarget.getConversationType() == ConversationType.GROUP && item.chatTarget.getGroupType() == 0) ||
                        item.chatTarget.getConversationType() == ConversationType.PRIVATE || item.chatTarget.getConversationType() == ConversationType.HELPER);

        //set item view
        boolean hasDraft = item.draftReplyTarget != null || !TextUtils.isEmpty(item.draft);
        boolean showAt = hasDraft;
        int atStringId = R.string.et_empty;
        // Label priority is draft first, then remindType 1, then remindType 2. A reply target
        // without text still counts as a draft, so a null draft becomes "".
        if (hasDraft) {
            item.draft = item.draft == null ? "" : item.draft;
            atStringId = R.string.et_draft;
        } else if (item.remindType == 1) {
            atStringId = R.string.et_someone_at_me;
            showAt = true;
        } else if (item.remindType == 2) {
            atStringId = R.string.et_new_reply;
            showAt = true;
        }

        long t3 = System.currentTimeMillis();
        boolean isTopItem = item.top;
        if(item.sortType == ConversationItemSortType.fixedInTop){
            isTopItem = true;
        }
        // Fixed-bottom items use the pinned background only while they have unread messages.
        if(item.sortType == ConversationItemSortType.fixedInBottom && item.unreadCount > 0){
            isTopItem = true;
        }

        BaseViewHolder viewHolder = helper.setBackgroundRes(R.id.et_content_layout,isTopItem ? R.drawable.et_bg_top_item_selector : R.drawable.et_bg_item_selector)
                .setText(R.id.et_tv_title, item.title)
                .setTextColor(R.id.et_tv_title, mContext.getResources().getColor((item.chatTarget != null && (item.chatTarget.getConversationType() == ConversationType.PRIVATE || item.chatTarget.getConversationType() == ConversationType.GROUP) && item.chatTarget.getGroupType() != 1) ? R.color.et_session_list_title_chat : R.color.et_session_list_title_other));
        // The label shows for any draft, or for unread items that carry a remind message id.
        // showAt also keeps the subtitle layout visible below.
        viewHolder.setGone(R.id.et_tv_at, hasDraft || (item.unreadCount > 0 && !TextUtils.isEmpty(item.remindMsgId)))
                .setText(R.id.et_tv_at, atStringId);

        // latestMsgReadStatus has three states. Null hides the status, true shows "read" in the
        // read color, and false shows "unread" in the primary color.
        viewHolder.setGone(R.id.et_tv_read_status, item.latestMsgReadStatus != null);
        viewHolder.setText(R.id.et_tv_read_status, item.latestMsgReadStatus == null ? "" : "[" + mContext.getString(item.latestMsgReadStatus ? R.string.et_read : R.string.et_unread) + "]");
        viewHolder.setTextColor(R.id.et_tv_read_status, Boolean.TRUE.equals(item.latestMsgReadStatus) ? mContext.getResources().getColor(R.color.et_message_read_color) : ThemeUtils.getPrimaryColor(mContext));
        viewHolder.setText(R.id.et_tv_content, resolveTextEmoji(hasDraft ? item.draft : item.subTitle))
                .setGone(R.id.et_tv_content, !TextUtils.isEmpty(item.subTitle))
                .setVisible(R.id.et_iv_right, item.showRightArrow)
                .setVisible(R.id.et_tv_time, item.showTime);
        // An updateTime of 0 shows no time. The pin icon is always hidden, and pinning is shown
        // through the background instead.
        viewHolder.setText(R.id.et_tv_time, item.updateTime == 0 ? "" : DateTimeUtils.getSimpleDateTimeDisplay(item.updateTime)).
                setVisible(R.id.et_iv_top, false).
                setVisible(R.id.et_iv_disturb, !isOuterTeamFolder && !item.isCustomizedItem() && !item.disturb).
                setGone(R.id.et_menu_unread, showMarkUnread).
                setGone(R.id.et_menu_delete, !isOuterTeamFolder && item.needTop && showDelete).
                setText(R.id.et_menu_top, item.top ? R.string.et_cancel_top : R.string.et_do_top).
                setGone(R.id.et_menu_top, item.needTop).
                setText(R.id.et_menu_unread, item.unreadCount > 0 ? R.string.et_mark_read : R.string.et_mark_unread).
                setGone(R.id.et_menu_disturb, !showNoDisturb).
                setText(R.id.et_menu_disturb, item.disturb ? R.string.et_do_no_disturb : R.string.et_cancel_no_disturb).
                setVisible(R.id.et_v_bottom_line, helper.getAdapterPosition() < getItemCount() - 1).

                addOnClickListener(R.id.et_menu_disturb).
                addOnClickListener(R.id.et_menu_top).
                addOnClickListener(R.id.et_menu_unread).
                addOnClickListener(R.id.et_menu_delete).
                addOnClickListener(R.id.et_content_layout);

        long t4 = System.currentTimeMillis();
        // The badge is cached on the icon's tag, so a recycled row reuses the badge already bound
        // to the icon's parent instead of attaching another one.
        Badge badge = (Badge) iconView.getTag(R.id.et_id_badge_view);
        if (badge == null) {
            badge = new QBadgeView(mContext)
                    .bindTarget((View) iconView.getParent())
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgeTextSize(12f, true)
                    .setShowShadow(false);

            iconView.setTag(R.id.et_id_badge_view, badge);
        }

        RoundTextView groupTypeView = (RoundTextView) helper.getView(R.id.et_group_type);
        groupTypeView.getDelegate().setStrokeColor(getPrimaryColor());
        groupTypeView.setTextColor(getPrimaryColor());
        boolean fixedEntityDisplay = item.chatTarget != null && item.chatTarget.getConversationType() == ConversationType.GROUP && !TextUtils.isEmpty(item.chatTarget.getEntityId()) && !TextUtils.equals("0", item.chatTarget.getEntityId());
        groupTypeView.setVisibility(fixedEntityDisplay ? View.VISIBLE : View.GONE);

        //外部群标签
        boolean otherTeamDisplay = item.chatTarget != null && item.chatTarget.getConversationType() == ConversationType.GROUP
                && item.chatTarget.getGroupMask() == 4;
        helper.setGone(R.id.et_outer_group, otherTeamDisplay);

        helper.setGone(R.id.et_subtitle_layout, fixedEntityDisplay || showAt || !TextUtils.isEmpty(item.subTitle));


        long t5 = System.currentTimeMillis();
        // sessionType 8 gets no drag listener, so its badge cannot be dragged away. The position
        // is captured at bind time.
        badge.setBadgeBackgroundColor(ContextCompat.getColor(mContext, item.disturb ? R.color.et_list_badge_background : R.color.et_list_badge_background_no_disturb))
                .setOnDragStateChangedListener(item.sessionType == 8 ? null : new OnDragStateChangedListener(item, helper.getAdapterPosition()));
        // && binds tighter than ||. A number is shown when unreadCount <= 0, or when neither
        // showUnreadPoint nor the other-team folder applies. Otherwise the badge is a plain dot:
        // -1 in QBadgeView. For example, the folder with 3 unread shows a dot, and an item with 0
        // unread shows no badge.
        if (!item.showUnreadPoint && (item.chatTarget == null || item.chatTarget.getConversationType() != ConversationType.OTHER_TEAM_FOLDER) || item.unreadCount <= 0) {
            badge.setBadgeNumber(item.unreadCount).setBadgePadding(5, true).setGravityOffset(0, true).stroke(Color.WHITE, 2, true);
        } else {
            badge.setBadgeNumber(-1).setBadgePadding(4, true).setGravityOffset(8, true).stroke(Color.TRANSPARENT, 0, true);
        }
        // Closes the row without animation on layout, so a recycled row never appears with a stale
        // open menu.
        swipeLayout.addOnLayoutListener(new SwipeLayout.OnLayout() {
            @Override
            public void onLayout(SwipeLayout v) {
                v.close(false, false);
            }
        });

        // A new swipe listener is added on every bind. onViewRecycled removes them, so they do not
        // pile up on reused rows.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Opening one row closes the previously open one. The close is posted so it runs
                // after the current swipe callback returns.
                final SwipeLayout openswipeLayoutRecord = openSwipeLayout;
                openSwipeLayout = layout;
                if (openswipeLayoutRecord != null) {
                    openswipeLayoutRecord.post(new Runnable() {
                        @Override
                        public void run() {
                            openswipeLayoutRecord.close(true, false);
                        }
                    });
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                // Clears the record only if the closing row is the tracked one, so a stale close
                // cannot clear a newer open row.
                if (openSwipeLayout == layout) {
                    openSwipeLayout = null;
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
    }

    /**
     * Delete is offered only for items with a chat target that is not the other-team folder,
     * another team, or the helper.
     */
    public static boolean showDelete(ConversationItem item) {
        return item.chatTarget != null && ConversationType.OTHER_TEAM_FOLDER != item.chatTarget.getConversationType()
                && ConversationType.OTHER_TEAM != item.chatTarget.getConversationType()
                && ConversationType.HELPER != item.chatTarget.getConversationType();
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        SwipeLayout swipeLayout = holder.getView(R.id.et_swipe_layout);
        if (swipeLayout != null) {
            // Without this, each rebind would add another swipe listener to the reused row.
            swipeLayout.removeAllSwipeListener();
        }
    }

    private class OnDragStateChangedListener implements Badge.OnDragStateChangedListener {

        private ConversationItem item;
        private int position;

        OnDragStateChangedListener(ConversationItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onDragStateChanged(int dragState, Badge badge, View targetView) {
            if (dragListener != null) {
                // Only states 1, 4 and 5 are forwarded. Any other state is ignored, as is every
                // state when no drag listener is set.
                switch (dragState) {
                    case 1:
                        dragListener.onStartDrag(item, position);
                        break;
                    case 4:
                        dragListener.onCancelDrag(item, position);
                        break;
                    case 5:
                        dragListener.onComplete(targetView, item, position);
                        break;
                }
            }
        }
    }

    /**
     * Returns true when an open menu was closed, so the caller can consume the touch. A touch on a
     * view inside the open row's menu layout leaves the menu open and returns false.
     */
    public boolean closeOpenMenu(View view) {
        if (openSwipeLayout != null) {
            if (view.getParent() == openSwipeLayout.findViewById(R.id.et_menu_layout)) {
                return false;
            }
            openSwipeLayout.close(true, false);
            openSwipeLayout = null;
            return true;
        }
        return false;
    }

    private Spanned resolveTextEmoji(String content) {
        // Empty or null content yields null text rather than an empty span.
        if (TextUtils.isEmpty(content)) return null;
        return EmojiConversionUtil.getInstace(mContext).getExpressionString(mContext, content, 13);
    }
}
