package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;
import java.util.List;

/**
 * Request about a list of users.
 */
public class UsersParam {

    public List<? extends User> users;

    public UsersParam(List<? extends User> users) {
        this.users = users;
    }
}
