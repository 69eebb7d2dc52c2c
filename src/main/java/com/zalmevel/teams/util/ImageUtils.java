/*
 * Bitmap helpers for decoding image files with subsampling, saving bitmaps as JPEG or PNG,
 * recompressing photos into temp files and drawing circular or rounded images. Generated text
 * avatars take the longest path: the text is hashed through Md5 and reduced to a number, which
 * picks a background from a fixed palette. Its two-character abbreviation is then drawn on a
 * 160-pixel canvas, optionally rounded, and cached as a PNG whose name encodes the hash number,
 * colours, text size and rounding, so a later call with the same inputs decodes that file instead
 * of drawing again. Many methods catch I/O errors and signal failure with null, an empty string,
 * zero or the unchanged input file.
 */
package com.zalmevel.teams.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalmevel.teams.common.Md5;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.circularavatar.JoinBitmaps;
import com.zalmevel.teams.task.LocalImageLoadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static except the private scaleBitmap(Bitmap, float) and cropBitmap, which need
 * an instance to be called.
 */
public class ImageUtils {

    private final static String TAG = "ImageUtils";
    /**
     * Size of generated text avatars and of the canvas for joined bitmaps; getBitmapByMutilBitmaps
     * may narrow the width but always keeps this height.
     */
    static final int BITMAP_DEFAULT_WIDTH = 160;
    static final int BITMAP_DEFAULT_HEIGHT = 160;
    /**
     * Fallback text size, also used when a caller passes zero or a negative size.
     */
    static final int BITMAP_DEFAULT_TEXTSIZE = 46;
    /**
     * Values in dp passed through Utility.dip2px; the square root of the result is trimmed from
     * the joined-bitmap width.
     */
    static final int POINTRADIUS = 5;
    static final int NUMBERRECTRADIUS = 7;
    static final int NUMBERTEXTSIZE = 12;
    /**
     * Palette of six avatar backgrounds indexed by the hash number modulo its length, so adding or
     * reordering entries changes the colour, and with it the cache key, of every existing name.
     */
    static String[] colors = {"#1FB4F4", "#86CD48", "#EF5E4D",
            "#FEA057", "#00CEA0", "#FBCD52",
    };

    /**
     * Sample size 1 decodes every pixel at full resolution.
     */
    public static Bitmap getBitmap(String path) {
        return getBitmap(path, 1);
    }

    /**
     * Decodes through a file descriptor, taking every size-th pixel in each dimension; returns
     * null when the file can't be opened or decoded, and the finally block closes the file
     * whenever it was opened.
     */
    public static Bitmap getBitmap(String path, int size) {
        Bitmap bitmap = null;
        RandomAccessFile raf = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inSampleSize = size;
        try {
            raf = new RandomAccessFile(path, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(raf.getFD(), null, options);
        } catch (IOException e) {
            LogUtil.d(TAG, e.getMessage(), e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LogUtil.d(TAG, e.getMessage(), e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Reads only the header: with inJustDecodeBounds no pixels are allocated and
     * outWidth/outHeight carry the size. Returns null if the file can't be opened; for undecodable
     * data the point holds the decoder's -1 values.
     */
    public static Point getSize(String path) {
        Point point = null;
        RandomAccessFile raf = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            raf = new RandomAccessFile(path, "r");
            BitmapFactory.decodeFileDescriptor(raf.getFD(), null, options);
            point = new Point(options.outWidth, options.outHeight);
        } catch (IOException e) {
            LogUtil.d(TAG, e.getMessage(), e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LogUtil.d(TAG, e.getMessage(), e);
                }
            }
        }
        return point;
    }

    /**
     * Finds the smallest power-of-two sample size at which both halved dimensions fall below the
     * requested ones. For a 1000x800 image and 300x300: 500x400 at 2, then 250x200 at 4, where the
     * loop stops. Because the test is >=, an image exactly 300 wide is still halved. The path must
     * be readable, since the point from getSize is used without a check.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        Point point = getSize(path);
        int size = 1;
        int pWidth = point.x, pHeight = point.y;
        while (pWidth >= width || pHeight >= height) {
            pWidth /= 2;
            pHeight /= 2;
            size *= 2;
        }
        return getBitmap(path, size);
    }

    public static Bitmap getBitmap(File file, int width, int height) {
        return getBitmap(file.getAbsolutePath(), width, height);
    }

    public static Bitmap getBitmap(File file) {
        return getBitmap(file.getAbsolutePath());
    }

    public static void setImage(String path, ImageView imageView) {
        File file = new File(path);
        setImage(file, imageView);
    }

    /**
     * Leaves the ImageView unchanged when decoding yields null.
     */
    public static void setImage(File file, ImageView imageView) {
        Bitmap bitmap = getBitmap(file);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 按需求获取高清图片
     *
     * @param path
     * @param w
     * @param h
     * @return
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        LogUtil.d(TAG, "w: " + w + "\th:" + h);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为true,decodeFile先不创建内存，只获取一些解码边界信息即图片大小信息
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        // 获取当前图片的宽和高
        int mWidth = opts.outWidth;
        int mHeight = opts.outHeight;
        float scaleW = 0, scaleH = 0;
        // When the image already fits, both scales stay 0, so inSampleSize becomes 0, which the
        // decoder treats as 1.
        if (mWidth <= w && mHeight <= h) {
        } else {
            // 根据设置的宽和高以及图片实际的宽和高计算缩放比例
            scaleW = (float) mWidth / w;
            scaleH = (float) mHeight / h;
        }
        opts.inJustDecodeBounds = false;
        // The larger ratio wins so the decode is small enough in both directions: 2000x1000 into
        // 400x400 gives 5 and 2.5, so 5, which the decoder rounds down to the power of two 4,
        // decoding 500x250.
        float alpha = Math.max(scaleW, scaleH);
        // 设置缩放比例
        opts.inSampleSize = (int) alpha;
        // 重新读入图片，记得要设回false哦，不然无法读入Bitmap到内存中
        bmp = BitmapFactory.decodeFile(path, opts);
        WeakReference<Bitmap> weakReference = new WeakReference<>(bmp);
        // Stretches to exactly w by h whatever the aspect ratio, so the 500x250 decode becomes
        // 400x400.
        return Bitmap.createScaledBitmap(weakReference.get(), w, h, true);
    }

    /**
     * 获取本地图片。不进行缓存操作。
     *
     * @param imageView 需要加载的ImageView
     * @param imagePath 本地图片路径
     */
    public static void loadLocalImage(ImageView imageView, String imagePath) {
        // Loading and display are handed to LocalImageLoadTask with a single empty-string
        // argument.
        new LocalImageLoadTask(imagePath, imageView).execute("");
    }

    /**
     * 获取本地图片。不进行缓存操作。
     *
     * @param imageView  需要加载的ImageView
     * @param imagePath  本地图片路径
     * @param bitmap_w   指定Bitmap的宽
     * @param bitmap_h   指定Bitmap的高
     */
    public static void loadLocalImage(ImageView imageView, String imagePath,
                                      int bitmap_w, int bitmap_h) {
        // Same hand-off, also passing the requested bitmap size to the task.
        new LocalImageLoadTask(imagePath, imageView, bitmap_w, bitmap_h)
                .execute("");
    }


    /**
     * 保存快捷菜单icon
     *
     * @param bitmap
     * @return
     */
    public static String saveQuickIconBitmap(Bitmap bitmap, String picName) {
        // A null bitmap yields an empty path rather than an exception.
        if (bitmap == null) {
            return "";
        }
        try {
            String mSaveMessagePath = FileUtils.getQuickMenuIconPath();
            File filePic;
            File dirs = new File(mSaveMessagePath);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            // The name is used as given with no extension added, so getQuickIconBitmap needs the
            // same picName to find the file; the content is JPEG at quality 80 whatever the name
            // ends with, and an existing file is overwritten.
            filePic = new File(mSaveMessagePath, picName);
            OutputStream os = new FileOutputStream(filePic);
            bitmap.compress(CompressFormat.JPEG, 80, os);

            os.flush();
            os.close();

            return filePic.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns null for an empty name, a missing file or any exception.
     */
    public static Bitmap getQuickIconBitmap(String picName) {
        try {
            if (!TextUtils.isEmpty(picName)) {
                String mSaveMessagePath = FileUtils.getQuickMenuIconPath();
                File filePic = new File(mSaveMessagePath, picName);

                if (filePic.exists()) {
                    return BitmapFactory.decodeFile(filePic.getPath());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param name
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        String mSaveMessagePath = FileUtils.getImagesPath();
        try {
            File filePic;
            File dirs = new File(mSaveMessagePath);
            if (!dirs.exists()) {
                try {
                    dirs.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike saveQuickIconBitmap, a .jpg extension is appended, so name should be given
            // without one; an existing file of that name is overwritten.
            filePic = new File(mSaveMessagePath, name + ".jpg");
            OutputStream os = new FileOutputStream(filePic);
            bitmap.compress(CompressFormat.JPEG, 80, os);
            os.flush();
            os.close();
            return filePic.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取对应图片的角度
     *
     * @return
     */
    public static int getImageRotate(String path) {
        int rotate = 0;
        try {
            File file = new File(path);
            ExifInterface exifInterface = new ExifInterface(
                    file.getAbsolutePath());
            int t = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; normal, undefined and the flip or
            // transpose orientations all give 0, as do unreadable files.
            switch (t) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static void saveImage(String path, Bitmap bitmap) {
        File file = new File(path);

        try {
            // createNewFile makes no parent directories; a missing parent makes it throw, which is
            // caught and nothing is written. An existing file just makes it return false, and the
            // stream below truncates it.
            file.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 50.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static Bitmap readImage(String path) {
        File file = new File(path);
        // Null when the file is absent or can't be opened; decodeStream itself returns null for
        // data it can't decode.
        if (file.exists()) {
            try {
                return BitmapFactory.decodeStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 返回名称的Ascii并放大小数点位数以得到不同的int值
     *
     * @param name
     * @return
     * @throws Exception
     */
    private static double getAsciiNumber(String name) throws Exception {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        // Empty text and an empty hash both give -1, which getColorBYText maps to the first
        // palette colour.
        String asciiNumber = Md5.encodeByMd5(name);
        if (TextUtils.isEmpty(asciiNumber)) {
            return -1;
        }
        // Only the last eight characters are kept, which bounds the digit string later fed to
        // Double.valueOf.
        if (asciiNumber.length() > 8) {
            asciiNumber = asciiNumber.substring(asciiNumber.length() - 8,
                    asciiNumber.length());
        }
        // Values of ten million or more print in scientific notation when appended later, so
        // 9719829931004.0 appears as 9.719829931004E12 in the cache file name.
        return Double.valueOf(parseAscii(asciiNumber));
    }

    /**
     * 把字符串中的Char转换成Ascii,其中数字不转换
     *
     * @param str
     * @return
     * @throws Exception
     */
    private static String parseAscii(String str) throws Exception {
        // Digits are copied as they are and every other character becomes its decimal char code,
        // so "a1b2c3d4" turns into "97"+"1"+"98"+"2"+"99"+"3"+"100"+"4" = "9719829931004".
        StringBuilder sb = new StringBuilder();
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (Character.isDigit(c[i])) {
                sb.append(c[i]);
            } else {
                sb.append((int) c[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Looks for a cached avatar in the person-name image directory; a missing file gives null, so
     * the caller draws a new one.
     */
    private static Bitmap getLocalBitmap(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            fileName = FileUtils.getImagesPersonNamePath()
                    + File.separator + fileName;
            FileInputStream fis = new FileInputStream(fileName);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    private static String getColorBYText(String name, double num)
            throws Exception {

        // The double remainder keeps the sign, so the -1 failure value gives -1 and falls to the
        // first colour; 9719829931004 % 6 is 2, which picks the third entry.
        int n = (int) (num % ((double) colors.length));

        if (n < 0) {
            return colors[0];
        }

        if (n >= colors.length) {
            return colors[colors.length - 1];
        }

        return colors[n];
    }

    /**
     * 判断字符串中是否有中文
     *
     * @param str
     * @return
     */
    private static boolean isHasChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Matches any character in the CJK Unified Ideographs range U+4E00 to U+9FA5; find
        // succeeds on the first one anywhere in the string.
        String all_can_pattern = "[\\u4e00-\\u9fa5]";

        Pattern p_all_can = Pattern.compile(all_can_pattern);
        Matcher m_all_can = p_all_can.matcher(str);
        if (m_all_can.find()) {
            return true;
        } else {
            return false;
        }
    }

    private static String getTwoCharStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String twoChars = str;

        // Text containing any Chinese character keeps its last two characters and other text its
        // first two, so "abcde" gives "ab" and three ideographs give the last two; strings of two
        // characters or fewer are returned whole.
        if (isHasChinese(str)) {

            if (str.length() > 2) {
                twoChars = str.substring(str.length() - 2, str.length());
            }

        } else {
            if (str.length() > 2) {
                twoChars = str.substring(0, 2);
            }
        }

        return twoChars;
    }

    /**
     * @param w        bitmap的宽
     * @param h        bitmap的高
     * @param str      需要显示的文字
     * @param textSize 文字的Size
     * @param bcColor  背景色
     * @param tvColor  文字颜色
     * @return
     * @throws Exception
     */
    private static Bitmap drawBitmap(int w, int h, String str, float textSize,
                                     int bcColor, int tvColor) throws Exception {
        // 定义要创建的图片的宽度和高度(单位：像素)
        final int PIC_W = w;
        final int PIC_H = h;
        // 创建一张空白图片
        Bitmap bitmap = Bitmap.createBitmap(PIC_W, PIC_H,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // 填充画布颜色
        canvas.drawColor(bcColor);
        // 创建一个画笔，并打开它的抗齿距功能
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // 设置画笔的字体居中对齐
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(tvColor);
        // 获取字体绘制后的属性
        FontMetrics fontMetrics = paint.getFontMetrics();
        // 计算字体的高度
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // 计算文字基线，使文字在画布中垂直居中
        float offy = PIC_H / 2 + fontHeight / 2 - fontMetrics.bottom;
        // 用画笔把想要的字体绘制上去
        canvas.drawText(getTwoCharStr(str), PIC_W / 2, offy, paint);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 保存默认字符串图片
     *
     * @param bitmap
     */
    private static void saveStringBitmap(Bitmap bitmap, String fileName) {
        // An existing cache file is never overwritten. The directory isn't created here, so if it
        // is missing the stream fails, the error is printed and nothing is saved.
        if (TextUtils.isEmpty(fileName) || null == bitmap)
            return;
        String mSaveMessagePath = FileUtils.getImagesPersonNamePath() + File.separator;
        File filePic;
        filePic = new File(mSaveMessagePath, fileName);
        if (filePic.exists()) {
            return;
        }
        try {
            FileOutputStream os = new FileOutputStream(filePic);
            bitmap.compress(CompressFormat.PNG, 90, os);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取指定人名字符串默认图片
     *
     * @param str
     * @return
     */
    public static Bitmap getDefaultBitmapByString(String str) {
        // The overloads below supply these defaults: text size 46, a background from the palette,
        // white text and rounding on.
        return getDefaultBitmapByString(str, true);
    }

    /**
     * 获取指定人名字符串默认图片
     *
     * @param str
     * @return
     */
    public static Bitmap getDefaultBitmapByString(String str, boolean isRound) {
        return getDefaultBitmapByString(str, BITMAP_DEFAULT_TEXTSIZE, isRound);
    }

    /**
     * 获取指定文字字符串图片
     *
     * @param str
     * @param textSize
     * @return
     */
    public static Bitmap getDefaultBitmapByString(String str, float textSize) {

        return getDefaultBitmapByString(str, textSize, true);
    }

    /**
     * 获取指定文字字符串图片
     *
     * @param str
     * @param textSize
     * @param isRound
     * @return
     */
    public static Bitmap getDefaultBitmapByString(String str, float textSize, boolean isRound) {
        return getDefaultBitmapByString(str, textSize, null, null, isRound);
    }

    /**
     * 获取指定文字字符串图片
     *
     * @param str
     * @param textSize
     * @param bckColorStr 背景图的背景颜色值
     * @param tvColorStr  字符串颜色值
     * @return
     */
    public static Bitmap getDefaultBitmapByString(String str, float textSize,
                                                  String bckColorStr, String tvColorStr) {
        return getDefaultBitmapByString(str, textSize, bckColorStr, tvColorStr,
                true);
    }

    /**
     * 获取指定文字字符串图片
     *
     * @param str
     * @param textSize
     * @param bckColorStr 背景图的背景颜色值
     * @param tvColorStr  字符串颜色值
     * @param isRound
     * @return
     */
    public static Bitmap getDefaultBitmapByString(String str, float textSize,
                                                  String bckColorStr, String tvColorStr, boolean isRound) {
        // Empty text falls back to a fixed placeholder, and all spaces are removed, so texts that
        // differ only in spacing share a colour and a cache file.
        String strT = TextUtils.isEmpty(str) ? "未知" : str;
        strT = strT.replace(" ", "");
        try {
            StringBuffer fileName = new StringBuffer("");
            // Computed first because it both selects the palette entry and forms the first part of
            // the cache key.
            double asciiNumber = getAsciiNumber(strT);
            int bcColor, tvColor;
            textSize = textSize > 0 ? textSize : BITMAP_DEFAULT_TEXTSIZE;
            // An unparsable colour string makes Color.parseColor throw, and the catch below turns
            // that into a null result.
            if (!TextUtils.isEmpty(bckColorStr)) {
                bcColor = Color.parseColor(bckColorStr);
            } else {
                bcColor = Color.parseColor(getColorBYText(strT, asciiNumber));
            }
            if (!TextUtils.isEmpty(tvColorStr)) {
                tvColor = Color.parseColor(tvColorStr);
            } else {
                tvColor = Color.WHITE;
            }
            // The cache key joins hash number, colours, size and rounding. Opaque ARGB colours are
            // negative ints, hence abs: white (-1) becomes 1, and the default size prints as 46.0,
            // giving names such as 9.719829931004E12_<bg>_1_46.0_true.png.
            fileName.append(asciiNumber).append("_").append(Math.abs(bcColor))
                    .append("_").append(Math.abs(tvColor)).append("_")
                    .append(Math.abs(textSize)).append("_").append(isRound)
                    .toString();
            fileName.append(".png");
            // A cached file short-circuits drawing, so later changes to drawBitmap or
            // getTwoCharStr don't affect avatars already on disk.
            Bitmap tBitmap = getLocalBitmap(fileName.toString());
            if (null != tBitmap) {
                return tBitmap;
            }
            Bitmap bitmap = drawBitmap(BITMAP_DEFAULT_WIDTH,
                    BITMAP_DEFAULT_HEIGHT, strT, textSize, bcColor, tvColor);
            // Rounding happens before saving, so the cached PNG already holds the circle with
            // transparent corners.
            if (isRound) {
                bitmap = getRoundedCornerBitmap(bitmap);
            }
            saveStringBitmap(bitmap, fileName.toString());
            return bitmap;
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @return 圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Draws an opaque rounded rectangle as a mask, then SRC_IN keeps source pixels only where
        // the mask is opaque; everywhere else the output stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // Half the width, by integer division; a 160x160 bitmap gets radius 80 and becomes a full
        // circle.
        final float roundPx = bitmap.getWidth() / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Returns null for a null or empty list. The width shrinks when mRootViewNum is positive: if
     * dip2px returned 10 for POINTRADIUS, the square root 3.16 truncates to 3 and the canvas is
     * 157 wide.
     */
    public static Bitmap getBitmapByMutilBitmaps(Context context,
                                                 ArrayList<Bitmap> mBitmaps, int mRootViewNum, boolean isUseCkCircles) {
        if (mBitmaps == null || mBitmaps.size() < 1) {
            return null;
        }
        int newBitmap_w = BITMAP_DEFAULT_WIDTH;
        if (mRootViewNum > 0) {
            newBitmap_w = newBitmap_w - (int) (isUseCkCircles ? Math
                    .sqrt(Utility.dip2px(context, POINTRADIUS)) : Math
                    .sqrt(Utility.dip2px(context, NUMBERRECTRADIUS)));

        }

        Bitmap bitmap = Bitmap.createBitmap(newBitmap_w,
                BITMAP_DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Placement of the bitmaps on the canvas is left entirely to JoinBitmaps.join.
        JoinBitmaps.join(context, 0, canvas, newBitmap_w, mBitmaps, 0.15f);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * The shorter overloads default each missing flag to false.
     */
    public static File scal(String fileAbsolutePath) {
        return scal(fileAbsolutePath, false);
    }

    public static File scal(String fileAbsolutePath, boolean needExifInterface) {
        return scal(fileAbsolutePath, needExifInterface, false);
    }

    public static File scal(String fileAbsolutePath, boolean needExifInterface, boolean forUploadingAvatar) {
        return scal(fileAbsolutePath, needExifInterface, forUploadingAvatar, false);
    }

    /**
     * 压缩图片
     *
     * @param needExifInterface true 要求保存图片的EXIF信息
     * @return 生成新的图片
     */
    public static File scal(String fileAbsolutePath, boolean needExifInterface, boolean forUploadingAvatar, boolean fromCamera) {
        Bitmap resultBitmap = null;
        File file = new File(fileAbsolutePath);
        long fileSize = file.length();
        int targetSize = 480 * 1024;//最大尺寸不能超过480k
        long sizeThreshold = 200 * 1024;// 200kb
        // Avatar uploads and files under 200 KB are only re-encoded; larger files are subsampled
        // first.
        if (!forUploadingAvatar && fileSize >= sizeThreshold) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            resultBitmap = BitmapFactory.decodeFile(fileAbsolutePath, options);
            double height = options.outHeight;
            double width = options.outWidth;
            // fileSize / targetSize is long division before sqrt. A 2 MB file gives 2097152 /
            // 491520 = 4, sqrt 2, and inSampleSize (int) 2.5 = 2, halving each side; a 300 KB file
            // gives 0, so inSampleSize is 0 and the image decodes at full size.
            double beishu = Math.sqrt(fileSize / targetSize);
            options.outHeight = (int) (height / beishu);
            options.outWidth = (int) (width / beishu);
            options.inSampleSize = (int) (beishu + 0.5);
            options.inJustDecodeBounds = false;
            resultBitmap = null;
            try {
                resultBitmap = BitmapFactory.decodeFile(fileAbsolutePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (null != resultBitmap) {
                LogUtil.i("TEST_PATH:", "-----" + fileAbsolutePath);
                Uri uri;
                if (fromCamera) {
                    // The temp file name records camera or album source and, in this branch, the
                    // compress marker.
                    uri = createImageFile(true, true);
                } else {
                    uri = createImageFile(false, true);
                }
                file = new File(uri.getPath());
                String scalPath = file.getPath();
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // Re-encoded as JPEG at quality 50 whatever the source format was.
                    resultBitmap.compress(CompressFormat.JPEG, 50, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the bitmap is already recycled, the written file is copied into another fresh
                // temp file and that copy is returned; otherwise the bitmap is recycled here to
                // release its pixels.
                if (resultBitmap.isRecycled()) {
                    if (fromCamera) {
                        uri = createImageFile(true, true);
                    } else {
                        uri = createImageFile(false, true);
                    }
                    File sourceFile = file;
                    file = new File(uri.getPath());
                    copyFileUsingFileChannels(sourceFile, file);
                } else {
                    resultBitmap.recycle();
                }
                // scalPath still names the first compressed file, so EXIF goes there even when a
                // copy is returned.
                if (needExifInterface && !TextUtils.isEmpty(fileAbsolutePath) && !TextUtils.isEmpty(scalPath)) {
                    saveExifInterface(fileAbsolutePath, scalPath);
                }
            }
        } else {
            try {
                // Full-size decode; the output still goes through JPEG 50 into a new temp file,
                // named without the compress marker.
                resultBitmap = BitmapFactory.decodeFile(fileAbsolutePath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (null != resultBitmap) {
                Uri uri;
                if (fromCamera) {
                    uri = createImageFile(true, false);
                } else {
                    uri = createImageFile(false, false);
                }
                file = new File(uri.getPath());
                String scalPath = file.getPath();
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    resultBitmap.compress(CompressFormat.JPEG, 50, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (resultBitmap.isRecycled()) {
                    if (fromCamera) {
                        uri = createImageFile(true, false);
                    } else {
                        uri = createImageFile(false, false);
                    }
                    File sourceFile = file;
                    file = new File(uri.getPath());
                    copyFileUsingFileChannels(sourceFile, file);
                } else {
                    resultBitmap.recycle();
                }
                if (needExifInterface && !TextUtils.isEmpty(fileAbsolutePath) && !TextUtils.isEmpty(scalPath)) {
                    saveExifInterface(fileAbsolutePath, scalPath);
                }
            }
        }
        return file;
    }

    /**
     * Only the capture date is carried over; the re-encoded JPEG holds no other EXIF tags,
     * orientation included, and nothing is written when the source has no date.
     */
    private static void saveExifInterface(String fileAbsolutePath, String scalPath) {
        try {
            ExifInterface oldExif = new ExifInterface(fileAbsolutePath);
            ExifInterface newExif = new ExifInterface(scalPath);
            String dateTime = oldExif.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateTime)) {
                newExif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
                newExif.saveAttributes();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static Uri createImageFile(boolean fromCamera, boolean compress) {
        // The prefix pairs source and compression with a timestamp to the second; createTempFile
        // with a null directory uses the default temp directory and adds a unique part, so two
        // calls within the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());
        String imageFileName;
        if (fromCamera && compress){
            imageFileName = "camera_compress_" + timeStamp + "_";
        }
        else if (fromCamera && !compress){
            imageFileName = "camera_" + timeStamp + "_";
        }
        else if (!fromCamera && compress){
            imageFileName = "photo_album_compress_" + timeStamp + "_";
        }
        else {
            imageFileName = "photo_album_" + timeStamp + "_";
        }
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    null /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.fromFile(image);
    }


    /**
     * @param source
     * @param target
     */
    public static void copyFileUsingFileChannels(File source, File target) {
        // Copies the whole source in one transferFrom call starting at position 0; errors are
        // printed rather than thrown.
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(target).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != inputChannel){
                    inputChannel.close();
                }
                if (null != outputChannel){
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存Bitmap到指定文件
     *
     *
     * @param path 指定文件或目录
     * @param isDirectory
     *        保存目录还是单一文件
     *
     * @param bitmap
     * @return 完整的指定文件路径
     * @throws FileNotFoundException
     * @throws IOException
     */

    public static String saveToFile(String path, boolean isDirectory,
                                    Bitmap bitmap) throws FileNotFoundException, IOException {
        File targetFile;
        // Directory mode names the file by the current second, so two saves into one directory
        // within the same second write the same file, the later replacing the earlier.
        if (isDirectory) {
            File dir = new File(path);
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = format.format(date) + ".jpg";
            if (!dir.exists()) {
                FileUtils.mkdir(dir);
            }
            targetFile = new File(dir, fileName);
        } else {
            File file = new File(path);
            targetFile = file;
            // File mode asks FileUtils.mkdir for the parent directory if it is missing, and an
            // existing file is overwritten.
            if (!file.getParentFile().exists()) {
                FileUtils.mkdir(file.getParentFile());
            }
        }
        FileOutputStream fos = new FileOutputStream(targetFile);
        // JPEG at quality 70 whatever extension the target has; the returned path is the file
        // actually written.
        bitmap.compress(CompressFormat.JPEG, 70, fos);
        IOUtil.closeStream(fos);

        return targetFile.getPath();
    }

    /**
     * Stretches to exactly width x height without keeping the aspect ratio. It recycles the input
     * unless createBitmap hands it back as the result, so callers must not use the passed bitmap
     * afterwards. A null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        float bitmapWidth = (float) width;
        float bitmapHeight = (float) height;
        float defaultBitmapWidth = w;
        float defaultBitmapHeight = h;
        Matrix matrix = new Matrix();
        // Independent x and y factors: 200x100 to 100x100 gives 0.5 and 1.0.
        matrix.postScale(bitmapWidth / defaultBitmapWidth, bitmapHeight
                / defaultBitmapHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                false);
        if (!bitmap.isRecycled() && resizeBitmap != bitmap) {
            bitmap.recycle();
        }
        return resizeBitmap;
    }

    /**
     * 图片缩放
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Uniform scaling by one factor, so 0.5 turns 400x300 into 200x150; the input is recycled
        // unless createBitmap handed back that same object.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                false);
        if (resizedBitmap.equals(bitmap)) {
            return resizedBitmap;
        }
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * 图片裁剪
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        // Takes a region half the shorter side wide and that width divided by 1.2 tall, starting a
        // third of the way across at the top; for 900x600 it is 300x250 at (300, 0). w/3 plus half
        // the shorter side never exceeds w, so the region always fits.
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int square = (w < h ? w : h) / 2;
        int retX = w / 3;
        int retY = 0;
        return Bitmap.createBitmap(bitmap, retX, retY, square,
                (int) (square / 1.2), null, false);
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Cuts a square whose side is the shorter dimension and masks it to a circle: portrait and
        // square inputs keep their top square, landscape ones their horizontal centre. For
        // 300x200, clip is 50, src is (50,0)-(250,200) and the output is 200x200 with radius 100.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // The difference is halved in integer arithmetic, so 301x200 gives clip 50 and a
            // 201-pixel-wide source squeezed into the 200-pixel destination.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top,
                (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap only inside the circle drawn just before, so the mask must be
        // drawn first.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

}
