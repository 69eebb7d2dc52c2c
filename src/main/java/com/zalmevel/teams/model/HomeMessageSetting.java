package com.zalmevel.teams.model;

import java.io.Serializable;

public class HomeMessageSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mcType;
    private String configName;
    private String configKey;
    private String configValue;

    public int getMcType() {
        return mcType;
    }

    public String getConfigName() {
        return configName;
    }

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
