/*
 * Builds a 160 by 160 avatar bitmap from a piece of text. The text is hashed with MD5 to pick a
 * background colour from a fixed palette, so the same text always gets the same colour. Up to two
 * of its characters are drawn centred, in white or a given colour, and the result can be clipped
 * to a circle. The shorter overloads supply a text size of 60, the palette colour, white text and
 * a circular shape. Empty text, or any exception while drawing, gives null instead of a bitmap.
 */
package com.zalmevel.teams.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class PersonImageRuleUtility {

	// 读取图片的名字，用户的名字只取一个名字的前两位或者两个字
	// 图片的宽高是160*160

	private static final int BITMAP_WIDTH = 160;
	private static final int BITMAP_HEIGHT = 160;
	private static final int BITMAP_DEFAULT_TEXTSIZE = 60;

	/**
	 * Holds 30 colours, and the chosen index is the hash number modulo this length, so adding or
	 * removing an entry changes the colour of most existing names.
	 */
	static String[] colors = new String[] { "#f19149", "#aa89bd", "#88abda",
			"#556fb5", "#13b5b1",
			"#ffa200", "#b7aa00", "#ee7159", "#32b16c", "#00b7ee", // 5 
			"#5f52a0", "#80c269", "#8fc31f", "#a888ea", "#ff5a5a", // 10 
			"#6b8ce5", "#58d0de", "#5383aa", "#f85f8c", "#ffc32e", // 15
			"#7c74da", "#5e97f7", "#78919d", "#a1897e",	"#1acf8d",  // 20 
			"#f685a6", "#5ec956", "#ff8f6a", "#f15e4a",	"#5874bf"  // 25 
	};

	public static Bitmap getBitmapByStr(String text) {
		return getBitmapByStr(text, BITMAP_DEFAULT_TEXTSIZE);
	}

	public static Bitmap getBitmapByStr(String text, boolean isCircle) {
		return getBitmapByStr(text, BITMAP_DEFAULT_TEXTSIZE, isCircle);
	}

	public static Bitmap getBitmapByStr(String text, float textSize) {
		return getBitmapByStr(text, textSize, null, null, true);
	}

	public static Bitmap getBitmapByStr(String text, float textSize,
			boolean isCircle) {
		return getBitmapByStr(text, textSize, null, null, isCircle);
	}

	public static Bitmap getBitmapByStr(String text, float textSize,
			String colorStr, String textColor) {
		return getBitmapByStr(text, textSize, colorStr, textColor, true);
	}

	public static Bitmap getBitmapByStr(String text, float textSize,
			String colorStr, String textColor, boolean isCircle) {
		Bitmap pictureBitmap = null;
		try {
			if (TextUtils.isEmpty(text))
				return null;
			pictureBitmap = Bitmap.createBitmap(BITMAP_WIDTH,
					BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(pictureBitmap);

			long num = getAsciiNumber(text);
			String color = getColorBYText(text, num);

			// A colour string that Color.parseColor rejects falls back to the palette colour, so a
			// bad colour does not fail the whole bitmap.
			if (colorStr != null) {
				try {
					canvas.drawColor(Color.parseColor(colorStr));
				} catch (Exception e) {
					canvas.drawColor(Color.parseColor(color));
				}
			} else {
				canvas.drawColor(Color.parseColor(color));
			}

			LogUtil.d("PersonImageRuleUtility", "text:" + text + " color:"
					+ color);

			Paint paint = new Paint(Paint.DEV_KERN_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setAntiAlias(true);
			// A size of zero or less is replaced by the default of 60.
			paint.setTextSize(textSize <= 0 ? BITMAP_DEFAULT_TEXTSIZE : textSize);

			paint.setColor(Color.WHITE);

			if (textColor != null) {
				try {
					paint.setColor(Color.parseColor(textColor));
				} catch (Exception e) {
					paint.setColor(Color.WHITE);
				}
			} else {
				paint.setColor(Color.WHITE);
			}

			// 设置文字在画布上居中
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			// top is negative and bottom positive relative to the baseline, so this baseline
			// centres the whole glyph box on the middle row, 80.
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			float textBaseY = BITMAP_WIDTH / 2 + fontHeight / 2
					- fontMetrics.bottom;
			canvas.drawText(getTwoCharStr(text), BITMAP_WIDTH / 2, textBaseY,
					paint);

			int flag = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
					| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG;

			canvas.save(flag);
			canvas.restore();

			// Paints an opaque circle, then draws the square image with SRC_IN, so only pixels
			// inside the circle survive and the corners stay transparent. The square bitmap is
			// recycled and must not be used after this.
			if (isCircle) {
				Bitmap circleBitmap = Bitmap.createBitmap(BITMAP_WIDTH,
						BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
				Canvas circleCanvas = new Canvas(circleBitmap);
				Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				circleCanvas.drawCircle(BITMAP_WIDTH / 2f, BITMAP_HEIGHT / 2f,
						BITMAP_WIDTH / 2f, circlePaint);
				circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				circleCanvas.drawBitmap(pictureBitmap, 0, 0, circlePaint);
				pictureBitmap.recycle();
				pictureBitmap = circleBitmap;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return pictureBitmap;
	}

	/*通过名字来计算获取颜色
	 * */
	private static String getColorBYText(String realName, long num)
			throws Exception {
		String color = "";

		// num is -1 when hashing fails, and -1 % 30 is -1 in Java, so the negative check gives
		// such text the first colour.
		int index = (int) (num % colors.length);

		// 符号等
		if (index < 0)
			index = 0;
		else if (index >= colors.length)
			index = colors.length - 1;

		color = colors[index];
		return color;
	}

	/**
	 * 由文字的MD5后8位生成数字，失败时返回-1
	 */
	public static long getAsciiNumber(String text) {
		// Keeps the last eight characters of the hash, then turns them into a decimal string in
		// which digits stay and other characters become their character codes, for example 3a
		// becomes 397. Six or more non-digits give at least 20 digits, which no long can hold, so
		// valueOf throws and -1 is returned, as it also is for empty text.
		long num = -1;
		if (!TextUtils.isEmpty(text)) {
			try {
				String md5_Str32 = Md5.encodeByMd5(text);
				if (!TextUtils.isEmpty(md5_Str32)) {

					if (md5_Str32.length() > 8) {
						String suffix = md5_Str32.substring(
								md5_Str32.length() - 8, md5_Str32.length());
						md5_Str32 = suffix;
					}

					String numStr = parseAscii(md5_Str32);
					num = Long.valueOf(numStr);
				}
			} catch (Exception e) {
			}
		}

		return num;
	}

	/**
	 * 获取后面两个字符或者前面两个字符，根据是否有汉字来
	 * 
	 * @param text
	 * @return
	 */
	private static String getTwoCharStr(String text) {
		// Text containing any CJK ideograph keeps its last two characters, and other text keeps
		// its first two, for example abcde gives ab. Text of two characters or fewer comes back
		// unchanged.
		if (!TextUtils.isEmpty(text)) {
			if (isHasChinese(text)) {
				if (text.length() > 2)
					text = text.substring(text.length() - 2, text.length());
			} else {
				if (text.length() > 2)
					text = text.substring(0, 2);
			}
		}
		return text;
	}

	private static boolean isHasChinese(String text) {

		boolean isHasChinese = false;

		if (!TextUtils.isEmpty(text)) {
			// The range covers the common CJK unified ideographs, and a single match anywhere in
			// the text is enough.
			Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
			Matcher m = pattern.matcher(text);
			if (m.find()) {
				isHasChinese = true;
			}
		}

		return isHasChinese;

	}

	/**生成ascii码方法
	 * */
	private static String parseAscii(String str) throws Exception {
		// The output length varies, since a digit adds one character and every other character
		// adds its full decimal code. That length decides whether getAsciiNumber can parse the
		// result.
		StringBuilder sb = new StringBuilder();
		char[] ch = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			if (Character.isDigit(ch[i])) {
				sb.append(ch[i]);
			} else {
				char c = ch[i];
				int ascii = (int) c;
				sb.append(ascii);
			}
		}
		return sb.toString();
	}

	/** 本地获取人员头像
	 * */
	private static Bitmap getLocalBitmap(String realName) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(realName)) {
			try {
				// Returns null when the name is empty, when no file exists at this path, or when
				// the file cannot be decoded.
				String pathPicture = FileUtils.getImagesPersonNamePath()
						+ File.separator + realName;
				FileInputStream fis = new FileInputStream(pathPicture);
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
			}
		}
		return bitmap;

	}

}
