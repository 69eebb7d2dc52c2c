// Stand-in for the vendor module com.filechoose's EssMimeTypeCollection: finds the device's files of one
// category (named by a sample extension: "mp4", "doc", "png", "mp3", "apk", "zip") through MediaStore.Files on a
// worker thread, and hands them to its callbacks on the main thread as ScanFileVo items, newest first.
package com.filechoose.loader;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.zalmevel.teams.model.ScanFileVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EssMimeTypeCollection {

    public interface EssMimeTypeCallbacks {
        void onFileLoad(List<ScanFileVo> list);

        void onFileReset();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Context context;
    private EssMimeTypeCallbacks callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int generation;

    public void onCreate(Activity activity, EssMimeTypeCallbacks callbacks) {
        this.context = activity.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void onDestroy() {
        generation++;
        callbacks = null;
    }

    static String[] extensionsOf(String type) {
        switch (type == null ? "" : type.toLowerCase()) {
            case "mp4":
                return new String[]{"mp4", "3gp", "avi", "mkv", "mov", "rmvb", "wmv", "flv"};
            case "doc":
                return new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps"};
            case "png":
                return new String[]{"png", "jpg", "jpeg", "gif", "bmp", "webp"};
            case "mp3":
                return new String[]{"mp3", "wav", "amr", "aac", "m4a", "ogg", "flac"};
            case "apk":
                return new String[]{"apk"};
            case "zip":
                return new String[]{"zip", "rar", "7z", "tar", "gz"};
            default:
                return new String[]{type};
        }
    }

    /**
     * Loads the category. scope is kept for the callers' sake (every caller passes 2); loaderId tells
     * concurrent loads apart only in the log.
     */
    public void load(final String type, int scope, final int loaderId) {
        if (context == null || callbacks == null) {
            return;
        }
        final int myGeneration = ++generation;
        final Context ctx = context;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<ScanFileVo> files = query(ctx, extensionsOf(type), loaderId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EssMimeTypeCallbacks cb = callbacks;
                        if (cb != null && myGeneration <= generation) {
                            cb.onFileLoad(files);
                        }
                    }
                });
            }
        });
    }

    private static List<ScanFileVo> query(Context context, String[] extensions, int loaderId) {
        List<ScanFileVo> result = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%." + extensions[i];
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME},
                    selection.toString(), args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                ScanFileVo vo = new ScanFileVo();
                vo.setAbsolutePath(file.getAbsolutePath());
                vo.setmFileName(file.getName());
                result.add(vo);
            }
        } catch (RuntimeException e) {
            Log.w("EssMimeTypeCollection", "loader " + loaderId + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
