package com.zalmevel.app.imkit.constants;

/**
 * The kinds of messages that the chat search lists on their own tabs.
 */
public enum SearchMessageType {
    image,
    video,
    file,
    entity,
    voice,
    atOrReplyMe,
    topic
}
