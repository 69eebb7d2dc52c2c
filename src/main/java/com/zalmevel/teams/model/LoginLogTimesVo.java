package com.zalmevel.teams.model;

import java.io.Serializable;

public class LoginLogTimesVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String id;
    private int loginTimes;
    private long operateTime;
    private String iP;
    private String client;
    private String lastVersion;

    public String getUsername() {
        return username;
    }

    public String getId() {
        return id;
    }

    public int getLoginTimes() {
        return loginTimes;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public String getIP() {
        return iP;
    }

    public String getClient() {
        return client;
    }

    public String getLastVersion() {
        return lastVersion;
    }
}
