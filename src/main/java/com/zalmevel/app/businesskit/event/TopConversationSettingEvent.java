package com.zalmevel.app.businesskit.event;

/**
 * Posted (EventBus) when the pinned-conversation setting is known: whether IM conversations are
 * pinned.
 */
public class TopConversationSettingEvent {

    public boolean isImTop;

    public TopConversationSettingEvent(boolean isImTop) {
        this.isImTop = isImTop;
    }
}
