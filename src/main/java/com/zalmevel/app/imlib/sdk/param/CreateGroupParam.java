package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;
import java.util.List;

/**
 * Request to create a group with its first members.
 */
public class CreateGroupParam {

    public String name;
    public List<User> users;
    public int type;
}
