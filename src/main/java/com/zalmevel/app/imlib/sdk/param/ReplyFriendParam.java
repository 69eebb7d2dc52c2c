package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;

/**
 * Answer to a friend request.
 */
public class ReplyFriendParam {

    public User user;
    public int result;
}
