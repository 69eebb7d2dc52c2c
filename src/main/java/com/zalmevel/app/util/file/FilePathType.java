package com.zalmevel.app.util.file;

import android.content.Context;

import java.io.File;

/**
 * The folders (each ending with "/") where the app modules keep their files, all under the app's
 * own external files folder (its internal files folder when no external storage is mounted).
 */
public class FilePathType {

    public static final String ROOT_PATH = getRootPath();

    public static String FileDownLoadDefaultPath = ROOT_PATH + "download/";
    public static String LoadedFilesPathForFileMessage = ROOT_PATH + "loadedFiles/";
    public static String LoadedFilesTempPaths = ROOT_PATH + "loadedFilesTemp/";
    public static String JsApiDownloadPath = ROOT_PATH + "jsapiDownload/";
    public static String audioRecordMp3Path = ROOT_PATH + "audioRecord/";
    public static String AVATAR_CROP_TEMP_PATH = ROOT_PATH + "avatarCrop/";
    public static String CAMERA_TEMP_PATH = ROOT_PATH + "cameraTemp/";
    public static String LOG_PATH = ROOT_PATH + "log/";
    public static String COMMON_SDK_PATH = ROOT_PATH + "commonSdk/";
    public static String COOPERATE_PATH = ROOT_PATH + "cooperate/";
    public static String QUICK_MENU_ICON_PATH = ROOT_PATH + "quickMenuIcon/";

    private static String getRootPath() {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
