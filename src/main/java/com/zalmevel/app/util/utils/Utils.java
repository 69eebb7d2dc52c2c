package com.zalmevel.app.util.utils;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.bean.svg.AppIconSvgItemData;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * General helpers of the app modules: sizes, addresses, JSON fields, app facts and files.
 */
public class Utils {

    /** Set while the app's main screen is running. */
    public static boolean isAppIsRunning;

    private static final String DING_PREFIX = "[DING]";

    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The screen width in dp. */
    public static int getScreenWidth(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /** A relative server address made absolute against the app's host. */
    public static String formatUrl(String url) {
        return NewAPIConst.toAbsolute(url);
    }

    /** A page address with "http://" in front when it has no scheme. */
    public static String handleUrlPrefix(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://") || url.startsWith("file:") || url.startsWith("javascript:")) {
            return url;
        }
        return "http://" + url;
    }

    /** The scheme and host ("https://host") of an address. */
    public static String getWebHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getEncodedAuthority() == null) {
            return url;
        }
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /** The scheme and host of a page address, to put in front of a path of the same site. */
    public static String getIP(String url) {
        return getWebHost(url);
    }

    public static String getDataFromJson(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static boolean isJSONObject(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            new JSONObject(content);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Dims (alpha below 1) or restores the window of an activity behind a popup. */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    public static GradientDrawable getGradientDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** The light tint of a colour (a tenth of it over white) that bubbles of one's own messages get. */
    public static int getPickColor(int color) {
        float ratio = 0.1f;
        int r = (int) (Color.red(color) * ratio + 255 * (1 - ratio));
        int g = (int) (Color.green(color) * ratio + 255 * (1 - ratio));
        int b = (int) (Color.blue(color) * ratio + 255 * (1 - ratio));
        return Color.rgb(r, g, b);
    }

    /** Whether device keys are kept in the app's own folder (no shared storage from Android 10 on). */
    public static boolean isSaveKeyToPackage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The login key (session id) of the signed-in user; "" before sign-in. */
    public static String getLoginKeyValue() {
        String key = com.zalmevel.teams.util.SharedPreferencesUtil.getSessionId(getApp());
        return key == null ? "" : key;
    }

    public static boolean isDevelop() {
        return (getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the activity runs inside the app's own package (not an embedding host). */
    public static boolean isInsideEt(Context context) {
        return context != null && "com.zalmevel.teams".equals(context.getPackageName());
    }

    public static String getDingPrefix() {
        return DING_PREFIX;
    }

    /** The device type that the server knows Android clients by. */
    public static String getDevType() {
        return "android";
    }

    public static String getAppName() {
        Context context = getApp();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getPackageName() {
        return getApp().getPackageName();
    }

    public static String getVersion() {
        try {
            PackageInfo info = getApp().getPackageManager().getPackageInfo(getApp().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The client tag of the user agent: phone or pad. */
    public static String getClientTag(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "pad" : "phone";
    }

    public static String getDateTimeDisplay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static boolean isActivityDestory(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static FragmentActivity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Opens the system settings page of this app. */
    public static void gotoAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getApp().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApp().startActivity(intent);
    }

    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /** The IPv4 address of this device on its network; "" when it has none. */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.e("Utils", "getIPAddress: " + e.getMessage());
        }
        return "";
    }

    /** The length of an audio file in whole seconds; 0 when it can not be read. */
    public static int getAudioFileVoiceTime(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : (int) Math.round(Long.parseLong(duration) / 1000.0);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String mp3ToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** Writes base64 data to a file named fileName in dir (the record folder when dir is empty). */
    public static String getPathFromBase64(String base64Data, String dir, String fileName) {
        String folder = TextUtils.isEmpty(dir) ? FilePathType.audioRecordMp3Path : dir;
        if (!folder.endsWith("/")) {
            folder = folder + "/";
        }
        File file = AppFileUtils.base64ToFile(folder + fileName, base64Data);
        return file == null ? "" : file.getAbsolutePath();
    }

    /** Deletes the files of a folder except the one at keepPath. */
    public static void deleteAllFileByFilter(String dirPath, String keepPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.getAbsolutePath().equals(keepPath)) {
                file.delete();
            }
        }
    }

    /** Deletes the pictures that the camera left in the temporary folder. */
    public static void deleteTempCameraImage() {
        deleteAllFileByFilter(FilePathType.CAMERA_TEMP_PATH, "");
    }

    /** The svg text of an icon whose value holds it, drawn in the colour of the icon's style. */
    public static String dealSvgStrFromStyle(AppIconSvgItemData icon) {
        if (icon == null || TextUtils.isEmpty(icon.getValue())) {
            return "";
        }
        String svg = icon.getValue();
        if (icon.getStyle() != null && !TextUtils.isEmpty(icon.getStyle().getColor())) {
            svg = svg.replace("currentColor", icon.getStyle().getColor());
        }
        return svg;
    }

    public static void writeEteamsidLog(String tag, String msg) {
        AppLog.i("EteamsidLog", tag + " " + msg);
    }

    public static void writeRequestExceptionLog(String msg) {
        AppLog.e("RequestException", msg);
    }
}
