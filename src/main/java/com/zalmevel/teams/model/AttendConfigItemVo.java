package com.zalmevel.teams.model;

import java.io.Serializable;

public class AttendConfigItemVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String wifiName;
    private String wifiId;
    private String macAddr;
    private String ipStart;
    private String ipEnd;

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiId() {
        return wifiId;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getIpStart() {
        return ipStart;
    }

    public String getIpEnd() {
        return ipEnd;
    }
}
