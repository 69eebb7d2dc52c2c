package com.zalmevel.app.imkit.event;

/**
 * Asks the chat screen to show its notice hint again (posted after the group notice changed).
 */
public class NotifyRefreshNoticeHintEvent {
}
