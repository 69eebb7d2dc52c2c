/*
 * Finds, creates and stores a device identifier. getSavedDeviceId checks three places in order:
 * the value in shared preferences, then a DEVICE_ID file (under the package-specific path or the
 * public root), then DeviceUtils.getUniqueDeviceId through getBlankJDeviceId. Whichever source
 * gives a value is copied to the other places, so later calls stop at the first step. saveDeviceId
 * writes the file in two places. hasPermissionOfStorage decides whether the public-root copy can
 * be written. Every step takes its context from the current activity held by AppActivityManager.
 */
package com.zalmevel.app.util.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.permission.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Random;
import java.util.Stack;

public class KeyUtils {

    /**
     * Encoding used by writeDeviceId2File when it turns the id into bytes.
     */
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    public static final String CHARSET_NAME = "UTF-8";

    /**
     * File name of the stored id, used the same way under every directory the class reads or
     * writes.
     */
    public static final String DEVICE_ID = "DEVICE_ID";

    /**
     * nextInt(900000) gives 0..899999, so adding 100000 always gives a six-digit suffix. For
     * example, 1700000000000 ms with suffix 123456 gives "1700000000000123456".
     */
    public static synchronized String genUniqueKey() {
        Integer randomSuffix = new Random().nextInt(900000) + 100000;
        return System.currentTimeMillis() + "" + randomSuffix;
    }

    /**
     * 获取设备唯一 id：优先读取本地缓存，其次读取设备 id 文件，最后生成新的 id
     *
     * @return device id
     */
    public static String getSavedDeviceId() {
        // With no current activity the preferences step is skipped, and the code falls through to
        // the file and permission checks.
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            String deviceId = SharedPreferencesUtil.getDeviceId(activity);

            // A cached id is also mirrored into the package file, but only when that file is
            // missing or empty. An existing non-empty file is left as it is, even if its content
            // differs.
            if (!TextUtils.isEmpty(deviceId)) {
                if (Utils.isSaveKeyToPackage(activity)) {
                    String targetPath = AppFileUtils.getPackageDeviceIdPath();
                    File file = new File(targetPath, DEVICE_ID);
                    if (file.exists()) {
                        String deviceIdOfPackage = FileIOUtils.readFile2String(file.getAbsolutePath());

                        if (TextUtils.isEmpty(deviceIdOfPackage)) {
                            saveDeviceId(deviceId);
                        }
                    } else {
                        saveDeviceId(deviceId);
                    }

                }
                // The cached value is returned whatever happens to the file write, because
                // saveDeviceId catches and prints its own errors.
                return deviceId;
            }
        }

        // Without storage permission, and when the package path is not used, the public file
        // cannot be read, so a fresh id is taken from the library.
        if (!hasPermissionOfStorage() && !Utils.isSaveKeyToPackage(activity)) {
            return getBlankJDeviceId(activity);
        }

        try {
            // The public root is the default location. isSaveKeyToPackage switches both the read
            // here and the write in saveDeviceId to the package path.
            String targetPath = FileUtils.getRootPathPublic();
            if (Utils.isSaveKeyToPackage(activity)) {
                targetPath = AppFileUtils.getPackageDeviceIdPath();
            }
            File file = new File(targetPath, DEVICE_ID);
            String deviceId = "";
            if (file.exists()) {
                deviceId = FileIOUtils.readFile2String(file.getAbsolutePath());
            }
            if (!TextUtils.isEmpty(deviceId)) {
                // Copying the file value into preferences lets the next call return at the first
                // step.
                SharedPreferencesUtil.saveDeviceId(activity, deviceId);
                return deviceId;
            }
            return getBlankJDeviceId(activity);
        } catch (Exception e) {
            // Any failure while resolving the path or reading the file ends in the same fallback
            // as a missing or empty file.
            return getBlankJDeviceId(activity);
        }
    }

    /**
     * The library id is checked against one fixed value, and that value is swapped for
     * genUniqueKey. A non-empty result is then written to preferences and to the files. An empty
     * result is returned without being stored.
     */
    private static String getBlankJDeviceId(Activity activity) {
        String deviceId = DeviceUtils.getUniqueDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            if ("21e4a1b03d1b63d8a974a826f76e009f4".equals(deviceId)) {
                deviceId = genUniqueKey();
            }
            SharedPreferencesUtil.saveDeviceId(activity, deviceId);
            saveDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * Returns true when there is no current activity. Otherwise, a current activity that is not a
     * FragmentActivity is replaced by the first FragmentActivity found from the bottom of the
     * activity stack, which RxPermissions needs.
     */
    public static boolean hasPermissionOfStorage() {
        boolean needRequestPermissionResult;
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (!(activity instanceof FragmentActivity)) {
                Stack<Activity> activityStack = AppActivityManager.getInstance().getActivityStack();
                for (int i = 0; i < activityStack.size(); i++) {
                    Activity activity1 = activityStack.get(i);
                    if (activity1 instanceof FragmentActivity) {
                        activity = activity1;
                        break;
                    }
                }
            }

            // On Android R and later only all-files access counts. Below that, both
            // WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE must be granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                needRequestPermissionResult = Environment.isExternalStorageManager();
            } else {
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                boolean hasWritePermission = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                needRequestPermissionResult = hasWritePermission
                        && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            needRequestPermissionResult = true;
        }
        return needRequestPermissionResult;
    }


    /**
     * The two writes are in separate try blocks, so a failure writing the root or package file
     * does not stop the public-root copy.
     */
    private static void saveDeviceId(String deviceId) {
        try {
            // Uses FileUtils.getRootPath here, while the public copy below uses getRootPathPublic.
            String targetPath = FileUtils.getRootPath();
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null && Utils.isSaveKeyToPackage(activity)) {
                targetPath = AppFileUtils.getPackageDeviceIdPath();
            }
            File file = new File(targetPath, DEVICE_ID);
            writeDeviceId2File(file, deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (hasPermissionOfStorage()) {
                File fileSDCard = new File(FileUtils.getRootPathPublic(), DEVICE_ID);
                writeDeviceId2File(fileSDCard, deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Creates the file when missing, then replaces its whole content with the UTF-8 bytes of the
     * id. Errors are printed, not thrown, and the stream is closed in finally.
     */
    private static void writeDeviceId2File(File file, String deviceId) {
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(deviceId.getBytes(CHARSET_UTF8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the fragments returned by fag, yrewy and gdsah, in that order, and then appends "_ID".
     */
    public static String getXK() {
        return fag() + yrewy() + gdsah() + "_ID";
    }

    public static String fag() {
        return "a" + "p" + "p" + "i";
    }

    public static String yrewy() {
        return "d" + "=";
    }

    public static String gdsah() {
        return "YOUR_" + "APP";
    }

}
