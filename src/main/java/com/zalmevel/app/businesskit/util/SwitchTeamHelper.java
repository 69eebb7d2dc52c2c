package com.zalmevel.app.businesskit.util;

/**
 * Knows whether the user is switching to another team (tenant), while which a page may not log out.
 */
public class SwitchTeamHelper {

    private static final SwitchTeamHelper INSTANCE = new SwitchTeamHelper();

    private volatile boolean mSwitchingTeam;

    private SwitchTeamHelper() {
    }

    public static SwitchTeamHelper getInstance() {
        return INSTANCE;
    }

    public boolean isSwitchingTeam() {
        return mSwitchingTeam;
    }
}
