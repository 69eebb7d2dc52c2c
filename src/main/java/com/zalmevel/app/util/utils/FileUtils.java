package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.zalmevel.app.util.file.FilePathType;

import java.io.File;

/**
 * The file helpers of com.zalmevel.teams.utils.FileUtils under the name that the app modules
 * import, with the app's root folders and the check for an installed package.
 */
public class FileUtils extends com.zalmevel.teams.utils.FileUtils {

    /** The app's own root folder (FilePathType.ROOT_PATH), created when missing. */
    public static String getRootPath() {
        File dir = new File(FilePathType.ROOT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The app's folder on shared storage, kept across reinstalls. */
    public static String getRootPathPublic() {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Whether the package is installed on the device. */
    public static boolean checkPackage(String packageName, Context context) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
