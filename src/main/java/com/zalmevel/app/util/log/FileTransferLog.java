/*
 * Records the outcome of each file upload or download as one text line, appended to a log file
 * whose path AppFileUtils derives from the fileUpload or fileDownload directory name. The public
 * log methods pick the directory and tag and pass them to write. write builds the line on the
 * caller's thread and appends it, with a time-of-day prefix, on the disk IO executor.
 * buildUploadParams and buildDownloadParams produce the brace-wrapped key=value params string,
 * while stripQuery and truncateError shorten the url and the error text.
 */
package com.zalmevel.app.util.log;

import android.text.TextUtils;

import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.utils.AppExecutors;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件上传/下载的自定义日志工具类，写入独立日志文件。
 * 上传与下载使用不同的日志子目录(fileUpload、fileDownload)。
 */
public final class FileTransferLog {
    public static final String TAG_UPLOAD = "[FILE_UPLOAD]";
    public static final String TAG_DOWNLOAD = "[FILE_DOWNLOAD]";
    public static final String DIR_UPLOAD = "fileUpload";
    public static final String DIR_DOWNLOAD = "fileDownload";
    /**
     * Errors longer than this are cut to their first 500 characters after line breaks become
     * spaces.
     */
    private static final int ERROR_MAX_LEN = 500;

    private FileTransferLog() {
    }

    public static void logUploadSuccess(String api, String params) {
        write(DIR_UPLOAD, TAG_UPLOAD, api, params, true, null);
    }

    public static void logUploadFail(String api, String params, String error) {
        write(DIR_UPLOAD, TAG_UPLOAD, api, params, false, error);
    }

    public static void logDownloadSuccess(String api, String params) {
        write(DIR_DOWNLOAD, TAG_DOWNLOAD, api, params, true, null);
    }

    public static void logDownloadFail(String api, String params, String error) {
        write(DIR_DOWNLOAD, TAG_DOWNLOAD, api, params, false, error);
    }

    /**
     * IM 消息图片加载失败的统一入口。
     * 取消导致的失败直接忽略，其余按下载失败记录。
     */
    public static void logMessageImageLoadFail(String imageUrl, String fileName, String fileId, Throwable error, boolean canceled) {
        // Canceled loads write nothing; other failures are logged as download failures with the
        // image URL as api and only fileName and fileId as params.
        if (canceled) {
            return;
        }
        String errorMessage = error != null ? error.toString() : "image load fail";
        logDownloadFail(imageUrl, buildDownloadParams(fileName, fileId, null), errorMessage);
    }

    /**
     * 上传参数拼装：传入 null 或空字符串的字段将被跳过。
     */
    public static String buildUploadParams(
            String fileName,
            long fileSize,
            String md5,
            String bizType,
            String uploadType,
            String preUploadId,
            String permission,
            String chatIds,
            String publicFile,
            String secretLevel,
            String secretLevelValidity,
            boolean weappAuth
    ) {
        StringBuilder sb = new StringBuilder();
        appendKv(sb, "name", fileName);
        // Size is skipped when it is zero or negative, not when empty; weappAuth adds
        // weappAuthStr=1 only when true.
        if (fileSize > 0) {
            appendKv(sb, "size", String.valueOf(fileSize));
        }
        appendKv(sb, "MD5", md5);
        appendKv(sb, "module", bizType);
        appendKv(sb, "uploadType", uploadType);
        appendKv(sb, "preUploadId", preUploadId);
        appendKv(sb, "permission", permission);
        appendKv(sb, "shareGroups", chatIds);
        appendKv(sb, "publicFile", publicFile);
        appendKv(sb, "secretLevel", secretLevel);
        appendKv(sb, "secretLevelValidity", secretLevelValidity);
        if (weappAuth) {
            appendKv(sb, "weappAuthStr", "1");
        }
        // Example: name "a.png", size 10, weappAuth false and every other string empty gives
        // "{name=a.png,size=10}"; with nothing set the result is "{}".
        return "{" + sb.toString() + "}";
    }

    /**
     * 下载参数拼装：仅 fileName/fileId/compareId 三类字段。
     */
    public static String buildDownloadParams(String fileName, String fileId, String compareId) {
        StringBuilder sb = new StringBuilder();
        appendKv(sb, "fileName", fileName);
        appendKv(sb, "fileId", fileId);
        appendKv(sb, "compareId", compareId);
        return "{" + sb.toString() + "}";
    }

    private static void appendKv(StringBuilder sb, String key, String value) {
        // Null and empty values are skipped, and commas go only between entries; values are
        // appended without escaping.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append(key).append('=').append(value);
    }

    private static void write(String dirName, String tag, String url, String params, boolean success, String error) {
        try {
            // Only the timestamp, path lookup and append run later on the executor, so write
            // returns before the file is written.
            String line = buildLine(tag, url, params, success, error);
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = AppFileUtils.getFileTransferLogPath(dirName);
                        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                        AppFileUtils.writeFileFromString(path, time + " " + line + "\n", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String buildLine(String tag, String url, String params, boolean success, String error) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        sb.append(" api=").append(TextUtils.isEmpty(url) ? "" : stripQuery(url));
        // An empty url gives an empty api value, and a null error leaves nothing after error=.
        sb.append(" params=").append(TextUtils.isEmpty(params) ? "{}" : params);
        if (success) {
            sb.append(" result=success");
        } else {
            sb.append(" result=fail error=").append(truncateError(error));
        }
        return sb.toString();
    }

    public static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int q = url.indexOf('?');
        // Example: "/api/file?id=7" becomes "/api/file"; a url without '?' is returned unchanged.
        return q >= 0 ? url.substring(0, q) : url;
    }

    public static String truncateError(String error) {
        if (error == null) {
            return "";
        }
        // Line breaks become spaces so that one failure stays on one log line.
        String flat = error.replace('\n', ' ').replace('\r', ' ');
        if (flat.length() > ERROR_MAX_LEN) {
            return flat.substring(0, ERROR_MAX_LEN);
        }
        return flat;
    }
}
