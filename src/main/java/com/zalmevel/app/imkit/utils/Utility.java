package com.zalmevel.app.imkit.utils;

import com.zalmevel.app.imlib.domain.UIMessage;

/**
 * The app version of the IM kit's helpers; the shared ones are com.zalmevel.teams.imkit.utils.Utility's.
 */
public class Utility extends com.zalmevel.teams.imkit.utils.Utility {

    /** An urgent (ding) message: tf "1" or "3", as ReplyView reads it on a quoted message. */
    public static boolean isDingMessage(UIMessage message) {
        return message != null && ("1".equals(message.tf) || "3".equals(message.tf));
    }
}
