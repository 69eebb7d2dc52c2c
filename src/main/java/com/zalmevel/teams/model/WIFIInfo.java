package com.zalmevel.teams.model;

import java.io.Serializable;

public class WIFIInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String wifiId;
    private String wifiName;
    private long configId;
    private String id;

    public String getWifiId() {
        return wifiId;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public String getId() {
        return id;
    }
}
