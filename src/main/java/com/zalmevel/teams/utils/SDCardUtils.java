package com.zalmevel.teams.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage roots of the device. The first path is the primary shared storage when it is mounted
 * (else the app's private files directory), followed by any secondary (removable) volumes.
 */
public final class SDCardUtils {

    private SDCardUtils() {
    }

    /** True when the primary shared storage is mounted read/write. */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The storage roots; never empty. */
    public static List<String> getSDCardPaths(Context context) {
        List<String> paths = new ArrayList<>();
        if (isSDCardEnable()) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    // .../Android/data/<package>/files -> the volume root
                    String path = dir.getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    String root = index > 0 ? path.substring(0, index) : path;
                    if (!paths.contains(root)) {
                        paths.add(root);
                    }
                }
            }
            if (paths.isEmpty()) {
                paths.add(context.getFilesDir().getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;
    }
}
