package com.zalmevel.app.util.file;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * File helpers of the app modules: the folders under FilePathType, file names and types, and
 * writing of text and base64 data to files.
 */
public class AppFileUtils {

    /** The folder, created when missing; null when it can not be made. */
    public static File getFolderOrCreate(String path) {
        File folder = new File(path);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return folder;
    }

    private static String folder(String path) {
        getFolderOrCreate(path);
        return path;
    }

    /** The File of a path, with its parent folder created; the file itself is not made. */
    public static File createFileOrNoDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public static String getCommonSdkPath() {
        return folder(FilePathType.COMMON_SDK_PATH) + "commonSdk.log";
    }

    public static String getCommonSdkPathForDb() {
        return folder(FilePathType.COMMON_SDK_PATH + "db/");
    }

    public static String getSdkLogDir() {
        return folder(FilePathType.LOG_PATH + "sdk/");
    }

    public static String getCooperateAttachmentDirPath() {
        return folder(FilePathType.COOPERATE_PATH + "attachment/");
    }

    public static String getCooperateAttachmentRecordOrigin() {
        return folder(FilePathType.COOPERATE_PATH + "record/");
    }

    public static String getQuickMenuIconPath() {
        return folder(FilePathType.QUICK_MENU_ICON_PATH);
    }

    public static String getJSApiUploadFilePath() {
        return folder(FilePathType.LOG_PATH) + "jsapiUpload.log";
    }

    public static String getPackageDeviceIdPath() {
        return folder(FilePathType.ROOT_PATH + "device/");
    }

    /** The log file of one day of file transfers, in the folder named dirName. */
    public static String getFileTransferLogPath(String dirName) {
        String day = new java.text.SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new java.util.Date());
        return folder(FilePathType.LOG_PATH + dirName + "/") + day + ".log";
    }

    public static Uri getFileProvideUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The extension of a file name, without the dot; "" when it has none. */
    public static String getSuffix(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(dot + 1) : "";
    }

    public static String getSuffix(File file) {
        return file == null ? "" : getSuffix(file.getName());
    }

    public static String getMimeType(File file) {
        String suffix = getSuffix(file).toLowerCase(Locale.ROOT);
        String type = TextUtils.isEmpty(suffix) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return type == null ? "*/*" : type;
    }

    public static boolean writeFileFromString(String path, String content, boolean append) {
        File file = createFileOrNoDir(path);
        if (file == null) {
            return false;
        }
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the decoded base64 data (a data: URL prefix is skipped) to path; null on failure. */
    public static File base64ToFile(String path, String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        int comma = base64Data.indexOf("base64,");
        String data = comma >= 0 ? base64Data.substring(comma + 7) : base64Data;
        File file = createFileOrNoDir(path);
        if (file == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
            return file;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
