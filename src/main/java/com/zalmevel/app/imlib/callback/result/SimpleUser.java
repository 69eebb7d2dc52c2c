package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.User;

/**
 * A user given by ids only (cid, uid), as identity requests carry them.
 */
public class SimpleUser extends User {

    public SimpleUser() {
    }

    public SimpleUser(String cid, String uid) {
        super(cid, uid);
    }
}
