package com.zalmevel.app.businesslib.result;

/**
 * The login of the current user, as the web pages read it (getLoginInfo).
 */
public class LoginResult {

    public String cid;
    public String uid;
    public String tenantkey;
    public String tenantid;
    public String loginkey;
    public String username;
    public String password;
}
