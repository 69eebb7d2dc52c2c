package com.zalmevel.app.imlib.sdk.param;

/**
 * Changes to the user's own details.
 */
public class UpdateUserInfoParam {

    public String name;
    public String head_pic;
    public String sign;
}
