/*
 * Immutable pair of an unread count and an update time, both fixed at construction.
 */
package com.zalmevel.teams.model;

public class HomeMessageStatusItem {
    public final int unreadCount;

    public final long updateTime;

    public HomeMessageStatusItem(int unreadCount, long updateTime) {
        this.unreadCount = unreadCount;
        this.updateTime = updateTime;
    }

}
