/*
 * Binds chat messages to either a left or right bubble layout, or to a layout supplied by a
 * CustomMessageProvider from WeaverIM.customMessageProviderList. A provider takes over a row when
 * its render(item) returns true. For built-in rows, convert sets up an AbstractMessageView with
 * the chat target, listeners, sender-name flag and history flag, then calls refreshUI. A selection
 * mode tracks checked rows in a position-keyed map; single toggles refresh only the checkbox
 * through a payload. Binding a row near the end calls onUpFetch. The context-menu listener records
 * the long-pressed position so callers can read it back through getContextMenuIndex.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.fragment.ConversationFragment;
import com.zalmevel.teams.imkit.listener.MessageMenuListener;
import com.zalmevel.teams.imkit.provider.CustomMessageProvider;
import com.zalmevel.teams.imkit.widget.AbstractMessageView;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseMultiItemQuickAdapter<MessageListAdapter.MessageListItem, BaseViewHolder> {
    /**
     * Built-in types are negative so they cannot clash with provider types; getItemType uses a
     * provider's type only when it is above zero.
     */
    private static final int TYPE_LEFT = -1;
    private static final int TYPE_RIGHT = -2;
    private boolean mIsHistory;
    /**
     * Keys are adapter positions (indexes in mData) and values the selected messages. Sparse keys
     * stay sorted, so results come out in list order.
     */
    private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    private boolean openSelectMode;
    private ChatTarget mChatTarget;
    private MessageAdapterListener mListener;
    private MessageMenuListener mMessageMenuListener;
    /**
     * Written by OnCreateContextMenuListener when a message's menu opens.
     */
    private int contextMenuIndex;
    private boolean mHideSenderName;
    /**
     * Passed with notifyItemChanged so convertPayloads updates just the checkbox instead of
     * rebinding the whole row.
     */
    private static final int PAYLOAD_CHECK_STATUS = 2;

    public MessageListAdapter(@Nullable List<MessageListItem> data) {
        this(data, false);
    }

    public MessageListAdapter(@Nullable List<MessageListItem> data, boolean isHistory) {
        super(data);
        addItemType(TYPE_LEFT, R.layout.et_list_item_left_message);
        addItemType(TYPE_RIGHT, R.layout.et_list_item_right_message);
        // Every provider's type and layout must be registered here, before any row is created, or
        // the multi-type adapter cannot inflate that type.
        for (CustomMessageProvider customMessageProvider : WeaverIM.customMessageProviderList) {
            addItemType(customMessageProvider.getItemType(), customMessageProvider.getLayout());
        }
        mIsHistory = isHistory;
        setHasStableIds(true);
    }

    public void hideSenderName(boolean hideSenderName) {
        this.mHideSenderName = hideSenderName;
        // Full refresh, because every visible row must reapply the sender-name flag through
        // hideSenderName.
        notifyDataSetChanged();
    }

    public void switchSelectMode(boolean open) {
        // Selections are cleared only when closing a mode that was open. No notify happens here;
        // rows pick up the mode on their next bind.
        if (!open) {
            if (openSelectMode)
                selectedMap.clear();
        }
        openSelectMode = open;
    }

    public void selectMessage(UIMessage message, boolean refresh) {
        // Linear scan by id that keeps the last matching index; TextUtils.equals also treats two
        // null ids as equal.
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).id, message.id))
                index = i;
        }
        if (index != -1) {
            // Toggle: a message at position 4 is added under key 4 on the first call and removed
            // on the second.
            if (this.selectedMap.indexOfKey(index) >= 0) {
                this.selectedMap.delete(index);
            } else {
                this.selectedMap.put(index, message);
            }
        }
        // refresh=true rebinds every row; otherwise only that row is notified with the
        // check-status payload.
        if (refresh) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(index, PAYLOAD_CHECK_STATUS);
        }
    }

    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> messages = new ArrayList<>();
        // The returned list is new, and a selected message appears once per selected position.
        for (int i = 0; i < selectedMap.size(); i++) {
            messages.add(selectedMap.valueAt(i));
        }
        return messages;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.mChatTarget = chatTarget;
    }

    public void setMessageViewListener(MessageAdapterListener listener) {
        this.mListener = listener;
    }

    public void setMessageMenuListener(MessageMenuListener messageMenuListener) {
        this.mMessageMenuListener = messageMenuListener;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, MessageListItem item, @NonNull List<Object> payloads) {
        try {
            // The payload is handled only when it is exactly the single check-status marker; any
            // other payload set changes nothing here.
            if (!payloads.isEmpty()) {
                // only the check status changed
                if (payloads.size() == 1 && payloads.contains(PAYLOAD_CHECK_STATUS)) {
                    helper.setChecked(R.id.et_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageListItem item) {
        // Fires when the row is among the last two: with 10 items, positions 8 and 9 give 2 and 1
        // (<3), while position 7 gives 3 and does not fire. It runs on every such bind, so it can
        // fire repeatedly.
        if (mListener != null && (getItemCount() - helper.getAdapterPosition()) < 3) {
            mListener.onUpFetch();
        }
        try {
            AbstractMessageView messageView;

            // 自定义消息渲染
            for (CustomMessageProvider customMessageProvider : WeaverIM.customMessageProviderList) {
                if (customMessageProvider.render(item)) {
                    customMessageProvider.render(mContext, helper, item);
                    return;
                }
            }

            // The checkbox is visible only in select mode and only for messages
            // ConversationFragment deems selectable. Its checked state comes from selectedMap at
            // this position.
            messageView = helper.setGone(R.id.et_checkbox, openSelectMode && ConversationFragment.isMessageSelectable(item))
                    .setChecked(R.id.et_checkbox, selectedMap.get(helper.getAdapterPosition()) != null).getView(R.id.et_message_view);
            // Touch is disabled on the message view in select mode, so taps reach the itemView
            // click listener instead.
            messageView.setTouchable(!openSelectMode);
            messageView.setMessage(item);
            if (openSelectMode) {
                // In select mode, a tap anywhere on the row reports onWholeMessageViewClick with
                // this item.
                helper.itemView.setOnClickListener(new OnMessageViewClick(mListener, item));
            } else {
                helper.itemView.setClickable(false);
                messageView.setMessageViewListener(mListener);
                // The menu listener captures the position at bind time, unlike the group member
                // list, which reads it when the menu opens.
                messageView.setOnCreateContextMenuListener(new OnCreateContextMenuListener(helper.getAdapterPosition(), item));
            }
            messageView.setChatTarget(mChatTarget);
            messageView.hideSenderName(mHideSenderName);

            messageView.setIsHistory(mIsHistory);
            // Called after all setters so the view draws with the current target, name flag and
            // history flag.
            messageView.refreshUI(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // getView can return null, for example in a provider layout without et_message_view, hence
        // the check.
        View view = holder.getView(R.id.et_message_view);
        if (view != null) {
            view.setOnLongClickListener(null);
            view.setOnCreateContextMenuListener(null);
        }
    }

    /**
     * Adds the end-of-list fetch callback and the select-mode row click to the message view's own
     * callbacks.
     */
    public interface MessageAdapterListener extends AbstractMessageView.MessageViewListener {
        void onUpFetch();

        void onWholeMessageViewClick(View view, UIMessage message);
    }

    /**
     * Static, so it holds only the listener and message passed in, not the adapter.
     */
    private static class OnMessageViewClick implements View.OnClickListener {
        private MessageAdapterListener adapterListener;
        private UIMessage message;

        private OnMessageViewClick(MessageAdapterListener adapterListener, UIMessage message) {
            this.adapterListener = adapterListener;
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            if (adapterListener != null) {
                adapterListener.onWholeMessageViewClick(view, message);
            }
        }
    }

    /**
     * Inner (non-static), so it can write the enclosing adapter's contextMenuIndex before handing
     * menu building to mMessageMenuListener.
     */
    public class OnCreateContextMenuListener implements View.OnCreateContextMenuListener {
        private int position;
        private UIMessage message;

        public OnCreateContextMenuListener(int position, UIMessage message) {
            this.position = position;
            this.message = message;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            contextMenuIndex = position;
            if (mMessageMenuListener != null) {
                mMessageMenuListener.onCreateContextMenu(menu, v, menuInfo, message);
            }
        }
    }

    public static class MessageListItem extends UIMessage implements MultiItemEntity {
        /**
         * Produces one item per message, in the same order.
         */
        public static List<MessageListItem> transformUIMessageList(List<UIMessage> messageList) {
            List<MessageListItem> itemList = new ArrayList<>();
            for (UIMessage entity : messageList) {
                itemList.add(new MessageListItem(entity));
            }
            return itemList;
        }

        /**
         * Field-by-field copy: object fields share references with the source message, and any
         * UIMessage field not assigned here keeps its default.
         */
        public MessageListItem(UIMessage entity) {
            super.id = entity.id;
            super.oldId = entity.oldId;
            super.nextId = entity.nextId;
            super.anonymous = entity.anonymous;
            super.time = entity.time;
            super.showTime = entity.showTime;
            super.messageType = entity.messageType;
            super.sender = entity.sender;
            super.progress = entity.progress;
            super.content = entity.content;
            super.oid = entity.oid;
            super.replyMessage = entity.replyMessage;
            super.atLinkList = entity.atLinkList;
            super.file = entity.file;
            super.fileId = entity.fileId;
            super.fileLength = entity.fileLength;
            super.extension = entity.extension;
            super.txtImgCenterHorizontal = entity.txtImgCenterHorizontal;
            super.txtImgTitle = entity.txtImgTitle;
            super.txtImgSubtitle = entity.txtImgSubtitle;
            super.duration = entity.duration;
            super.imgWidth = entity.imgWidth;
            super.imgHeight = entity.imgHeight;
            super.latitude = entity.latitude;
            super.longitude = entity.longitude;
            super.coordType = entity.coordType;
            super.locationTitle = entity.locationTitle;
            super.locationContent = entity.locationContent;
            super.locationImg = entity.locationImg;
            super.entityName = entity.entityName;
            super.entityType = entity.entityType;
            super.entityIcon = entity.entityIcon;
            super.entityId = entity.entityId;
            super.entityModuleName = entity.entityModuleName;
            super.entityImType = entity.entityImType;
            super.read = entity.read;
            super.unreadCount = entity.unreadCount;
            super.failedMsg = entity.failedMsg;
            super.extra = entity.extra;
            super.needRecall = entity.needRecall;
            super.chatRecordTitle = entity.chatRecordTitle;
            super.chatRecordTarget = entity.chatRecordTarget;
            super.chatRecordList = entity.chatRecordList;
            super.chatRecordId = entity.chatRecordId;
        }

        @Override
        public int getItemType() {
            // A provider's type is used only when it renders this item and its type is positive.
            // Otherwise the layout falls back to the sender side.
            for (CustomMessageProvider customMessageProvider : WeaverIM.customMessageProviderList) {
                if (customMessageProvider.render(this)) {
                    int itemType = customMessageProvider.getItemType();
                    if (itemType > 0)
                        return itemType;
                }
            }

            // Messages from the logged-in user use the right-hand layout; all others use the left.
            return sender.isLoginUser() ? TYPE_RIGHT : TYPE_LEFT;
        }
    }
}
