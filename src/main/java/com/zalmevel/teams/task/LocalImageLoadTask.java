/*
 * Loads a bitmap from a local file path on a background thread and shows it in an ImageView, if
 * that view still exists when loading ends. The view is held only through a weak reference, so a
 * pending task does not keep it alive. doInBackground reads the image, and onPostExecute sets it
 * on the UI thread.
 */
package com.zalmevel.teams.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zalmevel.teams.util.ImageUtils;

import java.lang.ref.WeakReference;

public class LocalImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

	private static final String sTag = "LocalImageLoadTask";
	private final WeakReference<ImageView> imageViewReference;
	String ident;
	String imagePath;
	int w = 0, h = 0;
	/**
	 * The image path comes from the constructor, and the varargs passed to execute are ignored.
	 */
	public LocalImageLoadTask(String imagePath, ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.imagePath = imagePath;
	}

	public LocalImageLoadTask(String imagePath, ImageView imageView, int w, int h) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.w = w;
		this.h = h;
		this.imagePath = imagePath;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (this.w == 0 && this.h == 0) {

		}
		// If the view has already been collected, no file is read and null is returned.
		ImageView _imageView = imageViewReference.get();
		if (_imageView != null) {
			int rWidth = _imageView.getWidth(); // 取得imageview设置后的宽高
			int rHeight = _imageView.getHeight();
			if (w != 0 || h != 0) {
				rWidth = w;
				rHeight = h;
			}
			Bitmap bmp = ImageUtils.readImage(this.imagePath);

			return bmp;
		}

		return null;
	}

	@Override
	protected void onPostExecute(final Bitmap bitmap) {

		// A null bitmap leaves the view's current image unchanged.
		if (bitmap != null) {
			ImageView imageView;
			try {
				imageView = imageViewReference.get();
				if (imageView != null)
					imageView.setImageBitmap(bitmap);
				imageView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
