package com.zalmevel.teams.custom.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.List;

/**
 * Draws up to five member avatars as one round group avatar: one fills the circle; two to five
 * are smaller circles placed evenly around the centre, separated by a gap.
 */
public class JoinBitmaps {

	private static final int MAX = 5;

	/**
	 * @param type      layout kind (0: around the centre)
	 * @param dimension width (and height) of the area to draw in
	 * @param gapSize   gap between the small circles, as a fraction of their diameter
	 */
	public static void join(Context context, int type, Canvas canvas, int dimension, List<Bitmap> bitmaps,
			float gapSize) {
		if (bitmaps == null || bitmaps.isEmpty() || dimension <= 0) {
			return;
		}
		int count = Math.min(MAX, bitmaps.size());
		float center = dimension / 2f;
		if (count == 1) {
			drawCircle(canvas, bitmaps.get(0), center, center, center);
			return;
		}
		// small circles of radius r whose centres lie on a circle of radius R around the centre
		double angle = Math.PI / count;
		float r = (float) (center * Math.sin(angle) / (1 + Math.sin(angle)));
		float distance = center - r;
		float drawRadius = r * (1 - gapSize / 2);
		for (int i = 0; i < count; i++) {
			double a = -Math.PI / 2 + 2 * Math.PI * i / count;
			float cx = center + (float) (distance * Math.cos(a));
			float cy = center + (float) (distance * Math.sin(a));
			drawCircle(canvas, bitmaps.get(i), cx, cy, drawRadius);
		}
	}

	private static void drawCircle(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
		if (bitmap == null || bitmap.isRecycled() || radius <= 0) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
