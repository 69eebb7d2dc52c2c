/*
 * Stores, loads and sizes chat images. One pair of helpers saves a bitmap as JPEG into the
 * quick-menu icon directory and reads it back by the same file name; others download a bitmap from
 * a URL or read a local file's pixel size without decoding its pixels. Most methods turn an
 * image's width and height into a display box: they cap the longer side, derive the other side
 * from the aspect ratio, then raise the box to a minimum, several through ensureMinDisplaySize.
 * Results are float arrays of {width, height} in pixels, either computed in dp and multiplied by
 * system density or built from SizeUtils.dp2px values.
 */
package com.zalmevel.app.util.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtils {
    /**
     * Dp limit read by both expression sizing methods.
     */
    private static int EXPRESSION_MAX = 140;
    public static final int IMAGE_MSG_BURN_PLACEHOLDER_HEIGHT_DP = 96;
    public static final int IMAGE_MSG_BURN_PLACEHOLDER_WIDTH_DP = 88;
    /**
     * Fallback square side in dp when the size is unknown; it equals 140 / 1.45, the same divisor
     * the expression methods use for their default.
     */
    public static final float IMAGE_MSG_DEFAULT_DP = 96.55172f;
    public static final int IMAGE_MSG_DELETED_DP = 120;
    public static final int IMAGE_MSG_DING_HEIGHT_DP = 160;
    public static final int IMAGE_MSG_MAX_DP = 140;
    public static final int IMAGE_MSG_MIN_DP = 50;
    public static final int MIN_DISPLAY_HEIGHT_DP = 50;
    public static final int MIN_DISPLAY_WIDTH_DP = 55;
    public static final int REPLY_CONTAINER_MIN_DP = 72;

    /**
     * Writes at JPEG quality 80, which drops any transparency, and replaces a file of the same
     * name. Returns the absolute path, or an empty string when the source is null or any step
     * throws.
     */
    public static String saveQuickIconBitmap(Bitmap source, String fileName) {
        if (source == null) {
            return "";
        }
        FileOutputStream fileOutputStream = null;
        try {
            String quickMenuIconPath = AppFileUtils.getQuickMenuIconPath();
            File file = new File(quickMenuIconPath);
            // The directory may not exist on first use; without mkdirs the stream constructor
            // would throw.
            if (!file.exists()) {
                file.mkdirs();
            }
            File iconFile = new File(quickMenuIconPath, fileName);
            fileOutputStream = new FileOutputStream(iconFile);
            source.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            return iconFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closing in finally releases the file handle on failure too; close errors are only
            // printed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves the name against the directory saveQuickIconBitmap writes to. Returns null for an
     * empty name, a missing file or an exception, and decodeFile gives null for undecodable data.
     */
    public static Bitmap getQuickIconBitmap(String fileName) {
        try {
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            File file = new File(AppFileUtils.getQuickMenuIconPath(), fileName);
            if (file.exists()) {
                return BitmapFactory.decodeFile(file.getPath());
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Performs blocking network I/O on the calling thread and decodes the body through an
     * 8192-byte buffer. Any failure, such as a malformed URL or an unreachable host, is printed
     * and yields null.
     */
    public static Bitmap fetchFavicon(String url) {
        AppLog.i("fetchFavicon", "before:" + url);
        AppLog.i("fetchFavicon", "after:" + url);
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            inputStream = connection.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream, 8192);
            return BitmapFactory.decodeStream(bufferedInputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Width is fixed at 230 dp in pixels and height is width divided by the aspect ratio; a
     * 400x200 image gets a height of half the preview width.
     */
    public static float[] getImageScaleInBurnPreview(float width, float height) {
        float previewWidth = SizeUtils.dp2px(230.0f);
        return new float[]{previewWidth, previewWidth / (width / height)};
    }

    public static int[] readLocalCachedImageSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Failed decodes leave the dimensions non-positive, so an unreadable file returns null
        // like a missing one.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public static float[] calculateImageMessageSizePx(float width, float height) {
        return calculateImageMessageSizePx(width, height, false);
    }

    public static float[] calculateImageMessageSizePx(float width, float height, boolean isDeletedImage) {
        return calculateImageMessageSizePx(width, height, isDeletedImage, false, 0.0f, 0.0f, false, false, false);
    }

    /**
     * Works in dp and converts to pixels at the end. Order matters: later overrides, deleted, then
     * ding, then burn placeholder, replace earlier results, so a burn placeholder wins over
     * everything.
     */
    public static float[] calculateImageMessageSizePx(float originalWidth, float originalHeight, boolean isDeletedImage,
            boolean isDing, float availableWidth, float widthOffset, boolean skipOffset,
            boolean useProportionalHeight, boolean isBurnPlaceholder) {
        // Deleted images ignore their real size and become a 120 dp square, which passes every
        // later clamp unchanged.
        if (isDeletedImage) {
            originalWidth = 120.0f;
            originalHeight = 120.0f;
        }
        float displayWidth;
        float displayHeight;
        // Caps the longer side at 140 and keeps the ratio. For 300x100, width is 140 and height
        // 46.7, which the short-image step below raises to 50.
        if (originalWidth > 0.0f && originalHeight > 0.0f) {
            float imgRatio = originalWidth / originalHeight;
            if (originalHeight > originalWidth) {
                displayHeight = Math.min(originalHeight, 140.0f);
                displayWidth = imgRatio * displayHeight;
            } else {
                displayWidth = Math.min(originalWidth, 140.0f);
                displayHeight = displayWidth / imgRatio;
            }
        } else {
            displayHeight = IMAGE_MSG_DEFAULT_DP;
            displayWidth = IMAGE_MSG_DEFAULT_DP;
        }
        // Narrow images get width 50 and height clamped to 50..140, so the ratio is not kept;
        // 20x200 ends as 50x140.
        if (displayWidth < 50.0f) {
            if (displayHeight > 140.0f) {
                displayHeight = 140.0f;
            }
            if (displayHeight < 50.0f) {
                displayHeight = 50.0f;
            }
            displayWidth = 50.0f;
        }
        float resultWidth;
        // Short images get height 50 and width clamped to 50..140.
        if (displayHeight < 50.0f) {
            float clampedWidth = displayWidth > 140.0f ? 140.0f : displayWidth;
            resultWidth = clampedWidth < 50.0f ? 50.0f : clampedWidth;
            displayHeight = 50.0f;
        } else {
            resultWidth = displayWidth;
        }
        // Ding messages take the available width instead of the image's own size
        if (isDing) {
            // availableWidth is taken as dp because it is multiplied by density below. With 300
            // available and offset 40, width is 260 and proportional height 143, otherwise 160.
            if (!skipOffset) {
                availableWidth -= widthOffset;
            }
            displayHeight = useProportionalHeight ? availableWidth * 0.55f : 160.0f;
            resultWidth = availableWidth;
        }
        if (isBurnPlaceholder) {
            displayHeight = 96.0f;
            resultWidth = 88.0f;
        }
        // Uses system density, not that of a particular context's resources.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return new float[]{resultWidth * density, displayHeight * density};
    }

    /**
     * The cap is 280 dp divided by 1.45 for large scale or 1.75 otherwise; only images whose
     * longer side exceeds it shrink. Missing sizes fall back to 55x50 dp before the minimum check.
     */
    public static float[] getImageScaleSize(boolean isLargeScale, float width, float height) {
        float maxSize = SizeUtils.dp2px(280.0f) / (isLargeScale ? 1.45f : 1.75f);
        if (width > 0.0f && height > 0.0f) {
            if (Math.max(width, height) > maxSize) {
                float ratio = width / height;
                if (height > width) {
                    width = ratio * maxSize;
                    height = maxSize;
                } else {
                    height = maxSize / ratio;
                    width = maxSize;
                }
            }
        } else {
            height = SizeUtils.dp2px(50.0f);
            width = SizeUtils.dp2px(55.0f);
        }
        return ensureMinDisplaySizePx(width, height);
    }

    /**
     * Shrinks to fit, enlarges uniformly to reach 55x25 dp, shrinks again if that overshot, and
     * only then clamps each side alone. With density 1, 1000x10 goes to 193x1.9, up to 2501x25,
     * back to 193x1.9, and ends as 193x25.
     */
    public static float[] getNoticeImageScaleSizePx(float width, float height) {
        float maxSize = SizeUtils.dp2px(280.0f) / 1.45f;
        float minWidth = SizeUtils.dp2px(55.0f);
        float minHeight = SizeUtils.dp2px(25.0f);
        if (width <= 0.0f || height <= 0.0f) {
            return new float[]{minWidth, minHeight};
        }
        float maxSide = Math.max(width, height);
        if (maxSide > maxSize) {
            float scale = maxSize / maxSide;
            width *= scale;
            height *= scale;
        }
        float upScale = 1.0f;
        if (width < minWidth) {
            upScale = Math.max(1.0f, minWidth / width);
        }
        if (height < minHeight) {
            upScale = Math.max(upScale, minHeight / height);
        }
        if (upScale > 1.0f) {
            width *= upScale;
            height *= upScale;
        }
        float scaledMaxSide = Math.max(width, height);
        if (scaledMaxSide > maxSize) {
            float downScale = maxSize / scaledMaxSide;
            width *= downScale;
            height *= downScale;
        }
        if (width < minWidth || height < minHeight) {
            width = Math.min(maxSize, Math.max(width, minWidth));
            height = Math.min(maxSize, Math.max(height, minHeight));
        }
        return new float[]{width, height};
    }

    /**
     * Non-positive sizes return the minimum box. Otherwise one factor large enough for both
     * minimums keeps the ratio; it never shrinks, so a result can exceed any cap. 20x100 with
     * minimums 55x50 scales by 2.75 to 55x275.
     */
    public static float[] ensureMinDisplaySize(float width, float height, float minWidth, float minHeight) {
        if (!(width > 0.0f && height > 0.0f)) {
            return new float[]{minWidth, minHeight};
        }
        float scale = 1.0f;
        if (width < minWidth) {
            scale = Math.max(1.0f, minWidth / width);
        }
        if (height < minHeight) {
            scale = Math.max(scale, minHeight / height);
        }
        if (scale > 1.0f) {
            width *= scale;
            height *= scale;
        }
        return new float[]{width, height};
    }

    public static float[] ensureMinDisplaySizePx(float width, float height) {
        return ensureMinDisplaySize(width, height, SizeUtils.dp2px(55.0f), SizeUtils.dp2px(50.0f));
    }

    /**
     * Raises each side independently to 72 dp, so the ratio is not preserved.
     */
    public static float[] ensureReplyContainerMinSize(float width, float height) {
        float minSize = SizeUtils.dp2px(72.0f);
        return new float[]{Math.max(width, minSize), Math.max(height, minSize)};
    }

    /**
     * Width is fixed at 130 dp, height follows the ratio, then the usual minimum applies.
     */
    public static float[] getRichImageScale(float width, float height) {
        return ensureMinDisplaySizePx(SizeUtils.dp2px(130.0f), SizeUtils.dp2px(130.0f) / (width / height));
    }

    /**
     * Same clamping as calculateImageMessageSizePx but in pixels, capped at EXPRESSION_MAX dp,
     * with a default square of EXPRESSION_MAX / 1.45 dp.
     */
    public static float[] renderExpressionMsgSize(float width, float height) {
        float displayWidth;
        float maxSize = SizeUtils.dp2px(EXPRESSION_MAX);
        float defaultSize = SizeUtils.dp2px(EXPRESSION_MAX) / 1.45f;
        if (width > 0.0f && height > 0.0f) {
            float ratio = width / height;
            if (height > width) {
                if (height > maxSize) {
                    height = maxSize;
                }
                displayWidth = ratio * height;
            } else {
                if (width > maxSize) {
                    width = maxSize;
                }
                displayWidth = width;
                height = width / ratio;
            }
        } else {
            displayWidth = defaultSize;
            height = defaultSize;
        }
        float minSize = SizeUtils.dp2px(50.0f);
        // Narrow results get the minimum width and a height clamped between minimum and maximum.
        if (displayWidth < minSize) {
            height = (height * minSize) / minSize;
            if (height > maxSize) {
                height = maxSize;
            }
            if (height < minSize) {
                height = minSize;
            }
            displayWidth = minSize;
        }
        // Short results get the minimum height and a width clamped to the same range.
        if (height < minSize) {
            float scaledWidth = (displayWidth * minSize) / minSize;
            if (scaledWidth > maxSize) {
                scaledWidth = maxSize;
            }
            if (scaledWidth < minSize) {
                displayWidth = minSize;
                height = minSize;
            } else {
                displayWidth = scaledWidth;
                height = minSize;
            }
        }
        return new float[]{displayWidth, height};
    }

    /**
     * Unlike renderExpressionMsgSize, the longer side is always stretched to the maximum, even for
     * small images; 50x100 becomes max/2 by max. Equal sides give a max square.
     */
    public static float[] getExpressionScaleSize(float width, float height) {
        float maxSize = SizeUtils.dp2px(EXPRESSION_MAX);
        float defaultSize = SizeUtils.dp2px(EXPRESSION_MAX) / 1.45f;
        if (width == 0.0f || height == 0.0f) {
            return new float[]{defaultSize, defaultSize};
        }
        if (height > width) {
            return new float[]{maxSize / (height / width), maxSize};
        }
        return width > height ? new float[]{maxSize, maxSize / (width / height)} : new float[]{maxSize, maxSize};
    }

    /**
     * One uniform factor makes the width equal targetWidth and scales height alike; 200x100 to 100
     * gives 100x50. The true flag requests filtering while scaling.
     */
    public static Bitmap zoomScale(Bitmap bitmap, int targetWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) targetWidth / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Truncates toward zero: 300x200 at target 100 gives 66.
     */
    public static int getOriganlScaleHeight(int originalWidth, int originalHeight, int targetWidth) {
        return (int) (targetWidth * ((float) originalHeight / originalWidth));
    }
}
