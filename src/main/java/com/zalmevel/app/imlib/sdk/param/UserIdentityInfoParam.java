package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.callback.result.SimpleUser;
import java.util.List;

/**
 * Request for the identities of users, within a group.
 */
public class UserIdentityInfoParam {

    public List<SimpleUser> users;
    public String group_id;
    public int flag;
}
