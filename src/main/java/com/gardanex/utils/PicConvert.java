package com.gardanex.utils;

import android.graphics.Bitmap;

/**
 * 图片尺寸转换
 */
public class PicConvert {

    private static final int MAX_LONG_SIDE = 960;
    private static final int MAX_SHORT_SIDE = 640;

    /**
     * 按比例缩小图片，使长边不超过960、短边不超过640
     *
     * @param bitmap 图片
     * @return 缩放后的图片，不需缩放时返回原图，为空时返回null
     */
    public static Bitmap convertSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        float scale = Math.min((float) MAX_LONG_SIDE / longSide, (float) MAX_SHORT_SIDE / shortSide);
        if (scale >= 1f) {
            return bitmap;
        }
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
