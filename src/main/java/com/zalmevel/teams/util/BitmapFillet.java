package com.zalmevel.teams.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A copy of a bitmap with rounded corners, inset by a margin.
 */
public class BitmapFillet {

	/** @param roundPx corner radius in pixels; @param margin inset of the image on each side */
	public static Bitmap fillet(Bitmap bitmap, int roundPx, int margin) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int m = Math.max(0, Math.min(margin, Math.min(width, height) / 4));
		RectF rectF = new RectF(m, m, width - m, height - m);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff000000);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), rectF, paint);
		return output;
	}
}
