/*
 * Writes the local images of successfully sent chat messages into Glide's disk cache, keyed by the
 * server URL the image will later be loaded from, so the first display after sending can be served
 * from the cache. copySentImagesAfterSendSuccess sends single-image messages to scheduleCopy and
 * rich-text messages to copySentRichImagesToGlideCache; both resolve a local path on the calling
 * thread and do the disk work on the RxJava IO scheduler. getOrPrepareGlideThumb turns a large
 * source into a down-sampled JPEG in the app cache directory, remembered in AppCache by local path
 * and file id. putIntoGlideDiskCache then writes that file under a key built like Glide's data
 * cache key, using a DiskCache reached by reflection.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static-only helper; all state lives in the constants, the per-path lock map and AppCache.
 */
public final class ImGlideCacheHelper {
    /**
     * Subdirectory of the context cache dir that holds pre-compressed JPEGs; isPreparedGlideThumb
     * also recognises a prepared file by this name appearing in its path.
     */
    private static final String PRE_THUMB_DIR = "im_glide_pre_thumb";
    /**
     * Upper bound for the long side passed to computeInSampleSize; because sampling only steps by
     * powers of two, a 4000px side becomes 1000px, not 1280.
     */
    private static final int GLIDE_CACHE_MAX_LONG_SIDE = 1280;
    /**
     * JPEG quality used for both pre-made thumbs and entries compressed directly into the Glide
     * cache.
     */
    private static final int GLIDE_CACHE_JPEG_QUALITY = 75;
    // Images larger than this (10MB) are pre-compressed before being written to the Glide cache
    private static final long GLIDE_CACHE_COMPRESS_THRESHOLD_BYTES = 10L * 1024L * 1024L;

    // One lock per local path: only one concurrent GlideThumb generation per path
    private static final ConcurrentHashMap<String, Object> sPrepareLocks = new ConcurrentHashMap<>();

    /**
     * Private constructor so the class is never instantiated.
     */
    private ImGlideCacheHelper() {
    }

    /**
     * Fire-and-forget warm-up of the thumb cache; nothing is returned and exceptions are only
     * printed. The scheme is stripped before scheduling so the lock map and AppCache see the same
     * key as the synchronous path.
     */
    public static void ensureGlideThumbAsync(String localPath, String entityKey) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        final String path = stripFileScheme(localPath);
        Schedulers.io().scheduleDirect(() -> {
            try {
                getOrPrepareGlideThumb(path, entityKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns null for an empty path or a missing source file, otherwise either a prepared JPEG
     * path or the original path. A cached entry whose file has since been deleted is ignored and
     * regenerated.
     */
    public static String getOrPrepareGlideThumb(String localPath, String entityKey) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        final String path = stripFileScheme(localPath);
        String cached = AppCache.getGlideThumbByLocalPath(path);
        if (!TextUtils.isEmpty(cached) && new File(cached).exists()) {
            return cached;
        }

        // Get-then-putIfAbsent: when two threads race on a new path, the loser receives the
        // winner's lock from putIfAbsent and adopts it, so both synchronize on one object.
        Object lock = sPrepareLocks.get(path);
        if (lock == null) {
            lock = new Object();
            Object prev = sPrepareLocks.putIfAbsent(path, lock);
            if (prev != null) {
                lock = prev;
            }
        }
        synchronized (lock) {
            // Re-checked under the lock because another thread may have finished preparing this
            // path while we waited, which avoids compressing the same file twice.
            cached = AppCache.getGlideThumbByLocalPath(path);
            if (!TextUtils.isEmpty(cached) && new File(cached).exists()) {
                return cached;
            }

            String preparedPath = prepareGlideThumbInternal(path, entityKey);
            // The original path is cached here too when no compression was needed or it failed, so
            // later calls return it at once without retrying.
            if (!TextUtils.isEmpty(preparedPath)) {
                AppCache.cacheGlideThumbByLocalPath(path, preparedPath);
            }
            return preparedPath;
        }
    }

    /**
     * The image branch returns early, so a message that qualifies as both kinds only goes through
     * the single-image copy, keyed by message.fileId.
     */
    public static void copySentImagesAfterSendSuccess(UIMessage message, Message sendMsg) {
        if (message == null) {
            return;
        }
        if (isImageMessage(message, sendMsg)) {
            copySentImageToGlideCache(message, sendMsg, message.fileId);
            return;
        }
        if (isRichTextWithImages(message, sendMsg)) {
            copySentRichImagesToGlideCache(message, sendMsg);
        }
    }

    /**
     * 将发送成功后的本地图片写入 Glide 磁盘缓存。
     * <p>
     * 设计要点：
     * <ul>
     *     <li>磁盘 IO 放到后台线程，避免阻塞 UI</li>
     *     <li>写入目标使用对应 fileId 的图片 URL</li>
     * </ul>
     */
    public static void copySentImageToGlideCache(UIMessage message, Message sendMsg, String fileId) {
        // The null message check must come before isImageMessage, which dereferences message
        // without checking it.
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        if (!isImageMessage(message, sendMsg)) {
            return;
        }

        try {
            // Falls back from message.file to AppCache and then to sendMsg; with no path there is
            // nothing to copy.
            String rawLocalPath = resolveLocalPath(message, sendMsg, fileId);
            if (TextUtils.isEmpty(rawLocalPath)) {
                return;
            }
            String entityName = message.entityName;
            // Params and oaId are read on the caller's thread and passed to buildImageCacheUrl so
            // the cache key matches the URL used when the image is displayed.
            HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
            String oaId = message.weaOaId;

            scheduleCopy(fileId, rawLocalPath, entityName, params, oaId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 富文本消息：将 imgs 中每个 key 对应的本地图片写入 Glide 磁盘缓存。
     */
    public static void copySentRichImagesToGlideCache(UIMessage message, Message sendMsg) {
        if (message == null) {
            return;
        }
        try {
            Map<String, String> imgs = null;
            // The sent message's imgs map wins over the one inside message.message; the same two
            // sources are checked by isRichTextWithImages.
            if (sendMsg != null && sendMsg.getImgs() != null && !sendMsg.getImgs().isEmpty()) {
                imgs = sendMsg.getImgs();
            } else if (message.message != null && message.message.getImgs() != null && !message.message.getImgs().isEmpty()) {
                imgs = message.message.getImgs();
            }
            if (imgs == null || imgs.isEmpty()) {
                return;
            }
            // Copied into a new map so the background loop iterates a snapshot that later changes
            // to the message's map cannot affect.
            final Map<String, String> finalImgs = new HashMap<>(imgs);
            final HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);
            final String oaId = message.weaOaId;
            // Context is captured once here and reused for every image in the loop.
            final Context context = WeaverIMClient.getContext();

            Single.fromCallable(() -> {
                boolean anyOk = false;
                for (Map.Entry<String, String> e : finalImgs.entrySet()) {
                    String posId = e.getKey();
                    String rawLocalPath = e.getValue();
                    // Map keys are treated as file ids: an empty value is looked up in AppCache by
                    // that key, and entries without both a key and a path are skipped.
                    if (TextUtils.isEmpty(rawLocalPath)) {
                        rawLocalPath = AppCache.getLocalPath(posId);
                    }
                    if (TextUtils.isEmpty(posId) || TextUtils.isEmpty(rawLocalPath)) {
                        continue;
                    }
                    // Records the id-to-path link so later lookups by this id find the local file.
                    AppCache.cacheFileId2LocalPath(posId, rawLocalPath);
                    // No entity name is available here, so the compression decision rests on file
                    // name and size alone; a null result (source missing) falls back to the raw
                    // path, which copyLocalFileToGlideCache then rejects.
                    String srcPath = getOrPrepareGlideThumb(rawLocalPath, null);
                    if (TextUtils.isEmpty(srcPath)) {
                        srcPath = rawLocalPath;
                    }
                    // With a null entity name buildImageCacheUrl always takes the "small" URL
                    // branch for rich-text images.
                    String url = buildImageCacheUrl(posId, null, params, oaId);
                    // Passing whether srcPath is a prepared thumb stops putIntoGlideDiskCache from
                    // compressing an already compressed JPEG a second time.
                    boolean ok = copyLocalFileToGlideCache(context, url, srcPath, null, isPreparedGlideThumb(srcPath, rawLocalPath));
                    // True if at least one image was written; the subscriber below discards the
                    // value.
                    anyOk = anyOk || ok;
                }
                return anyOk;
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(b -> {
                    }, e -> e.printStackTrace());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the IO scheduler. A thumb already cached for this fileId is preferred and also
     * linked to the local path; otherwise the local path is prepared. Either way the result is
     * stored under fileId for later sends.
     */
    private static void scheduleCopy(String fileId, String rawLocalPath, String entityName, HashMap<String, String> params, String oaId) {
        final Context context = WeaverIMClient.getContext();
        final String localPath = stripFileScheme(rawLocalPath);

        Single.fromCallable(() -> {
            String srcPath = AppCache.getGlideThumbByFileId(fileId);
            if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists()) {
                // fallback: if fileId cache missing, reuse localPath cache/prepare
                srcPath = getOrPrepareGlideThumb(localPath, entityName);
            } else {
                AppCache.cacheGlideThumbByLocalPath(localPath, srcPath);
            }
            if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(srcPath)) {
                AppCache.cacheGlideThumbByFileId(fileId, srcPath);
            }

            // No thumb at all means the original file is copied as is.
            if (TextUtils.isEmpty(srcPath)) {
                srcPath = localPath;
            }
            String url = buildImageCacheUrl(fileId, entityName, params, oaId);
            return copyLocalFileToGlideCache(context, url, srcPath, entityName, isPreparedGlideThumb(srcPath, localPath));
        })
        .subscribeOn(Schedulers.io())
        .subscribe(success -> {
        }, e -> e.printStackTrace());
    }

    private static String stripFileScheme(String localPath) {
        if (localPath != null && localPath.startsWith("file://")) {
            return localPath.substring("file://".length());
        }
        return localPath;
    }

    /**
     * Returns null only when the source is missing; on every other failure, or when no compression
     * is needed, it returns the original path so callers still have something to copy.
     */
    private static String prepareGlideThumbInternal(String localPath, String entityName) {
        File src = new File(localPath);
        if (!src.exists() || !src.isFile()) {
            return null;
        }

        // Small images and gif/webp are used as is
        if (!shouldCompressForGlideCache(src, localPath, entityName)) {
            return localPath;
        }

        Context context = WeaverIMClient.getContext();
        if (context == null) {
            return localPath;
        }

        try {
            File dir = new File(context.getCacheDir(), PRE_THUMB_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                return localPath;
            }
            // The output name is the SHA-1 of the source path, so the same path maps to the same
            // JPEG and a non-empty one from an earlier run is reused.
            String fileName = sha1Hex(localPath) + ".jpg";
            File out = new File(dir, fileName);
            if (out.exists() && out.length() > 0) {
                return out.getAbsolutePath();
            }

            // write to temp then rename
            File tmp = new File(dir, fileName + ".tmp");
            // A leftover .tmp from an interrupted run is removed before writing. Writing to the
            // temp file and renaming means the exists-and-non-empty check above never sees a
            // half-written JPEG.
            if (tmp.exists()) {
                tmp.delete();
            }

            boolean ok = compressImageToFile(src, tmp);
            if (!ok || !tmp.renameTo(out)) {
                if (tmp.exists()) {
                    tmp.delete();
                }
                return localPath;
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return localPath;
        }
    }

    /**
     * True when srcPath differs from the origin and mentions the thumb directory, or when it
     * contains the directory as a full path segment, e.g. ".../cache/im_glide_pre_thumb/ab12.jpg".
     */
    private static boolean isPreparedGlideThumb(String srcPath, String originPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        }
        if (!TextUtils.isEmpty(originPath) && !srcPath.equals(originPath) && srcPath.contains(PRE_THUMB_DIR)) {
            return true;
        }
        return srcPath.contains(File.separator + PRE_THUMB_DIR + File.separator);
    }

    /**
     * SHA-1 gives 20 bytes, rendered as 40 lowercase hex characters; if hashing fails the decimal
     * hashCode of the input is used instead.
     */
    private static String sha1Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(input != null ? input.hashCode() : 0);
        }
    }

    /**
     * Lookup order: message.file, then AppCache by fileId, then the local path on sendMsg's msgO;
     * the result may still be null or empty.
     */
    private static String resolveLocalPath(UIMessage message, Message sendMsg, String fileId) {
        String rawLocalPath = message.file;
        if (TextUtils.isEmpty(rawLocalPath)) {
            rawLocalPath = AppCache.getLocalPath(fileId);
        }
        if (TextUtils.isEmpty(rawLocalPath) && sendMsg != null) {
            if (sendMsg.getMsgO() != null) {
                rawLocalPath = sendMsg.getMsgO().getLocalPath();
            }
        }
        return rawLocalPath;
    }

    /**
     * Any one of three type checks qualifies: messageType 2 on the UI message, or kind 2001 on
     * either sendMsg or message.message.
     */
    private static boolean isImageMessage(UIMessage message, Message sendMsg) {
        if (message.messageType == 2) {
            return true;
        }
        if (sendMsg != null && sendMsg.getKind() == 2001) {
            return true;
        }
        return message.message != null && message.message.getKind() == 2001;
    }

    private static boolean isRichTextWithImages(UIMessage message, Message sendMsg) {
        // Four type checks decide rich text; it then also needs a non-empty imgs map from sendMsg
        // or message.message.
        boolean isRichText = message.messageType == 26
                || (sendMsg != null && sendMsg.getKind() == 9002)
                || message.messageType == 27
                || (sendMsg != null && sendMsg.getKind() == 9003);
        if (!isRichText) {
            return false;
        }
        if (sendMsg != null && sendMsg.getImgs() != null && !sendMsg.getImgs().isEmpty()) {
            return true;
        }
        return message.message != null && message.message.getImgs() != null && !message.message.getImgs().isEmpty();
    }

    /**
     * An entity name ending in .gif or .webp (any case) selects the origin URL, otherwise the
     * "small" URL; both then go through parseRequestTargetUrl with oaId. The result must equal the
     * URL Glide later requests, or the written entry is never hit.
     */
    private static String buildImageCacheUrl(String fileId, String entityName, HashMap<String, String> params, String oaId) {
        String url;
        if (!TextUtils.isEmpty(entityName)
                && (entityName.toLowerCase(Locale.US).endsWith(".gif") || entityName.toLowerCase(Locale.US).endsWith(".webp"))) {
            url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(fileId, params);
        } else {
            url = ImUrlUtils.getIMUrl("small", fileId, params, true);
        }
        return NewAPIConst.parseRequestTargetUrl(url, oaId);
    }

    /**
     * 将已存在的本地文件写入 Glide 磁盘缓存（后台线程调用）。
     * <p>
     * 注意：超过阈值的非 gif/webp 图片会先压缩为 JPEG 再写入 Glide 磁盘缓存。
     */
    public static boolean copyLocalFileToGlideCache(String url, String localPath) {
        // Uses the client's global context, no entity name, and allows compression.
        return copyLocalFileToGlideCache(WeaverIMClient.getContext(), url, localPath, null, false);
    }

    public static boolean copyLocalFileToGlideCache(Context context, String url, String localPath) {
        return copyLocalFileToGlideCache(context, url, localPath, null, false);
    }

    public static boolean copyLocalFileToGlideCache(Context context, String url, String localPath, String entityName) {
        return copyLocalFileToGlideCache(context, url, localPath, entityName, false);
    }

    /**
     * Returns false for an empty URL or path, or when the stripped path is not an existing regular
     * file; otherwise the result of the cache write.
     */
    public static boolean copyLocalFileToGlideCache(Context context, String url, String localPath, String entityName, boolean isAlreadyCompressedPath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return false;
        }
        String path = stripFileScheme(localPath);
        File src = new File(path);
        if (!src.exists() || !src.isFile()) {
            return false;
        }

        return putIntoGlideDiskCache(context, url, src, entityName, isAlreadyCompressedPath);
    }

    /**
     * Returns false when there is no context or the disk cache cannot be obtained; success is
     * judged by reading the entry back.
     */
    private static boolean putIntoGlideDiskCache(Context context, String url, File srcFile, String entityName, boolean isAlreadyCompressedPath) {
        if (context == null) {
            return false;
        }
        try {
            DiskCache diskCache = obtainGlideDiskCache(context.getApplicationContext());
            if (diskCache == null) {
                return false;
            }
            Key key = dataCacheKeyForUrl(url);
            // Decided before the put so the writer callback only acts on it; a prepared thumb is
            // never compressed again.
            final boolean shouldCompress = !isAlreadyCompressedPath && shouldCompressForGlideCache(srcFile, url, entityName);
            diskCache.put(key, new DiskCache.Writer() {
                @Override
                public boolean write(File file) {
                    if (shouldCompress) {
                        // If compression fails the raw bytes are copied instead, so an oversized
                        // entry is still written rather than none.
                        if (compressImageToFile(srcFile, file)) {
                            return true;
                        }
                    }
                    return copyFileBytes(srcFile, file);
                }
            });

            // DiskCache.put returns nothing, so the write is confirmed by fetching the entry and
            // checking it is non-empty.
            File written = diskCache.get(key);
            return written != null && written.exists() && written.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compression happens only above 10MB and when neither the file name, the URL nor the entity
     * name ends in .gif or .webp; e.g. a 12MB .jpg is compressed, a 12MB .gif or a file of exactly
     * 10MB is not.
     */
    private static boolean shouldCompressForGlideCache(File src, String url, String entityName) {
        if (src == null || !src.exists()) {
            return false;
        }
        if (src.length() <= GLIDE_CACHE_COMPRESS_THRESHOLD_BYTES) {
            return false;
        }
        if (isGifOrWebpPath(src.getName())) {
            return false;
        }
        if (isGifOrWebpPath(url) || isGifOrWebpPath(entityName)) {
            return false;
        }
        return true;
    }

    private static boolean isGifOrWebpPath(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return false;
        }
        String v = pathOrUrl.toLowerCase(Locale.US);
        int q = v.indexOf('?');
        if (q >= 0) {
            v = v.substring(0, q);
        }
        return v.endsWith(".gif") || v.endsWith(".webp");
    }

    /**
     * Two-pass decode: bounds first to pick a sample size, then the real decode in RGB_565, which
     * uses half the memory of ARGB_8888 and drops alpha. The bitmap is rotated per EXIF and
     * written as JPEG; false on any failure, including an empty output.
     */
    private static boolean compressImageToFile(File src, File dst) {
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return false;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = computeInSampleSize(bounds.outWidth, bounds.outHeight, GLIDE_CACHE_MAX_LONG_SIDE);
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
            if (bitmap == null) {
                return false;
            }

            bitmap = maybeRotateByExif(src.getAbsolutePath(), bitmap);
            if (bitmap == null) {
                return false;
            }

            fos = new FileOutputStream(dst);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, GLIDE_CACHE_JPEG_QUALITY, fos);
            fos.flush();
            return ok && dst.exists() && dst.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Recycles whichever bitmap ended up current, including the rotated copy, because
            // maybeRotateByExif has already recycled the original it replaced.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Doubles the sample until the sampled long side fits, e.g. 4000x3000 against 1280: 4000, then
     * 2000, then 1000, giving 4; a 1280px side stays at 1.
     */
    private static int computeInSampleSize(int width, int height, int maxSide) {
        int longSide = Math.max(width, height);
        int sample = 1;
        while ((longSide / sample) > maxSide) {
            sample *= 2;
        }
        return Math.max(1, sample);
    }

    /**
     * Only the three pure rotations are applied; flip and transpose orientations, and any error
     * reading EXIF, return the input bitmap unchanged.
     */
    private static Bitmap maybeRotateByExif(String path, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same instance, so the input is recycled only when a new
            // bitmap was made.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (Exception ignored) {
            return bitmap;
        }
    }

    /**
     * Streams in 8KB chunks; an empty source produces an empty target, which counts as failure.
     */
    private static boolean copyFileBytes(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return dst.exists() && dst.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Pairs the URL's GlideUrl with EmptySignature so the key hashes like Glide's own data cache
     * key for a plain URL load, letting a later load of the same URL find this entry.
     */
    private static Key dataCacheKeyForUrl(String url) {
        return new SourceDataCacheKey(
                new GlideUrl(normalizeUrl(url)),
                EmptySignature.obtain()
        );
    }

    /**
     * Round-trips through Uri.parse and falls back to the raw string if parsing throws.
     */
    private static String normalizeUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            return uri.toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Follows Glide.engine, then engine.diskCacheProvider, then its getDiskCache() by reflection;
     * any missing member, exception or non-DiskCache result yields null, which makes
     * putIntoGlideDiskCache return false.
     */
    private static DiskCache obtainGlideDiskCache(Context context) {
        try {
            Glide glide = Glide.get(context);
            Field engineField = Glide.class.getDeclaredField("engine");
            engineField.setAccessible(true);
            Object engine = engineField.get(glide);
            if (engine == null) {
                return null;
            }
            Field providerField = engine.getClass().getDeclaredField("diskCacheProvider");
            providerField.setAccessible(true);
            Object provider = providerField.get(engine);
            if (provider == null) {
                return null;
            }
            Method getMethod = provider.getClass().getDeclaredMethod("getDiskCache");
            getMethod.setAccessible(true);
            Object diskCache = getMethod.invoke(provider);
            if (diskCache instanceof DiskCache) {
                return (DiskCache) diskCache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Disk cache key built from a source key and a signature, in the style of Glide's data cache key.
     */
    private static final class SourceDataCacheKey implements Key {
        /**
         * Identifies the resource, here the GlideUrl for the image URL.
         */
        private final Key sourceKey;
        /**
         * Identifies the version of the resource; EmptySignature for entries built by this class.
         */
        private final Key signature;

        SourceDataCacheKey(Key sourceKey, Key signature) {
            this.sourceKey = sourceKey;
            this.signature = signature;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof SourceDataCacheKey) {
                SourceDataCacheKey other = (SourceDataCacheKey) o;
                // Equal only when both the source key and the signature match.
                return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Mixes the two parts' hashes the same way equals combines them, so equal keys hash
            // equally.
            return sourceKey.hashCode() * 31 + signature.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Source key first, then signature; swapping the order changes the digest and so the
            // cache file name.
            sourceKey.updateDiskCacheKey(messageDigest);
            signature.updateDiskCacheKey(messageDigest);
        }
    }
}
