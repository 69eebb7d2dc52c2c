/*
 * Holds the display and sorting state of one row in a conversation list, mostly as public mutable
 * fields. compareTo orders rows by sortType band, then pinned (top) rows, then sessionType 3, then
 * updateTime. draftChanged updates the draft fields and bumps updateTime, which moves the row
 * within that order. Rows are identified by chatTarget or, failing that, by id. CustomizeBuilder
 * builds rows flagged as customized that may have no chatTarget.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalmevel.teams.utils.CommonUtils;

public class ConversationItem implements Comparable<ConversationItem> {

    public UIMessage draftReplyTarget;
    public Boolean latestMsgReadStatus;
    public int draftReplyType;
    public String draft;
    public boolean disturb;
    public String id;
    public ChatTarget chatTarget;
    public Uri image;
    public String title;
    public String subTitle;
    public String extra;
    public long updateTime;
    public int sessionType;
    public int remindType;
    public int unreadCount;
    public String remindMsgId;
    public boolean showUnreadPoint;
    public boolean showRightArrow;
    public boolean needTop;
    public boolean top;
    public boolean calcUnreadCount;
    public boolean showTime = true;
    public ConversationItemSortType sortType;

    /**
     * True only for items made by CustomizeBuilder.build.
     */
    private boolean customizedItem;

    public boolean isCustomizedItem() {
        return customizedItem;
    }

    /**
     * These defaults match the builder's: pinnable, counted in unread totals, and in the Default
     * band.
     */
    public ConversationItem() {
        needTop = true;
        calcUnreadCount = true;
        sortType = ConversationItemSortType.Default;
    }

    /**
     * Different bands decide first: fixedInTop goes before everything, fixedInBottom after
     * everything, and Default in between. Within one band, a top row precedes a non-top one, a
     * sessionType 3 row precedes the others, and the rest compare by updateTime.
     */
    @Override
    public int compareTo(@NonNull ConversationItem o) {
        if (this.sortType == o.sortType) {
            if (top == o.top) {
                if (sessionType == 3 && o.sessionType != 3) {
                    return -1;
                } else if (o.sessionType == 3 && sessionType != 3) {
                    return 1;
                }
                // The arguments are swapped, with the other item's time first, which reverses
                // CommonUtils.compare's order for (this, other); e.g. when this item holds 200 and
                // the other 100, the call is compare(100, 200).
                return CommonUtils.compare(o.updateTime, updateTime);
            } else {
                if (top) {
                    return -1;
                } else {
                    return 1;
                }
            }
        } else {
            if (this.sortType == ConversationItemSortType.fixedInTop) {
                return -1;
            } else if (this.sortType == ConversationItemSortType.Default) {
                if (o.sortType == ConversationItemSortType.fixedInTop) {
                    return 1;
                } else if (o.sortType == ConversationItemSortType.fixedInBottom) {
                    return -1;
                }
            } else if (this.sortType == ConversationItemSortType.fixedInBottom) {
                return 1;
            }

            // Reached only when a null sortType is involved, because every other differing pair
            // returns above.
            return CommonUtils.compare(o.updateTime, updateTime);
        }
    }

    @Override
    public int hashCode() {
        // Items without a chatTarget hash on id.
        if (chatTarget == null) {
            // Keeps hashes consistent with equality by chatTarget; a null id hashes to 0.
            return id == null ? 0 : id.hashCode();
        }
        return chatTarget.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Matches when this item's non-null chatTarget equals the other's chatTarget, or when both
        // ids are equal by TextUtils.equals.
        if (o instanceof ConversationItem && ((chatTarget != null && chatTarget.equals(((ConversationItem) o).chatTarget)) || TextUtils.equals(id, ((ConversationItem) o).id))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true and stores the new draft state, stamping updateTime with the current time, when
     * the text, the presence of a reply target, the reply target's id or the reply type differs.
     * E.g. same text and same target id with reply type 1 then 2 returns true. A change in reply
     * type alone is ignored when both reply targets are null.
     */
    public boolean draftChanged(String draft, UIMessage replyTarget, int replyType) {
        // Null and empty drafts count as the same text.
        if (this.draft == null) {
            this.draft = "";
        }
        if (draft == null) {
            draft = "";
        }
        if (!TextUtils.equals(this.draft, draft) ||
                (this.draftReplyTarget == null && replyTarget != null) ||
                (this.draftReplyTarget != null && replyTarget == null) ||
                (this.draftReplyTarget != null && (!TextUtils.equals(this.draftReplyTarget.id, replyTarget.id) || this.draftReplyType != replyType))
        ) {
            this.draft = draft;
            this.draftReplyTarget = replyTarget;
            this.draftReplyType = replyType;
            // Changing updateTime moves the row within compareTo's time order.
            this.updateTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Builds customized rows; fields the builder does not expose, such as chatTarget, sessionType
     * and top, keep ConversationItem's defaults.
     */
    public static class CustomizeBuilder {

        private String id;
        private String title;
        private String subTitle;
        private Uri image;
        private int unreadCount;
        private boolean disturb;
        private boolean showUnreadPoint;
        private ConversationItemSortType sortType = ConversationItemSortType.Default;
        private boolean calcUnreadCount = true;
        private boolean showRightArrow = false;
        private boolean showTime = true;
        private long updateTime;
        private boolean needTop = true;
        /**
         * extra defaults to an empty string rather than null.
         */
        private String extra = "";

        public CustomizeBuilder(String id, String title, String subTitle, Uri image) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.image = image;
        }

        public CustomizeBuilder unreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public CustomizeBuilder updateTime(long time) {
            this.updateTime = time;
            return this;
        }

        public CustomizeBuilder disturb(boolean disturb) {
            this.disturb = disturb;
            return this;
        }

        public CustomizeBuilder showUnreadPoint(boolean showUnreadPoint) {
            this.showUnreadPoint = showUnreadPoint;
            return this;
        }


        public CustomizeBuilder sortType(ConversationItemSortType sortType) {
            this.sortType = sortType;
            return this;
        }

        public CustomizeBuilder calcUnreadCount(boolean calculate) {
            this.calcUnreadCount = calculate;
            return this;
        }

        public CustomizeBuilder showRightArrow(boolean showRightArrow) {
            this.showRightArrow = showRightArrow;
            return this;
        }

        public CustomizeBuilder showTime(boolean showTime) {
            this.showTime = showTime;
            return this;
        }

        public CustomizeBuilder needTop(boolean needTop) {
            this.needTop = needTop;
            return this;
        }

        public CustomizeBuilder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Copies every builder value and sets customizedItem, the only place that flag becomes
         * true.
         */
        public ConversationItem build() {
            ConversationItem item = new ConversationItem();
            item.id = this.id;
            item.customizedItem = true;
            item.title = this.title;
            item.subTitle = this.subTitle;
            item.image = this.image;
            item.unreadCount = this.unreadCount;
            item.disturb = this.disturb;
            item.showUnreadPoint = this.showUnreadPoint;
            item.sortType = sortType;
            item.calcUnreadCount = calcUnreadCount;
            item.showRightArrow = showRightArrow;
            item.showTime = showTime;
            item.updateTime = updateTime;
            item.needTop = needTop;
            item.extra = extra;
            return item;
        }
    }
}
