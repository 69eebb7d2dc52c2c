package com.zalmevel.teams.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String currentVersion;
    private String updateLog;
    private boolean forceUpdate;
    private String url;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }
}
