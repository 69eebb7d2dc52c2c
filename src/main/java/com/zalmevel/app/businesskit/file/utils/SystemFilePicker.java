/*
 * Opens the platform document picker (ACTION_OPEN_DOCUMENT) through AvoidOnResult and turns the
 * URIs it returns into absolute file paths for a ResultCallback. Control runs open, then
 * buildIntent, then handleResult, which moves the work onto a shared two-thread executor:
 * collectUris gathers the URIs and pre-filters them by size, resolveRealFile tries to find each
 * URI's backing file, and copyToRealFile copies the content into a private cache folder when no
 * readable path is found. notifyResult then posts the outcome to the main thread through a shared
 * Handler. The same cache folder is emptied by clearTempFiles, which removes only files older than
 * one hour, on the same executor. Whether the picker may be used at all depends on a remote config
 * switch, the SDK level and whether any activity resolves the intent.
 */
package com.zalmevel.app.businesskit.file.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.callback.SystemFilePickerCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 封装 SAF 系统文件选择器能力。
 *
 * <p>调用方只传入 MimeType 和多选数量，不直接处理 {@link Intent}、{@link Uri}、{@link android.content.ContentResolver}、 ContentProvider 或 SAF 回调。
 */
public class SystemFilePicker {

    /**
     * 本地/远端文件选择开关，默认开启。
     */
    private static final boolean DEFAULT_ENABLED = true;

    /**
     * SAF 能力最低起始版本。
     */
    private static final int MIN_SUPPORT_SDK_INT = 36;

    private static final String TAG = "SystemFilePicker";

    /**
     * Main-looper handler. notifyResult posts through it, so every callback call made there runs
     * on the main thread, even when the work finished on a copy thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Upper bound applied by normalizeMaxCount. For example, a requested count of 250 becomes 100,
     * so at most 100 paths are returned for one pick.
     */
    public static final int MAX_SYSTEM_SELECT_COUNT = 100;

    /**
     * Returned by queryFileSize when the size cannot be read or is not positive. collectUris keeps
     * such URIs, and their size is checked again after the file has been resolved.
     */
    private static final long SIZE_UNKNOWN = -1L;

    /**
     * 定时清理临时文件：启动后最多删除文件数量。
     */
    public static final int MAX_CLEAR_FILE_COUNT_ON_START = 15;

    /**
     * 定时清理临时文件：只清理 1 小时前修改的文件。
     */
    private static final long TEMP_FILE_PROTECT_MILLIS = 60L * 60L * 1000L;

    /**
     * Fixed pool of two threads shared by result processing and temp-file cleanup, so at most two
     * such jobs run at once and any others wait in the queue.
     */
    private static final ExecutorService COPY_EXECUTOR =
            Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "SystemFilePicker-Copy");
                    // Runs copy and cleanup work one step below normal priority so it competes
                    // less with the UI thread.
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                }
            });

    /**
     * Wildcard types. MIME_ANY is also set as the intent type whenever several concrete types are
     * passed through EXTRA_MIME_TYPES.
     */
    public static final String MIME_IMAGE = "image/*";
    public static final String MIME_VIDEO = "video/*";
    public static final String MIME_ANY = "*/*";

    // 临时保存的文件目录名
    private static final String KEY_PICKER_CACHE_DIR = "system_picker";

    /**
     * Base name for a cached copy when the provider's display name is missing or unusable; the
     * current millis are added to it. sanitizeFileName also returns it if the regex replacement
     * throws.
     */
    private static final String DEFAULT_FILE_NAME = "picker_file";

    private SystemFilePicker() {}

    public static boolean isEnabled() {
        try {
            // Only the exact value "1", after trimming, turns the picker on; any other string
            // turns it off. An exception, such as a null config field failing on trim, falls back
            // to DEFAULT_ENABLED, which is true.
            return "1".equals(AppApplication.config.and_system_file_picker.trim());
        } catch (Throwable t) {
            AppLog.d(TAG, "read switch error: " + t);
            return DEFAULT_ENABLED;
        }
    }

    /**
     * 设置本地开关能力
     */
    public static void setLocalEnabled(boolean enable) {
        try {
            // Failures while writing the cache are logged and ignored, so callers get no signal
            // that the write failed.
            AppCacheUtils.putBoolean("KEY_SYSTEM_FILE_PICKER_ENABLE", enable);
        } catch (Throwable t) {
            AppLog.d(TAG, "set local switch error: " + t);
        }
    }

    /**
     * 清除本地开关能力
     */
    public static void clearLocalSwitch() {
        try {
            // Removes the same key that setLocalEnabled writes; errors are only logged.
            AppCacheUtils.remove("KEY_SYSTEM_FILE_PICKER_ENABLE");
        } catch (Throwable t) {
            AppLog.d(TAG, "clear local switch error: " + t);
        }
    }

    public static boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT < MIN_SUPPORT_SDK_INT) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(MIME_ANY);
            // resolveActivity returns null when no installed activity matches, which makes the
            // picker unsupported on this device.
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "isSupported error: " + throwable);
            return false;
        }
    }

    public static boolean canUse(Context context) {
        // Both checks must pass; open and the tryOpen helpers rely on this gate before building an
        // intent.
        return isEnabled() && isSupported(context);
    }

    /**
     * 把媒体业务配置转换为系统 MIME 类型。
     */
    public static String[] resolveMediaMimeTypes(boolean supportImage, boolean supportVideo,
            boolean singlePick) {
        if (singlePick && supportImage) {
            return new String[]{MIME_IMAGE};
        }
        if (supportImage && supportVideo) {
            return new String[]{MIME_IMAGE, MIME_VIDEO};
        }
        if (supportImage) {
            return new String[]{MIME_IMAGE};
        }
        if (supportVideo) {
            return new String[]{MIME_VIDEO};
        }
        return new String[]{MIME_ANY};
    }

    /**
     * 使用 Activity 打开系统文件选择器。
     */
    public static boolean open(FragmentActivity activity, PickerConfig config,
            ResultCallback callback) {
        // Returns true only when the launch was handed to AvoidOnResult. On null arguments, an
        // unusable picker or any exception it returns false and never calls the callback.
        if (activity == null || config == null || callback == null) {
            return false;
        }
        try {
            if (!canUse(activity)) {
                AppLog.d(TAG,
                        "file picker not usable, sdk=" + Build.VERSION.SDK_INT + ", enabled="
                                + isEnabled());
                return false;
            }
            Intent intent = buildIntent(config);
            // The application context, not the activity, is captured for the resolve and copy work
            // that continues after the result arrives.
            Context appContext = activity.getApplicationContext();
            new AvoidOnResult(activity).startForResult(intent,
                    new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode,
                                Intent data) {
                            // handleResult never checks resultCode. It decides only by whether
                            // data carries a URI, and it forwards resultCode to onResult
                            // unchanged.
                            handleResult(appContext, config, data, callback, resultCode);
                        }
                    });
            return true;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "open error: " + throwable);
            return false;
        }
    }

    /**
     * 使用 Fragment 打开系统文件选择器。
     */
    public static boolean open(Fragment fragment, PickerConfig config,
            ResultCallback callback) {
        if (fragment == null || config == null || callback == null) {
            return false;
        }
        try {
            // A fragment that is not added has no host context, so it is rejected before
            // getContext is used.
            if (!fragment.isAdded()) {
                return false;
            }
            Context context = fragment.getContext();
            if (!canUse(context)) {
                AppLog.d(TAG,
                        "file picker not usable, sdk=" + Build.VERSION.SDK_INT + ", enabled="
                                + isEnabled());
                return false;
            }
            Intent intent = buildIntent(config);
            Context appContext = context.getApplicationContext();
            new AvoidOnResult(fragment).startForResult(intent,
                    new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode,
                                Intent data) {
                            handleResult(appContext, config, data, callback, resultCode);
                        }
                    });
            return true;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "open error: " + throwable);
            return false;
        }
    }

    private static Intent buildIntent(PickerConfig config) {
        String[] mimeTypes = config.getMimeTypes();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (config.getMaxCount() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (mimeTypes == null || mimeTypes.length == 0) {
            intent.setType(MIME_ANY);
            return intent;
        }
        if (mimeTypes.length == 1) {
            intent.setType(safeMimeType(mimeTypes[0]));
            return intent;
        }
        intent.setType(MIME_ANY);
        String[] filtered = filterValidMimeTypes(mimeTypes);
        if (filtered != null) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, filtered);
        }
        return intent;
    }

    private static String safeMimeType(String mimeType) {
        return TextUtils.isEmpty(mimeType) ? MIME_ANY : mimeType;
    }

    private static String[] filterValidMimeTypes(String[] mimeTypes) {
        List<String> result = new ArrayList<>();
        for (String mimeType : mimeTypes) {
            if (!TextUtils.isEmpty(mimeType)) {
                String trimmed = mimeType.trim();
                if (!MIME_ANY.equals(trimmed)) {
                    result.add(trimmed);
                }
            }
        }
        return result.isEmpty() ? null : result.toArray(new String[0]);
    }

    private static void handleResult(
            Context context,
            PickerConfig config,
            Intent data,
            ResultCallback callback,
            int resultCode) {
        // Returns without any callback, so a null context or callback ends the pick silently.
        if (context == null || callback == null) {
            return;
        }
        // With no Intent, or with neither a single URI nor ClipData, the pick is reported at once
        // as an empty onResult with no error, and no background work is queued.
        if (data == null || (data.getData() == null && data.getClipData() == null)) {
            notifyResult(callback, Collections.<String>emptyList(), 0, 0L, null, data, resultCode);
            return;
        }
        if (callback != null) {
            // Stage 1 is sent directly on the thread that delivered the activity result, before
            // the copy job is queued; stage 2 comes later from notifyResult on the main thread.
            callback.progressUI(1);
        }
        COPY_EXECUTOR.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.e("android_test","选择文件结束，COPY_EXECUTOR 开始处理====================================");
                        List<String> paths = new ArrayList<>();
                        // Keyed by absolute path in selection order. It removes duplicates when
                        // two URIs resolve to the same file, and copyToRealFile reads it to choose
                        // cache names that do not collide within this pick.
                        Map<String, Boolean> seen = new LinkedHashMap<>();
                        int sizeFiltered = 0;
                        // Counts files rejected by size only after resolving, because their size
                        // was unknown at collect time; it is added to the collect-time count when
                        // the result is reported.
                        int unresolvedSizeFiltered = 0;
                        Throwable error = null;
                        try {
                            CollectResult collectResult = collectUris(context, data, config);
                            sizeFiltered = collectResult.filteredBySize;
                            // The limit counts accepted files, not URIs: unreadable, empty or
                            // oversized URIs do not use up a slot. For example, with a limit of 3
                            // and five URIs where the second fails, the files from URIs 1, 3 and 4
                            // are returned.
                            int maxCount = normalizeMaxCount(config.getMaxCount());
                            for (Uri uri : collectResult.uris) {
                                if (seen.size() >= maxCount) {
                                    break;
                                }
                                try {
                                    File file = null;
                                    try {
                                        // An exception while resolving is printed and treated like
                                        // a failed resolve, so the copy fallback still runs.
                                        file = resolveRealFile(context, uri);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (file == null) {
                                        AppLog.d(
                                                TAG, "resolve real file failed, fallback to copy: " + uri);
                                        // The fallback copy uses seen so that two picked documents
                                        // with the same display name get different cache files.
                                        file = copyToRealFile(context, uri, seen);
                                    }
                                    // Missing or zero-length results are skipped without being
                                    // counted as filtered or as errors.
                                    if (file == null || !file.exists() || file.length() <= 0) {
                                        continue;
                                    }
                                    // This second check catches URIs whose size was unknown before
                                    // resolving. An oversized file is deleted only when it is a
                                    // copy inside the picker cache; a user's own file is never
                                    // deleted here.
                                    if (exceedsLimit(file.length(), config.getMaxFileSize())) {
                                        unresolvedSizeFiltered++;
                                        AppLog.d(
                                                TAG, "file filtered by size after resolve: " + file.length());
                                        if (isOwnedTempFile(context, file)) {
                                            deleteQuietly(file);
                                        }
                                        continue;
                                    }
                                    seen.put(file.getAbsolutePath(), Boolean.TRUE);
                                } catch (Throwable fileErr) {
                                    // Only the first failure is kept, and it is reported only if
                                    // no path at all was produced.
                                    if (error == null) {
                                        error = fileErr;
                                    }
                                    AppLog.d(TAG, "resolve file error: " + fileErr);
                                }
                            }
                            paths.addAll(seen.keySet());
                        } catch (Throwable t) {
                            if (error == null) {
                                error = t;
                            }
                            AppLog.d(TAG, "handleResult error: " + t);
                        }
                        // The error is passed only when paths is empty; notifyResult also drops it
                        // when some files were filtered by size.
                        notifyResult(
                                callback,
                                paths,
                                sizeFiltered + unresolvedSizeFiltered,
                                config.getMaxFileSize(),
                                paths.isEmpty() ? error : null,
                                data,
                                resultCode);
                    }
                });
    }

    /**
     * On the main thread the order is progressUI(2), then onFiltered when the count is positive,
     * then exactly one of onError or onResult. onError is used only when there are no paths, an
     * error exists and nothing was filtered. For example, three oversized files give onFiltered(3,
     * max) followed by onResult with an empty list. Exceptions thrown by the callback are logged
     * and swallowed.
     */
    private static void notifyResult(
            final ResultCallback callback,
            final List<String> paths,
            final int filteredBySize,
            final long maxFileSize,
            final Throwable error,
            final Intent data,
            final int resultCode) {
        MAIN_HANDLER.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (callback != null) {
                                callback.progressUI(2);
                            }
                            if (filteredBySize > 0) {
                                callback.onFiltered(filteredBySize, maxFileSize);
                            }
                            if (paths.isEmpty() && error != null && filteredBySize == 0) {
                                callback.onError(error);
                            } else {
                                callback.onResult(paths, data, resultCode);
                            }
                        } catch (Throwable throwable) {
                            AppLog.d(TAG, "notify error: " + throwable);
                        }
                    }
                });
    }

    /**
     * ClipData takes precedence over getData. Clip items are de-duplicated by Uri equality and
     * keep their order. Without a size limit every URI is kept. With a limit, a URI whose known
     * size is above it is dropped and counted, while an unknown size is kept. For example, with a
     * 10 MiB limit and sizes 5 MiB, 20 MiB and unknown, the first and third are kept and
     * filteredBySize is 1.
     */
    private static CollectResult collectUris(Context context, Intent data,
            PickerConfig config) {
        CollectResult result = new CollectResult();
        List<Uri> uris = new ArrayList<>();
        try {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri itemUri = clipData.getItemAt(i).getUri();
                    if (itemUri != null && !uris.contains(itemUri)) {
                        uris.add(itemUri);
                    }
                }
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } catch (Throwable throwable) {
            // A failure partway through reading the URIs keeps whatever was collected up to that
            // point.
            AppLog.d(TAG, "collect uris error: " + throwable);
        }
        if (!config.hasFileSizeLimit()) {
            result.uris = uris;
            return result;
        }
        List<Uri> sizeChecked = new ArrayList<>(uris.size());
        for (Uri uri : uris) {
            long size = queryFileSize(context, uri);
            if (size != SIZE_UNKNOWN && exceedsLimit(size, config.getMaxFileSize())) {
                result.filteredBySize++;
                AppLog.d(TAG, "uri filtered by size: " + size + " > " + config.getMaxFileSize());
                continue;
            }
            sizeChecked.add(uri);
        }
        result.uris = sizeChecked;
        return result;
    }

    /**
     * For "file" URIs it returns File.length when the file exists. Otherwise it reads
     * OpenableColumns.SIZE from the first row of the provider's cursor. A missing, null or
     * non-positive size gives SIZE_UNKNOWN, and the cursor is always closed in finally.
     */
    private static long queryFileSize(Context context, Uri uri) {
        if (context == null || uri == null) {
            return SIZE_UNKNOWN;
        }
        try {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    return file.exists() ? file.length() : SIZE_UNKNOWN;
                }
                return SIZE_UNKNOWN;
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        uri,
                        new String[]{OpenableColumns.SIZE},
                        null,
                        null,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                        long size = cursor.getLong(columnIndex);
                        return size > 0 ? size : SIZE_UNKNOWN;
                    }
                }
            } finally {
                closeQuietly(cursor);
            }
        } catch (Throwable throwable) {
            AppLog.d(TAG, "query file size error: " + throwable);
        }
        return SIZE_UNKNOWN;
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved first. The added
     * separator means a sibling folder whose name only starts with the cache folder's name does
     * not match, and neither does the cache folder itself. Any error gives false, so in doubt
     * nothing is deleted.
     */
    private static boolean isOwnedTempFile(Context context, File file) {
        if (context == null || file == null) {
            return false;
        }
        try {
            File cacheDir = getPickerCacheDir(context);
            if (cacheDir == null) {
                return false;
            }
            String cacheDirPath = cacheDir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(cacheDirPath + File.separator);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 获取最适合 Fuse 直读的真实文件路径。
     */
    public static String getRealPath(Context context, Uri uri) {
        // Only direct resolution is tried here, never a copy, so this returns null when no
        // readable backing file can be found.
        File file = resolveRealFile(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * A "file" URI has its path normalized and read-checked. Schemes other than "file" and
     * "content" give null. For "content" URIs it tries, in order, document-id parsing, the open
     * descriptor's /proc link and the MediaStore data column. Each candidate must pass
     * normalizeRealPath and checkReadable, and the first one that does wins.
     */
    private static File resolveRealFile(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            String scheme = uri.getScheme();
            if (scheme == null) {
                return null;
            }
            if ("file".equalsIgnoreCase(scheme)) {
                return checkReadable(normalizeRealPath(uri.getPath()));
            }
            if (!"content".equalsIgnoreCase(scheme)) {
                return null;
            }

            File realFile = checkReadable(normalizeRealPath(queryPathByDocumentId(uri)));
            if (realFile != null) {
                return realFile;
            }
            realFile = checkReadable(normalizeRealPath(queryPathByFileDescriptor(context, uri)));
            if (realFile != null) {
                return realFile;
            }
            realFile = checkReadable(normalizeRealPath(queryPathByMediaStore(context, uri)));
            if (realFile != null) {
                return realFile;
            }
            AppLog.d(TAG, "resolve real file failed: " + uri);
            return null;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "resolve real file error: " + throwable);
            return null;
        }
    }

    /**
     * Turns a normalized path into a File only if at least one byte can actually be read from it.
     */
    private static File checkReadable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return isReadableFile(file) ? file : null;
    }

    /**
     * The descriptor is closed in finally. The returned path is used only later, by opening it
     * again as a plain File.
     */
    private static String queryPathByFileDescriptor(Context context, Uri uri) {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }
            return readLinkOfFd(pfd.getFd());
        } catch (Throwable throwable) {
            AppLog.d(TAG, "openFileDescriptor error: " + throwable);
            return null;
        } finally {
            closeQuietly(pfd);
        }
    }

    /**
     * /proc/self/fd/N is a symlink to whatever backs the descriptor. Targets that are not
     * absolute, such as pipes or anonymous inodes, are rejected. The " (deleted)" suffix the
     * kernel adds for unlinked files is rejected too.
     */
    private static String readLinkOfFd(int fd) {
        if (fd < 0) {
            return null;
        }
        try {
            String path = Os.readlink("/proc/self/fd/" + fd);
            if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
                return null;
            }
            if (path.endsWith(" (deleted)")) {
                return null;
            }
            return path;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "readlink error: " + throwable);
            return null;
        }
    }

    /**
     * Pure string parsing of the URI. Only Downloads URIs go to the raw parser, so a
     * downloads "msf:" id yields null here and is left to the MediaStore step. External-storage
     * ids go to the volume parser, and other authorities yield null.
     */
    private static String queryPathByDocumentId(Uri uri) {
        try {
            // Only single-document URIs are parsed; tree URIs and other layouts go straight to the
            // next strategy.
            if (!isDocumentUri(uri)) {
                return null;
            }
            String documentId = DocumentsContract.getDocumentId(uri);
            if (TextUtils.isEmpty(documentId)) {
                return null;
            }
            String authority = uri.getAuthority();
            if (AUTHORITY_DOWNLOADS.equals(authority)) {
                return parseRawDocumentId(documentId);
            }
            if (AUTHORITY_EXTERNAL_STORAGE.equals(authority)) {
                return parseVolumeDocumentId(documentId);
            }
            return null;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "query path by document id error: " + throwable);
            return null;
        }
    }

    private static boolean isDocumentUri(Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        try {
            List<String> segments = uri.getPathSegments();
            return segments != null && segments.size() >= 2
                    && SEGMENT_DOCUMENT.equals(segments.get(0));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static String parseRawDocumentId(String documentId) {
        if (TextUtils.isEmpty(documentId) || !documentId.startsWith(DOC_ID_RAW_PREFIX)) {
            return null;
        }
        String path = documentId.substring(DOC_ID_RAW_PREFIX.length());
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return isSafeAbsolutePath(path) ? path : null;
    }

    /**
     * Splits "volume:relative". "primary" maps to the external storage root, "home" to the public
     * Documents folder, and any other id of 4 to 40 characters from [A-Za-z0-9_-] to
     * /storage/<id>. For example, "ABCD-1234:Music/a.mp3" gives /storage/ABCD-1234/Music/a.mp3. A
     * colon at index 0 or at the end gives null, so a bare "primary:" volume root is not resolved.
     */
    private static String parseVolumeDocumentId(String documentId) {
        int separatorIndex = documentId.indexOf(':');
        if (separatorIndex <= 0 || separatorIndex == documentId.length() - 1) {
            return null;
        }
        String volumeId = documentId.substring(0, separatorIndex);
        String relativePath = documentId.substring(separatorIndex + 1);
        if (!isSafeRelativePath(relativePath)) {
            return null;
        }
        if (VOLUME_PRIMARY.equalsIgnoreCase(volumeId)) {
            return joinPath(getPrimaryStorageRoot(), relativePath);
        }
        if (VOLUME_HOME.equalsIgnoreCase(volumeId)) {
            File docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            return joinPath(docDir == null ? null : docDir.getAbsolutePath(), relativePath);
        }
        if (isVolumeId(volumeId)) {
            return joinPath(PREFIX_STORAGE + "/" + volumeId, relativePath);
        }
        return null;
    }

    /**
     * Adds a slash only when the root lacks one. A null or empty root or relative part gives null,
     * so an unavailable Documents folder ends the "home" case.
     */
    private static String joinPath(String root, String relativePath) {
        if (TextUtils.isEmpty(root) || TextUtils.isEmpty(relativePath)) {
            return null;
        }
        if (root.endsWith("/")) {
            return root + relativePath;
        }
        return root + "/" + relativePath;
    }

    /**
     * Chooses the lookup by authority. URIs of the plain "media" authority are already MediaStore
     * rows, so they are queried directly.
     */
    private static String queryPathByMediaStore(Context context, Uri uri) {
        try {
            String authority = uri.getAuthority();
            if (AUTHORITY_MEDIA.equals(authority)) {
                return queryMediaDocumentPath(context, uri);
            }
            if (AUTHORITY_DOWNLOADS.equals(authority)) {
                return queryDownloadsDocumentPath(context, uri);
            }
            if (AUTHORITY_MEDIA_ROOT.equals(authority)) {
                return queryDataColumn(context, uri);
            }
            return null;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "query media store path error: " + throwable);
            return null;
        }
    }

    /**
     * Parses "type:id". For example, "image:42" becomes the row 42 of the Images external content
     * URI, whose data column is then read. The "document" type uses the Files table of the
     * external volume. Unknown types and ids that are not all digits give null. A digit string too
     * long for a long throws NumberFormatException, which queryPathByMediaStore catches.
     */
    private static String queryMediaDocumentPath(Context context, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (TextUtils.isEmpty(documentId)) {
            return null;
        }
        int separatorIndex = documentId.indexOf(':');
        if (separatorIndex <= 0 || separatorIndex == documentId.length() - 1) {
            return null;
        }
        String type = documentId.substring(0, separatorIndex);
        String idText = documentId.substring(separatorIndex + 1);
        if (!TextUtils.isDigitsOnly(idText)) {
            return null;
        }
        Uri contentUri;
        if (DOC_TYPE_IMAGE.equals(type)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (DOC_TYPE_VIDEO.equals(type)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (DOC_TYPE_AUDIO.equals(type)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (DOC_TYPE_DOCUMENT.equals(type)) {
            contentUri = MediaStore.Files.getContentUri(VOLUME_EXTERNAL);
        } else {
            return null;
        }
        long id = Long.parseLong(idText);
        return queryDataColumn(context, ContentUris.withAppendedId(contentUri, id));
    }

    /**
     * Handles "msf:<digits>" Downloads ids. From Android Q on it reads MediaStore.Downloads first;
     * if that gives nothing, or on older versions, it falls back to the public_downloads URI with
     * the same id.
     */
    private static String queryDownloadsDocumentPath(Context context, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (TextUtils.isEmpty(documentId) || !documentId.startsWith(DOC_ID_MSF_PREFIX)) {
            return null;
        }
        String idText = documentId.substring(DOC_ID_MSF_PREFIX.length());
        if (!TextUtils.isDigitsOnly(idText)) {
            return null;
        }
        long id = Long.parseLong(idText);
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = queryDataColumn(
                    context,
                    ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id));
        }
        if (TextUtils.isEmpty(path)) {
            path = queryDataColumn(
                    context,
                    ContentUris.withAppendedId(DOWNLOADS_PUBLIC_URI, id));
        }
        return path;
    }

    /**
     * Reads only the DATA column of the first row. It returns null when there is no row, the
     * column is missing or any error occurs; the value itself may also be null, and the caller's
     * normalizeRealPath treats that as empty.
     */
    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    new String[]{MediaStore.MediaColumns.DATA},
                    null,
                    null,
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (columnIndex < 0) {
                return null;
            }
            return cursor.getString(columnIndex);
        } catch (Throwable throwable) {
            AppLog.d(TAG, "query data column error: " + throwable);
            return null;
        } finally {
            closeQuietly(cursor);
        }
    }

    /**
     * Rewrites low-level storage paths into their /storage form. For example,
     * /data/media/0/DCIM/a.jpg gives /storage/emulated/0/DCIM/a.jpg, /mnt/media_rw/ABCD-1234/x
     * gives /storage/ABCD-1234/x, and /mnt/user/0/primary/Download/a gives
     * /storage/emulated/0/Download/a. Paths under these prefixes that do not fit the expected
     * shape give null, and /proc, /dev and /sys are rejected. Any other absolute path is returned
     * as it is.
     */
    private static String normalizeRealPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = path.trim();
        if (!path.startsWith("/")) {
            return null;
        }
        if (path.endsWith(" (deleted)")) {
            return null;
        }
        // Extra slashes are collapsed before the prefix checks, so a path such as
        // //data//media/0/x still matches its rewrite rule.
        path = collapseSlashes(path);
        if (path.startsWith(PREFIX_FUSE_BACKEND + "/")) {
            String rest = path.substring((PREFIX_FUSE_BACKEND + "/").length());
            int slashIndex = rest.indexOf('/');
            if (slashIndex > 0) {
                String userId = rest.substring(0, slashIndex);
                // The user part must be all digits; anything else under /data/media is rejected
                // instead of being passed through.
                if (TextUtils.isDigitsOnly(userId)) {
                    return "/storage/emulated/" + userId + rest.substring(slashIndex);
                }
            }
            return null;
        }
        if (path.startsWith(PREFIX_MNT_MEDIA_RW + "/")) {
            return PREFIX_STORAGE + path.substring(PREFIX_MNT_MEDIA_RW.length());
        }
        if (path.startsWith(PREFIX_MNT_USER + "/")) {
            String rest = path.substring((PREFIX_MNT_USER + "/").length());
            int slashIndex = rest.indexOf('/');
            if (slashIndex > 0) {
                String userId = rest.substring(0, slashIndex);
                String suffix = rest.substring(slashIndex);
                // Only the primary volume under /mnt/user is mapped; other volumes there give
                // null.
                if (suffix.startsWith(PREFIX_VOLUME_PRIMARY)) {
                    return "/storage/emulated/" + userId
                            + suffix.substring(PREFIX_VOLUME_PRIMARY.length());
                }
            }
            return null;
        }
        if (path.startsWith(PREFIX_SELF_STORAGE + "/")) {
            String suffix = path.substring(PREFIX_SELF_STORAGE.length());
            if (suffix.startsWith(PREFIX_VOLUME_PRIMARY)) {
                // /storage/self/primary is replaced by the primary root that Environment reports,
                // with the rest of the path kept.
                return getPrimaryStorageRoot()
                        + suffix.substring(PREFIX_VOLUME_PRIMARY.length());
            }
            return null;
        }
        if (path.startsWith("/proc/") || path.startsWith("/dev/") || path.startsWith("/sys/")) {
            return null;
        }
        return path;
    }

    /**
     * Returns the input untouched when it has no doubled slash and no trailing slash. Otherwise
     * runs of slashes are merged and trailing slashes trimmed, keeping a lone "/". For example,
     * "/a//b/" gives "/a/b".
     */
    private static String collapseSlashes(String path) {
        if (path.indexOf("//") < 0 && !path.endsWith("/")) {
            return path;
        }
        StringBuilder builder = new StringBuilder(path.length());
        char previous = 0;
        for (int i = 0; i < path.length(); i++) {
            char current = path.charAt(i);
            if (current == '/' && previous == '/') {
                continue;
            }
            builder.append(current);
            previous = current;
        }
        path = builder.toString();
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Falls back to /storage/emulated/0 when Environment returns null or throws.
     */
    private static String getPrimaryStorageRoot() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            return dir == null ? "/storage/emulated/0" : dir.getAbsolutePath();
        } catch (Throwable throwable) {
            AppLog.d(TAG, "get external storage dir error: " + throwable);
            return "/storage/emulated/0";
        }
    }

    /**
     * Rejects an empty path, a leading slash, a NUL character and any segment that is exactly
     * "..". Segments such as "." or "..b" are allowed. For example, "a/../b" is rejected and
     * "a/..b" is accepted.
     */
    private static boolean isSafeRelativePath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("/") || path.indexOf('\0') >= 0) {
            return false;
        }
        String[] parts = path.split("/");
        for (String part : parts) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the relative-path rules to everything after the leading slash, and accepts the root
     * "/" by itself.
     */
    private static boolean isSafeAbsolutePath(String path) {
        return !TextUtils.isEmpty(path)
                && path.startsWith("/")
                && path.indexOf('\0') < 0
                && (isSafeRelativePath(path.substring(1)) || "/".equals(path));
    }

    private static boolean isVolumeId(String volumeId) {
        // Accepts 4 to 40 ASCII letters, digits, '-' or '_'. For example, "ABCD-1234" passes,
        // while "sd" is too short and "a.b:c" has forbidden characters.
        if (TextUtils.isEmpty(volumeId) || volumeId.length() < 4 || volumeId.length() > 40) {
            return false;
        }
        for (int i = 0; i < volumeId.length(); i++) {
            char c = volumeId.charAt(i);
            if (!((c >= '0' && c <= '9')
                    || (c >= 'a' && c <= 'z')
                    || (c >= 'A' && c <= 'Z')
                    || c == '-'
                    || c == '_')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires a regular, non-empty file from which one byte can actually be read. A path that
     * exists but cannot be opened, for example because access is denied, fails here, so the next
     * strategy or the copy is tried.
     */
    private static boolean isReadableFile(File file) {
        if (file == null) {
            return false;
        }
        FileInputStream inputStream = null;
        try {
            if (!file.isFile() || file.length() <= 0) {
                return false;
            }
            inputStream = new FileInputStream(file);
            return inputStream.read() != -1;
        } catch (Throwable throwable) {
            return false;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * A "file" URI is returned as is when it exists, with no copy and no size or readability
     * check. Content is streamed in 64 KiB chunks into the picker cache under a name from
     * buildFileName, given a numeric prefix while a file of that name was returned earlier in this
     * pick, and an older cache file of that name is overwritten. On failure the partly
     * written target is deleted. No target file is created when the provider gives no stream.
     */
    private static File copyToRealFile(Context context, Uri uri, Map<String, Boolean> seen) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            return file.exists() ? file : null;
        }
        String mimeType = queryMimeType(context, uri);
        String displayName = queryDisplayName(context, uri);
        File cacheDir = getPickerCacheDir(context);
        // Without a writable cache folder the URI cannot be copied and yields null; handleResult
        // then skips it.
        if (cacheDir == null) {
            return null;
        }
        String fileName = buildFileName(displayName, mimeType);
        File targetFile = new File(cacheDir, fileName);
        for (int i = 1; seen.containsKey(targetFile.getAbsolutePath()); i++) {
            targetFile = new File(cacheDir, i + "_" + fileName);
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            // FileOutputStream truncates a file of the same name, which is how an older cache copy
            // gets overwritten.
            outputStream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[64 * 1024];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLen);
            }
            // The target is returned only after the whole stream has been written, so handleResult
            // never sees a half-written copy on success.
            outputStream.flush();
            return targetFile;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "copy stream error: " + throwable);
            deleteQuietly(targetFile);
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Prefers the external cache and falls back to internal cache, then uses the system_picker
     * subfolder inside it. If mkdirs fails but the folder now exists, for example because another
     * thread created it, that folder is still used.
     */
    private static File getPickerCacheDir(Context context) {
        try {
            File root = context.getExternalCacheDir();
            if (root == null) {
                root = context.getCacheDir();
            }
            if (root == null) {
                return null;
            }
            File cacheDir = new File(root, KEY_PICKER_CACHE_DIR);
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return cacheDir.exists() ? cacheDir : null;
            }
            return cacheDir;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "get cache dir error: " + throwable);
            return null;
        }
    }

    /**
     * App 启动时异步清理系统文件选择器临时目录中符合条件的文件。
     *
     * <p>该方法只负责低成本调度，实际扫描和删除都放到后台线程执行，不阻塞启动链路。 任何异常（如存储不可读、权限或 Provider 访问）都只记录日志，不影响应用启动。
     */
    public static void clearTempFilesOnAppStart(Context context) {
        // Caps one start-up sweep at MAX_CLEAR_FILE_COUNT_ON_START deletions.
        clearTempFilesAsync(context, MAX_CLEAR_FILE_COUNT_ON_START);
    }

    /**
     * 异步清理系统文件选择器临时目录中符合条件的文件。
     *
     * <p>调用方只负责传入清理数量。该方法只调度后台任务，不阻塞当前线程； 清理条件和筛选策略统一封装在当前文件工具类内。
     */
    public static void clearTempFilesAsync(Context context, final int maxCount) {
        // Nothing is scheduled for a null context or a non-positive count. The job shares
        // COPY_EXECUTOR with pick processing, so it may wait behind a copy or run beside one.
        final Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null || maxCount <= 0) {
            return;
        }
        COPY_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int deleted = clearTempFiles(appContext, maxCount);
                AppLog.d(TAG, "clear temp files on app start, deleted=" + deleted);
            }
        });
    }

    /**
     * 清理系统文件选择器临时目录中的过期文件。
     *
     * @return 实际删除的文件数量
     */
    public static int clearTempFiles(Context context, int maxCount) {
        if (context == null || maxCount <= 0) {
            return 0;
        }
        try {
            File cacheDir = getPickerCacheDir(context);
            if (cacheDir == null || !cacheDir.exists()) {
                return 0;
            }
            File[] files = cacheDir.listFiles();
            if (files == null || files.length == 0) {
                return 0;
            }
            long now = System.currentTimeMillis();
            List<File> candidates = new ArrayList<>();
            for (File file : files) {
                // Only regular files are considered; subfolders and their contents are left alone.
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Files modified within TEMP_FILE_PROTECT_MILLIS are kept. For example, a copy
                // written 30 minutes ago stays, while one written two hours ago becomes a
                // candidate.
                if (now - file.lastModified() < TEMP_FILE_PROTECT_MILLIS) {
                    continue;
                }
                candidates.add(file);
            }
            if (candidates.isEmpty()) {
                return 0;
            }
            // Sorted oldest first, so when the cap stops the loop the newest candidates remain.
            // With 20 candidates and a cap of 15, the 15 oldest are deleted.
            Collections.sort(candidates, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Long.compareTo avoids the overflow that subtracting timestamps and casting
                    // to int could cause.
                    return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
                }
            });
            int deleted = 0;
            for (File file : candidates) {
                if (deleted >= maxCount) {
                    break;
                }
                // A failed delete does not count against the cap, so later candidates are still
                // tried.
                if (file.exists() && file.delete()) {
                    deleted++;
                }
            }
            AppLog.d(
                    TAG,
                    "clear temp files: total=" + files.length
                            + ", candidate=" + candidates.size()
                            + ", deleted=" + deleted);
            return deleted;
        } catch (Throwable throwable) {
            AppLog.d(TAG, "clear temp files error: " + throwable);
            return 0;
        }
    }

    /**
     * The base is the sanitized display name, unless it is empty or starts with "."; otherwise a
     * timestamped default is used. The extension is appended unless the base already ends with it,
     * ignoring case. For example, "My Photo.JPG" with image/jpeg gives "My_Photo.JPG", and no name
     * with application/pdf gives "picker_file_<millis>.pdf".
     */
    private static String buildFileName(String displayName, String mimeType) {
        String ext = resolveExtension(displayName, mimeType);
        String base = DEFAULT_FILE_NAME + "_" + System.currentTimeMillis();
        if (!TextUtils.isEmpty(displayName)) {
            String sanitized = sanitizeFileName(displayName);
            if (!TextUtils.isEmpty(sanitized) && !sanitized.startsWith(".")) {
                base = sanitized;
            }
        }
        if (!TextUtils.isEmpty(ext) && base.toLowerCase(Locale.US).endsWith(ext)) {
            return base;
        }
        return base + ext;
    }

    /**
     * The display name's last suffix wins if it is 1 to 8 letters or digits. Next comes
     * MimeTypeMap for a concrete type, then ".jpg" or ".mp4" for any image or video type, and
     * otherwise no extension. For example, "archive.tar.gz" gives ".gz", while "report." falls
     * through to the MIME type.
     */
    private static String resolveExtension(String displayName, String mimeType) {
        if (!TextUtils.isEmpty(displayName)) {
            int index = displayName.lastIndexOf('.');
            if (index > 0 && index < displayName.length() - 1) {
                String ext = displayName.substring(index + 1).trim();
                if (isValidExtension(ext)) {
                    return "." + ext.toLowerCase(Locale.US);
                }
            }
        }
        if (!TextUtils.isEmpty(mimeType)
                && !mimeType.endsWith("/*")
                && !MIME_ANY.equals(mimeType)) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (!TextUtils.isEmpty(extension)) {
                return "." + extension.toLowerCase(Locale.US);
            }
        }
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.startsWith("image/")) {
                return ".jpg";
            }
            if (mimeType.startsWith("video/")) {
                return ".mp4";
            }
        }
        return "";
    }

    private static boolean isValidExtension(String ext) {
        // Null, empty or over-long suffixes are rejected, so a display name whose text after the
        // last dot is long is treated as having no extension.
        if (ext == null || ext.length() == 0 || ext.length() > 8) {
            return false;
        }
        for (int i = 0; i < ext.length(); i++) {
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits, not only ASCII
            // ones.
            if (!Character.isLetterOrDigit(ext.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String sanitizeFileName(String fileName) {
        try {
            // Replaces backslash, slash, colon, *, ?, double quote, <, >, | and any whitespace
            // with '_'. For example, "a b/c.txt" becomes "a_b_c.txt".
            return fileName.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        } catch (Throwable throwable) {
            return DEFAULT_FILE_NAME;
        }
    }

    private static String queryDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // A null projection asks for all columns; only DISPLAY_NAME of the first row is read.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index >= 0 && !cursor.isNull(index)) {
                return cursor.getString(index);
            }
        } catch (Throwable throwable) {
            AppLog.d(TAG, "query display name error: " + throwable);
        } finally {
            closeQuietly(cursor);
        }
        return null;
    }

    private static String queryMimeType(Context context, Uri uri) {
        try {
            // An empty or failed type lookup gives null, so resolveExtension relies on the display
            // name alone.
            String mimeType = context.getContentResolver().getType(uri);
            if (!TextUtils.isEmpty(mimeType)) {
                return mimeType;
            }
        } catch (Throwable throwable) {
            AppLog.d(TAG, "query mime type error: " + throwable);
        }
        return null;
    }

    /**
     * Close failures are ignored, which lets it run in finally blocks without hiding the original
     * exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Delete failures, including a false return from delete, are ignored.
     */
    private static void deleteQuietly(File file) {
        if (file == null) {
            return;
        }
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable ignored) {
        }
    }
    /**
     * 系统文件选择器回调。
     */
    public interface ResultCallback {

        /**
         * Each path is absolute and may point into the picker cache, where clearTempFiles can
         * later remove it. The list may be empty, for example after a cancel or when every file
         * was filtered.
         */
        void onResult(List<String> realPaths, Intent data, int resultCode);

        /**
         * Called only when no path was produced, an error was recorded and no file was filtered by
         * size.
         */
        void onError(Throwable throwable);

        /**
         * When positive, it is called before onResult or onError for the same pick; maxFileSize is
         * the configured limit in bytes.
         */
        default void onFiltered(int filteredCount, long maxFileSize) {
        }

        /**
         * Receives 1 when background processing starts and 2 just before the outcome is delivered.
         * An empty pick sends only 2.
         */
        void progressUI(int status);
    }

    /**
     * A false return means the picker was not launched because the switch is off, the device is
     * unsupported or an exception was thrown. An empty result is ignored, so the CommonCallback is
     * not called when the user cancels.
     */
    public static boolean tryOpenSystemFilePicker(
            FragmentActivity activity,
            int maxCount,
            long maxFileSize,
            CommonCallback callback,
            String... mimeTypes) {
        try {
            if (!SystemFilePicker.isEnabled() || !SystemFilePicker.isSupported(activity)) {
                return false;
            }
            PickerConfig pickerConfig = PickerConfig.builder()
                    .mimeTypes(mimeTypes)
                    .maxCount(maxCount)
                    .maxFileSize(maxFileSize)
                    .build();
            return SystemFilePicker.open(
                    activity,
                    pickerConfig,
                    new SystemFilePicker.ResultCallback() {
                        @Override
                        public void onResult(
                                List<String> paths, Intent data, int resultCode) {
                            if (paths == null || paths.isEmpty()) {
                                return;
                            }
                            callback.onSuccess(paths);

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            AppToast.error(activity.getString(R.string.get_fail));
                            // Passes this ResultCallback itself to onFail, not the throwable.
                            callback.onFail(this);
                        }

                        @Override
                        public void onFiltered(int filteredCount,
                                long maxFileSize) {
                            // Fills the localized message's %s with the limit in whole MiB,
                            // rounded down by integer division. For example, 15,728,640 bytes
                            // shows 15, and 1,572,864 bytes shows 1.
                            AppToast.info(String.format(
                                    LanguageUtil.getTextFromId("102916", "超过单个文件大小%sM限制"),
                                    maxFileSize / (1024 * 1024)));
                        }

                        @Override
                        public void progressUI(int status) {

                        }
                    });
        } catch (Throwable throwable) {
            AppLog.d("openPictureStore", "system file picker error: " + throwable);
            return false;
        }
    }

    /**
     * Same launch as tryOpenSystemFilePicker, but every result, including an empty list, is
     * forwarded together with the Intent and the result code.
     */
    public static boolean tryOpenSystemFilePicker2(
            FragmentActivity activity,
            int maxCount,
            long maxFileSize,
            SystemFilePickerCommonCallback callback,
            String... mimeTypes) {
        try {
            if (!SystemFilePicker.isEnabled() || !SystemFilePicker.isSupported(activity)) {
                return false;
            }
            PickerConfig pickerConfig = PickerConfig.builder()
                    .mimeTypes(mimeTypes)
                    .maxCount(maxCount)
                    .maxFileSize(maxFileSize)
                    .build();
            return SystemFilePicker.open(
                    activity,
                    pickerConfig,
                    new SystemFilePicker.ResultCallback() {

                        @Override
                        public void onResult(
                                List<String> paths, Intent data, int resultCode) {
                            // Forwards the list as it is, so the callback must handle an empty
                            // list itself.
                            callback.onSuccess(paths, data, resultCode);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            AppToast.error(activity.getString(R.string.get_fail));
                            callback.onFail(this);
                        }

                        @Override
                        public void onFiltered(int filteredCount,
                                long maxFileSize) {
                            AppToast.info(String.format(
                                    LanguageUtil.getTextFromId("102916", "超过单个文件大小%sM限制"),
                                    maxFileSize / (1024 * 1024)));
                        }

                        @Override
                        public void progressUI(int status) {

                        }
                    });
        } catch (Throwable throwable) {
            AppLog.d("openPictureStore", "system file picker error: " + throwable);
            return false;
        }
    }

    /**
     * 选择器配置。
     */
    public static class PickerConfig {

        /**
         * Held as given, without a copy when the config is built; getMimeTypes hands out a clone.
         */
        private final String[] mimeTypes;
        private final int maxCount;
        private final long maxFileSize;

        /**
         * Private, so instances come only from Builder, whose build clamps maxCount.
         */
        private PickerConfig(String[] mimeTypes, int maxCount, long maxFileSize) {
            this.mimeTypes = mimeTypes;
            this.maxCount = maxCount;
            this.maxFileSize = maxFileSize;
        }

        public String[] getMimeTypes() {
            // Returns a fresh clone on each call, so editing the returned array does not change
            // this config.
            return mimeTypes == null ? null : mimeTypes.clone();
        }

        public int getMaxCount() {
            return maxCount;
        }

        public long getMaxFileSize() {
            return maxFileSize;
        }

        public boolean hasFileSizeLimit() {
            // Zero or a negative value means no size limit; collectUris then skips the size query
            // entirely.
            return maxFileSize > 0;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {

            private String[] mimeTypes;
            /**
             * Defaults to a single selection when the caller never sets a count.
             */
            private int maxCount = 1;
            /**
             * Defaults to 0, meaning no size limit.
             */
            private long maxFileSize;

            public Builder mimeTypes(String... mimeTypes) {
                this.mimeTypes = mimeTypes;
                return this;
            }

            public Builder maxCount(int maxCount) {
                this.maxCount = maxCount;
                return this;
            }

            public Builder maxFileSize(long maxFileSize) {
                this.maxFileSize = maxFileSize;
                return this;
            }

            public PickerConfig build() {
                // maxCount is clamped here, so getMaxCount always falls in
                // 1..MAX_SYSTEM_SELECT_COUNT.
                return new PickerConfig(mimeTypes, normalizeMaxCount(maxCount), maxFileSize);
            }
        }
    }

    private static boolean exceedsLimit(long size, long maxFileSize) {
        // A size equal to the limit passes. With a 10 MiB limit, a file of exactly 10,485,760
        // bytes is accepted and one byte more is rejected.
        return maxFileSize > 0 && size > maxFileSize;
    }

    /**
     * Clamps the count to 1..MAX_SYSTEM_SELECT_COUNT. For example, 0 or -5 gives 1, 150 gives 100,
     * and 7 stays 7.
     */
    private static int normalizeMaxCount(int maxCount) {
        if (maxCount < 1) {
            return 1;
        }
        if (maxCount > MAX_SYSTEM_SELECT_COUNT) {
            return MAX_SYSTEM_SELECT_COUNT;
        }
        return maxCount;
    }

    /**
     * Carries the URIs that passed the size pre-check, together with how many were dropped at that
     * point, from collectUris to handleResult.
     */
    private static class CollectResult {

        private List<Uri> uris = new ArrayList<>();
        private int filteredBySize;
    }

    /**
     * Storage path prefixes that normalizeRealPath rewrites into the /storage form.
     */
    private static final String PREFIX_FUSE_BACKEND = "/data/media";
    private static final String PREFIX_MNT_MEDIA_RW = "/mnt/media_rw";
    private static final String PREFIX_MNT_USER = "/mnt/user";
    private static final String PREFIX_SELF_STORAGE = "/storage/self";
    private static final String PREFIX_STORAGE = "/storage";
    private static final String PREFIX_VOLUME_PRIMARY = "/primary";

    /**
     * Document provider authorities; they decide whether queryPathByDocumentId and
     * queryPathByMediaStore parse an id or query MediaStore.
     */
    private static final String AUTHORITY_EXTERNAL_STORAGE =
            "com.android.externalstorage.documents";
    private static final String AUTHORITY_DOWNLOADS =
            "com.android.providers.downloads.documents";
    private static final String AUTHORITY_MEDIA =
            "com.android.providers.media.documents";
    /**
     * Authority of plain MediaStore URIs; queryPathByMediaStore reads their data column directly
     * without parsing an id.
     */
    private static final String AUTHORITY_MEDIA_ROOT = "media";

    private static final String SEGMENT_DOCUMENT = "document";
    /**
     * Prefixes of Downloads document ids. "raw:" ids carry a path; "msf:" ids carry a MediaStore
     * row id.
     */
    private static final String DOC_ID_RAW_PREFIX = "raw:";
    private static final String DOC_ID_MSF_PREFIX = "msf:";
    private static final String VOLUME_PRIMARY = "primary";
    private static final String VOLUME_HOME = "home";
    private static final String VOLUME_EXTERNAL = "external";

    /**
     * Type prefixes of media document ids, each mapped to a MediaStore table in
     * queryMediaDocumentPath.
     */
    private static final String DOC_TYPE_IMAGE = "image";
    private static final String DOC_TYPE_VIDEO = "video";
    private static final String DOC_TYPE_AUDIO = "audio";
    private static final String DOC_TYPE_DOCUMENT = "document";

    /**
     * Fallback Downloads table, queried below Android Q or when the MediaStore.Downloads lookup
     * returns no path.
     */
    private static final Uri DOWNLOADS_PUBLIC_URI =
            Uri.parse("content://downloads/public_downloads");
}
