package com.zalmevel.teams.model.enumeration;

import java.io.Serializable;

public class DeviceLockInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imei;
    private String adviceInfo;

    public String getImei() {
        return imei;
    }

    public String getAdviceInfo() {
        return adviceInfo;
    }
}
