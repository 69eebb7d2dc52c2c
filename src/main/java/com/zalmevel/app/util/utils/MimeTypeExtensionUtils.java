package com.zalmevel.app.util.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.util.log.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *
 * 扩展名到 MIME 类型映射工具。
 *
 * <p>用于将文件扩展名（如 "log"、".docx"）转换为 Android 可识别的 MIME 类型，
 * 并可转换为文件选择器使用的 MIME 通配类型（如 "text/*"）。</p>
 *
 *
 */
public class MimeTypeExtensionUtils {

    /**
     * Log tag for the debug messages written when a lookup fails or an extension is unknown.
     */
    private static final String TAG = "MimeTypeExtensionUtils";

    /**
     * 1KB.
     */
    public static final long KB = 1024;

    /**
     * 1MB.
     */
    public static final long MB = KB * 1024;

    /**
     * 1GB.
     */
    public static final long GB = MB * 1024;

    // 常用扩展名到 MIME 类型列表映射表（全量）。
    private static final Map<String, String[]> EXTENSION_MIME_TABLE = buildExtensionMimeTable();

    /**
     * 将扩展名映射为具体 MIME 类型数组。
     *
     * @param extensions 扩展名数组，如 ["log", ".docx"]
     * @return MIME 类型数组；空输入返回 ["*&#47;*"]
     */
    @NonNull
    public static String[] mimeTypesFromExtensions(@Nullable String... extensions) {
        if (extensions == null || extensions.length == 0) {
            return new String[]{"*/*"};
        }
        // A LinkedHashSet keeps the order in which types are first seen and drops repeats. For
        // ["csv", "xml"] the result is text/csv, application/csv, text/xml, application/xml.
        Set<String> mimeSet = new LinkedHashSet<>();
        for (String extension : extensions) {
            // Unknown or blank entries give an empty array and add nothing, so they are skipped
            // without failing the whole call.
            String[] mimeTypes = mimeTypesOfExtension(extension);
            if (mimeTypes.length > 0) {
                Collections.addAll(mimeSet, mimeTypes);
            }
        }
        return mimeSet.toArray(new String[0]);
    }

    /**
     * 将扩展名映射为系统文件选择器可用的 MIME 通配类型。
     *
     * @param extensions 扩展名数组，如 ["log", "docx"]
     * @return 通配 MIME 数组，如 ["text/*", "application/*"]；空输入返回 ["*&#47;*"]
     */
    @NonNull
    public static String[] mimeTypeFamiliesFromExtensions(@Nullable String... extensions) {
        if (extensions == null || extensions.length == 0) {
            return new String[]{"*/*"};
        }
        Set<String> mimeSet = new LinkedHashSet<>();
        for (String extension : extensions) {
            String[] mimeTypes = mimeTypesOfExtension(extension);
            for (String mimeType : mimeTypes) {
                // The top-level type is the part before the first slash. A type with no slash, or
                // one that starts with a slash, has no usable family and is skipped.
                int slashIndex = mimeType.indexOf('/');
                if (slashIndex <= 0) {
                    continue;
                }
                mimeSet.add(mimeType.substring(0, slashIndex) + "/*");
            }
        }
        return mimeSet.toArray(new String[0]);
    }

    /**
     * Returns the first, preferred type of the mapping. For "csv" that is "text/csv". An unknown
     * or blank extension gives null.
     */
    @Nullable
    public static String mimeTypeFromExtension(@Nullable String extension) {
        String[] mimeTypes = mimeTypesOfExtension(extension);
        return mimeTypes.length == 0 ? null : mimeTypes[0];
    }

    /**
     * Resolves a single extension. It returns the table entry if there is one, otherwise one type
     * from MimeTypeMap, otherwise an empty array. It never returns null.
     */
    @NonNull
    public static String[] mimeTypesOfExtension(@Nullable String extension) {
        // Normalizing first means ".DOCX", " docx " and "report.docx" all use the table key
        // "docx".
        String normalizedExtension = normalizeExtension(extension);
        if (TextUtils.isEmpty(normalizedExtension)) {
            return new String[0];
        }

        try {
            String[] mappedMimeTypes = EXTENSION_MIME_TABLE.get(normalizedExtension);
            if (mappedMimeTypes != null && mappedMimeTypes.length > 0) {
                // The table's own arrays are shared, so a copy is returned to keep callers from
                // changing the table's entries.
                return mappedMimeTypes.clone();
            }

            // Android's MimeTypeMap is used only for extensions the table lacks. It yields at most
            // one type.
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(normalizedExtension);
            if (!TextUtils.isEmpty(mimeType)) {
                return new String[]{mimeType};
            }
        } catch (Throwable throwable) {
            // A failed lookup is only logged. The method then goes on to the unknown-extension
            // path and returns an empty array.
            AppLog.d(TAG, "resolve mime type error: " + throwable);
        }

        // 严格模式：未知扩展名返回空，不进行通配兜底。
        AppLog.d(TAG, "unknown extension: " + normalizedExtension);
        return new String[0];
    }

    /**
     * Returns null for null, blank or dot-ending input. Otherwise it returns the lower-cased text
     * after the last dot. For example, "  Archive.TAR.GZ " becomes "gz", "pdf" stays "pdf", and
     * "file." becomes null.
     */
    @Nullable
    private static String normalizeExtension(@Nullable String extension) {
        if (extension == null) {
            return null;
        }

        // Locale.US lower-casing keeps the result independent of the device language, so keys such
        // as "ini" are not altered by locale-specific case rules.
        String normalized = extension.trim().toLowerCase(Locale.US);
        if (normalized.length() == 0) {
            return null;
        }

        // Only the part after the last dot is kept, so multi-part extensions such as "tar.gz"
        // resolve by their final part, here "gz".
        int lastDotIndex = normalized.lastIndexOf('.');
        if (lastDotIndex >= 0) {
            normalized = normalized.substring(lastDotIndex + 1);
        }
        return normalized.length() == 0 ? null : normalized;
    }

    /**
     * Builds the built-in table read by mimeTypesOfExtension. Where an extension has several
     * types, the first is the one mimeTypeFromExtension returns, and all of them go into the array
     * results.
     */
    @NonNull
    private static Map<String, String[]> buildExtensionMimeTable() {
        // A plain HashMap is enough because the table is filled once during class loading and only
        // read after that.
        Map<String, String[]> table = new HashMap<>();

        // 文本类（text/*）
        putMime(table, "txt", "text/plain");
        putMime(table, "log", "text/plain");
        putMime(table, "ini", "text/plain");
        putMime(table, "cfg", "text/plain");
        putMime(table, "conf", "text/plain");
        putMime(table, "properties", "text/plain");
        // Several types per extension let a picker match files labelled either way. Their order
        // decides the single-type result, so csv gives "text/csv".
        putMime(table, "csv", "text/csv", "application/csv");
        putMime(table, "tsv", "text/tab-separated-values");
        putMime(table, "json", "application/json");
        putMime(table, "json5", "application/json5");
        putMime(table, "jsonld", "application/ld+json");
        putMime(table, "geojson", "application/geo+json");
        putMime(table, "webmanifest", "application/manifest+json");
        putMime(table, "xml", "text/xml", "application/xml");
        putMime(table, "html", "text/html");
        putMime(table, "htm", "text/html");
        putMime(table, "xhtml", "application/xhtml+xml");
        putMime(table, "md", "text/markdown", "text/x-markdown", "text/plain");
        putMime(table, "markdown", "text/markdown", "text/x-markdown", "text/plain");
        putMime(table, "js", "application/javascript", "text/javascript");
        putMime(table, "cjs", "application/javascript", "text/javascript");
        putMime(table, "mjs", "application/javascript", "text/javascript");
        putMime(table, "jsm", "application/javascript", "text/javascript");
        putMime(table, "ts", "application/typescript", "text/typescript");
        putMime(table, "cts", "application/typescript", "text/typescript");
        putMime(table, "mts", "application/typescript", "text/typescript");
        putMime(table, "sql", "application/sql");
        putMime(table, "toml", "application/toml");
        putMime(table, "yaml", "application/yaml", "text/yaml", "text/x-yaml");
        putMime(table, "yml", "application/yaml", "text/yaml", "text/x-yaml");
        putMime(table, "rss", "application/rss+xml");
        putMime(table, "atom", "application/atom+xml");
        putMime(table, "vcf", "text/vcard", "text/x-vcard");
        putMime(table, "ics", "text/calendar");

        // 文档类（application/*）
        putMime(table, "pdf", "application/pdf");
        putMime(table, "ofd", "application/ofd");
        putMime(table, "xps", "application/vnd.ms-xpsdocument");
        putMime(table, "rtf", "application/rtf", "text/rtf");

        putMime(table, "doc", "application/msword", "application/vnd.ms-word");
        putMime(table, "dot", "application/msword", "application/vnd.ms-word");
        putMime(table, "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        putMime(table, "dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        putMime(table, "docm", "application/vnd.ms-word.document.macroenabled.12");
        putMime(table, "dotm", "application/vnd.ms-word.template.macroenabled.12");

        putMime(table, "xls", "application/vnd.ms-excel");
        putMime(table, "xlm", "application/vnd.ms-excel");
        putMime(table, "xla", "application/vnd.ms-excel");
        putMime(table, "xlc", "application/vnd.ms-excel");
        putMime(table, "xlt", "application/vnd.ms-excel");
        putMime(table, "xlw", "application/vnd.ms-excel");
        putMime(table, "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        putMime(table, "xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        putMime(table, "xlsm", "application/vnd.ms-excel.sheet.macroenabled.12");
        putMime(table, "xlsb", "application/vnd.ms-excel.sheet.binary.macroenabled.12");
        putMime(table, "xlam", "application/vnd.ms-excel.addin.macroenabled.12");
        putMime(table, "xltm", "application/vnd.ms-excel.template.macroenabled.12");

        putMime(table, "ppt", "application/vnd.ms-powerpoint");
        putMime(table, "pps", "application/vnd.ms-powerpoint");
        putMime(table, "pot", "application/vnd.ms-powerpoint");
        putMime(table, "ppz", "application/vnd.ms-powerpoint");
        putMime(table, "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        putMime(table, "ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        putMime(table, "potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        putMime(table, "sldx", "application/vnd.openxmlformats-officedocument.presentationml.slide");
        putMime(table, "pptm", "application/vnd.ms-powerpoint.presentation.macroenabled.12");
        putMime(table, "ppsm", "application/vnd.ms-powerpoint.slideshow.macroenabled.12");
        putMime(table, "potm", "application/vnd.ms-powerpoint.template.macroenabled.12");
        putMime(table, "ppam", "application/vnd.ms-powerpoint.addin.macroenabled.12");
        putMime(table, "sldm", "application/vnd.ms-powerpoint.slide.macroenabled.12");

        putMime(table, "wps", "application/vnd.ms-works", "application/x-wps");
        putMime(table, "wpt", "application/vnd.ms-works", "application/x-wps");
        // These entries list application/vnd.ms-excel or application/vnd.ms-powerpoint second, so
        // a request for them also matches those types. mimeTypeFromExtension still returns the
        // first type.
        putMime(table, "et", "application/x-et", "application/vnd.ms-excel");
        putMime(table, "ett", "application/x-et", "application/vnd.ms-excel");
        putMime(table, "dps", "application/x-dps", "application/vnd.ms-powerpoint");
        putMime(table, "dpt", "application/x-dps", "application/vnd.ms-powerpoint");
        putMime(table, "wcm", "application/vnd.ms-works");
        putMime(table, "wdb", "application/vnd.ms-works");
        putMime(table, "xlr", "application/vnd.ms-works");

        putMime(table, "odt", "application/vnd.oasis.opendocument.text");
        putMime(table, "ott", "application/vnd.oasis.opendocument.text-template");
        putMime(table, "fodt", "application/vnd.oasis.opendocument.text-flat-xml");
        putMime(table, "odp", "application/vnd.oasis.opendocument.presentation");
        putMime(table, "otp", "application/vnd.oasis.opendocument.presentation-template");
        putMime(table, "fodp", "application/vnd.oasis.opendocument.presentation-flat-xml");
        putMime(table, "ods", "application/vnd.oasis.opendocument.spreadsheet");
        putMime(table, "ots", "application/vnd.oasis.opendocument.spreadsheet-template");
        putMime(table, "fods", "application/vnd.oasis.opendocument.spreadsheet-flat-xml");
        putMime(table, "odg", "application/vnd.oasis.opendocument.graphics");
        putMime(table, "odf", "application/vnd.oasis.opendocument.formula");
        putMime(table, "odb", "application/vnd.oasis.opendocument.database");
        putMime(table, "epub", "application/epub+zip");

        putMime(table, "mpp", "application/vnd.ms-project");
        putMime(table, "mpt", "application/vnd.ms-project");
        putMime(table, "pub", "application/vnd.ms-publisher");
        putMime(table, "msg", "application/vnd.ms-outlook");
        putMime(table, "vsd", "application/vnd.visio");
        putMime(table, "vst", "application/vnd.visio");
        putMime(table, "vss", "application/vnd.visio");
        putMime(table, "mdb", "application/vnd.ms-access", "application/x-msaccess");
        putMime(table, "accdb", "application/vnd.ms-access", "application/x-msaccess");
        putMime(table, "chm", "application/vnd.ms-htmlhelp");
        putMime(table, "hwp", "application/vnd.haansoft-hwp");
        putMime(table, "hwt", "application/vnd.haansoft-hwt");
        putMime(table, "pages", "application/vnd.apple.pages");
        putMime(table, "numbers", "application/vnd.apple.numbers");
        putMime(table, "keynote", "application/vnd.apple.keynote");

        // 图片类（image/*）
        putMime(table, "png", "image/png");
        // jpg, jpeg and jpe share one type, so asking for all three gives a single "image/jpeg"
        // after de-duplication.
        putMime(table, "jpg", "image/jpeg");
        putMime(table, "jpeg", "image/jpeg");
        putMime(table, "jpe", "image/jpeg");
        putMime(table, "gif", "image/gif");
        putMime(table, "bmp", "image/bmp", "image/x-ms-bmp");
        putMime(table, "webp", "image/webp");
        putMime(table, "svg", "image/svg+xml");
        putMime(table, "ico", "image/vnd.microsoft.icon", "image/x-icon");
        putMime(table, "tif", "image/tiff");
        putMime(table, "tiff", "image/tiff");
        putMime(table, "heic", "image/heic");
        putMime(table, "heif", "image/heif");
        putMime(table, "avif", "image/avif");
        putMime(table, "psd", "image/vnd.adobe.photoshop", "application/photoshop");
        putMime(table, "ai", "application/postscript", "application/illustrator");
        putMime(table, "eps", "application/postscript");
        putMime(table, "cdr", "application/coreldraw");
        putMime(table, "tga", "application/tga");
        putMime(table, "emf", "image/emf", "application/emf");
        putMime(table, "wmf", "image/wmf");
        putMime(table, "dcm", "application/dicom");
        putMime(table, "dwg", "image/vnd.dwg", "application/acad");
        putMime(table, "dxf", "image/vnd.dxf");
        putMime(table, "kml", "application/vnd.google-earth.kml+xml");
        putMime(table, "kmz", "application/vnd.google-earth.kmz");
        putMime(table, "gpx", "application/gpx+xml");

        // 音频类（audio/*）
        putMime(table, "mp3", "audio/mpeg");
        putMime(table, "wav", "audio/wav", "audio/x-wav", "audio/wave");
        putMime(table, "flac", "audio/flac", "audio/x-flac");
        putMime(table, "aac", "audio/aac");
        putMime(table, "m4a", "audio/mp4", "audio/x-m4a");
        putMime(table, "ogg", "audio/ogg");
        putMime(table, "oga", "audio/ogg");
        putMime(table, "wma", "audio/x-ms-wma");
        putMime(table, "amr", "audio/amr");
        putMime(table, "mid", "audio/midi", "audio/x-midi");
        putMime(table, "midi", "audio/midi", "audio/x-midi");
        putMime(table, "ape", "audio/x-ape");
        putMime(table, "opus", "audio/opus");
        putMime(table, "m3u8", "application/vnd.apple.mpegurl", "audio/mpegurl");

        // 视频类（video/*）
        putMime(table, "mp4", "video/mp4");
        putMime(table, "m4v", "video/x-m4v");
        putMime(table, "mov", "video/quicktime");
        putMime(table, "avi", "video/x-msvideo");
        putMime(table, "wmv", "video/x-ms-wmv");
        putMime(table, "mkv", "video/x-matroska");
        putMime(table, "mpg", "video/mpeg");
        putMime(table, "mpeg", "video/mpeg");
        putMime(table, "3gp", "video/3gpp");
        putMime(table, "webm", "video/webm");
        putMime(table, "rm", "application/vnd.rn-realmedia");
        // rmvb lists its own type first and the plain RealMedia type second, so a picker also
        // matches files labelled as rm.
        putMime(table, "rmvb", "application/vnd.rn-realmedia-vbr", "application/vnd.rn-realmedia");

        // 压缩包类（application/*）
        putMime(table, "zip", "application/zip", "application/x-zip-compressed");
        // Archive extensions list a standard and an older x- type where both exist, so either
        // label matches.
        putMime(table, "rar", "application/vnd.rar", "application/x-rar-compressed");
        putMime(table, "7z", "application/x-7z-compressed");
        putMime(table, "tar", "application/x-tar");
        putMime(table, "gz", "application/gzip", "application/x-gzip");
        putMime(table, "tgz", "application/gzip", "application/x-gzip");
        putMime(table, "jar", "application/java-archive");
        putMime(table, "war", "application/java-archive");
        putMime(table, "apk", "application/vnd.android.package-archive");

        return table;
    }

    /**
     * Adds one entry after lower-casing its key. The varargs array itself is stored as the value,
     * and mimeTypesOfExtension returns copies of it.
     */
    private static void putMime(
            @NonNull Map<String, String[]> table,
            @NonNull String extension,
            @NonNull String... mimeTypes
    ) {
        // An empty extension or an empty type list is ignored instead of storing an entry that
        // could never resolve.
        if (TextUtils.isEmpty(extension) || mimeTypes == null || mimeTypes.length == 0) {
            return;
        }
        // A repeated extension would replace the earlier entry, because put keeps only the last
        // value for a key.
        table.put(extension.toLowerCase(Locale.US), mimeTypes);
    }
}
