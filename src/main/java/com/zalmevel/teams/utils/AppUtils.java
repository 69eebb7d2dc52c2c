/*
 * Resolves and creates the app's storage folders on the first entry returned by
 * SDCardUtils.getSDCardPaths, under an EtTalk root with subfolders for crash logs, documents,
 * avatars, voice, video and cache. Each getter builds its path once, stores it in a static field
 * and returns that stored string on later calls, so the directory check and create call run only
 * on first use per process. getCachedAvatar joins a file name onto the avatar folder.
 */
package com.zalmevel.teams.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class AppUtils {
    /**
     * Each of these fields is null until its getter first runs; TextUtils.isEmpty treats null and
     * "" alike, so either means not yet resolved.
     */
    private static String appDirectory;
    private static String crashDirectory;
    private static String voiceDirectory;
    private static String videoDirectory;
    private static String cacheDirectory;
    private static String documentDirectory;
    private static String avatarDirectory;

    public static String getAppDir(Context context) {
        if (TextUtils.isEmpty(appDirectory)) {
            // Takes index 0 of the returned path list, so the list must hold at least one entry;
            // the stored value is kept even if the folder is later removed, since later calls skip
            // the check.
            appDirectory = SDCardUtils.getSDCardPaths(context).get(0) + "/EtTalk";
            if (!FileUtils.isDir(appDirectory)) {
                FileUtils.createOrExistsDir(appDirectory);
            }
        }
        return appDirectory;
    }

    public static String getCrashDir(Context context) {
        if (TextUtils.isEmpty(crashDirectory)) {
            // Builds the full path from the storage root directly instead of calling getAppDir, so
            // changing the root folder name means editing the literal in every getter.
            crashDirectory = SDCardUtils.getSDCardPaths(context).get(0) + "/EtTalk/Crash";
            if (!FileUtils.isDir(crashDirectory)) {
                FileUtils.createOrExistsDir(crashDirectory);
            }
        }
        return crashDirectory;
    }

    public static String getDocumentDir(Context context) {
        if (TextUtils.isEmpty(documentDirectory)) {
            documentDirectory = SDCardUtils.getSDCardPaths(context).get(0) + "/EtTalk/Document";
            if (!FileUtils.isDir(documentDirectory)) {
                FileUtils.createOrExistsDir(documentDirectory);
            }
        }
        return documentDirectory;
    }

    public static String getAvatarDir(Context context) {
        if (TextUtils.isEmpty(avatarDirectory)) {
            avatarDirectory = SDCardUtils.getSDCardPaths(context).get(0) + "/EtTalk/Avatar";
            if (!FileUtils.isDir(avatarDirectory)) {
                FileUtils.createOrExistsDir(avatarDirectory);
            }
        }
        return avatarDirectory;
    }

    /**
     * Only builds the File object and neither checks that the file exists nor creates it; calling
     * getAvatarDir runs that getter's one-time folder check.
     */
    public static File getCachedAvatar(Context context, String fileName) {
        return new File(getAvatarDir(context) + File.separator + fileName);
    }

    public static String getVoiceDirectory(Context context) {
        if (TextUtils.isEmpty(voiceDirectory)) {
            voiceDirectory = SDCardUtils.getSDCardPaths(context).get(0) + "/EtTalk/Voice";
            if (!FileUtils.isDir(voiceDirectory)) {
                FileUtils.createOrExistsDir(voiceDirectory);
            }
        }
        return voiceDirectory;
    }

    public static String getVideoDirectory(Context context) {
        if (TextUtils.isEmpty(videoDirectory)) {
            videoDirectory = SDCardUtils.getSDCardPaths(context).get(0) + "/EtTalk/Video";
            if (!FileUtils.isDir(videoDirectory)) {
                FileUtils.createOrExistsDir(videoDirectory);
            }
        }
        return videoDirectory;
    }

    public static String getCacheDirectory(Context context) {
        if (TextUtils.isEmpty(cacheDirectory)) {
            cacheDirectory = SDCardUtils.getSDCardPaths(context).get(0) + "/EtTalk/Cache";
            if (!FileUtils.isDir(cacheDirectory)) {
                FileUtils.createOrExistsDir(cacheDirectory);
            }
        }
        return cacheDirectory;
    }
}
