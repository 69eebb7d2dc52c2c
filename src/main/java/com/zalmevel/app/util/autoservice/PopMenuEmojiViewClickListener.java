package com.zalmevel.app.util.autoservice;

/**
 * Told of a tap on an emoji of a message's popup menu, or on its expand arrow.
 */
public interface PopMenuEmojiViewClickListener {
    void onEmojiClick(String emojiData);

    void onExpandClick(boolean expand);
}
