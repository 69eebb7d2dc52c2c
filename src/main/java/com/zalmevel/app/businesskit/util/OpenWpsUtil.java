package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalmevel.app.util.file.FileProviderUtils;

import java.io.File;

/**
 * Opens a local office file in the WPS app (cn.wps.moffice_eng) for reading.
 */
public class OpenWpsUtil {

    public static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    private OpenWpsUtil() {
    }

    public static void openOfficeByWPS(Activity activity, String filePath) {
        if (activity == null || filePath == null) {
            return;
        }
        try {
            Uri uri = FileProviderUtils.getUriForFile(activity, new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(WPS_PACKAGE);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
