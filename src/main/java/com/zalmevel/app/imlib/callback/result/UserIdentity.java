package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * A user with the identities he holds.
 */
public class UserIdentity {

    public SimpleUser user;
    public List<IdentityItem> identityInfos;
}
