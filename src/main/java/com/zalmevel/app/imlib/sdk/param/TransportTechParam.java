package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;

/**
 * Pass-through data to one user.
 */
public class TransportTechParam {

    public User user;
    public String data;
}
