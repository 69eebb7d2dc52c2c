package com.zalmevel.app.businesskit.application;

import android.app.Application;

import com.zalmevel.teams.application.ETeamsApplication;

/**
 * The application as the business kit sees it: the running ETeamsApplication and the switches of
 * the app's configuration.
 */
public class AppApplication {

    /** The configuration switches; all off until configured. */
    public static final AppConfig config = new AppConfig();

    private AppApplication() {
    }

    public static Application getInstance() {
        return ETeamsApplication.getInstance();
    }

    public static class AppConfig {
        /** "1": files are picked with the system picker. */
        public String and_system_file_picker = "0";
        /** Videos play from the server instead of being downloaded first. */
        public boolean useOnlinePlay;
        /** The scanner starts in its text recognition mode. */
        public boolean img_to_txt;
    }
}
