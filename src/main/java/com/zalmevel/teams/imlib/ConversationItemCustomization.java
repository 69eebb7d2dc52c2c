/*
 * Declares a hook that takes a ConversationItem and returns the item to use in its place.
 */
package com.zalmevel.teams.imlib;

import com.zalmevel.teams.domain.ConversationItem;

public interface ConversationItemCustomization {
     ConversationItem customize(ConversationItem conversationItem);
}
