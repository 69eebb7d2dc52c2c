/*
 * Source-retained int constants for a friend reply: 0 pending, 1 agree, 2 refuse.
 */
package com.zalmevel.teams.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReplyFriendFlag {
    int PENDING = 0;
    int AGREE = 1;
    int REFUSE = 2;
}
