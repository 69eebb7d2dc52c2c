package com.zalmevel.app.imlib.callback;

/**
 * Handed to the conversation picker (ImLibService.startSelectConversation); the picker reports the
 * choice through it.
 */
public interface SelectInfoCallback {
}
