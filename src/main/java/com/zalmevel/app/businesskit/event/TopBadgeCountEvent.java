package com.zalmevel.app.businesskit.event;

/**
 * Posted (EventBus) with the unread count of the combined conversations, for the top bar's badge.
 */
public class TopBadgeCountEvent {

    public int otherAllUnreadCount;

    public TopBadgeCountEvent(int otherAllUnreadCount) {
        this.otherAllUnreadCount = otherAllUnreadCount;
    }
}
