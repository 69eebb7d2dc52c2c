package com.zalmevel.teams.custom.customtextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of HTML shown in a text view with Glide. Each image starts empty and, once
 * loaded, is scaled to fit the maximum size (or the view's width when matchParentWidth) and the
 * text is laid out again.
 */
public class GlideImageGetter implements Html.ImageGetter {

	private final Context mContext;
	private final RequestManager mGlide;
	private final TextView mTextView;
	private final boolean mMatchParentWidth;
	private final int mMaxWidth;
	private final int mMaxHeight;

	public GlideImageGetter(Context context, RequestManager glide, TextView textView,
			boolean matchParentWidth, int maxWidth, int maxHeight) {
		mContext = context;
		mGlide = glide;
		mTextView = textView;
		mMatchParentWidth = matchParentWidth;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}

	/** A drawable whose picture arrives later. */
	private static class UrlDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		final UrlDrawable urlDrawable = new UrlDrawable();
		urlDrawable.setBounds(0, 0, 0, 0);
		mGlide.asBitmap().load(source).into(new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
				int width = resource.getWidth();
				int height = resource.getHeight();
				int maxWidth = mMatchParentWidth && mTextView.getWidth() > 0 ? mTextView.getWidth() : mMaxWidth;
				float scale = 1f;
				if (maxWidth > 0 && width > maxWidth) {
					scale = (float) maxWidth / width;
				}
				if (!mMatchParentWidth && mMaxHeight > 0 && height * scale > mMaxHeight) {
					scale = (float) mMaxHeight / height;
				}
				int w = Math.max(1, (int) (width * scale));
				int h = Math.max(1, (int) (height * scale));
				BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), resource);
				drawable.setBounds(0, 0, w, h);
				urlDrawable.drawable = drawable;
				urlDrawable.setBounds(0, 0, w, h);
				mTextView.setText(mTextView.getText());
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {
			}
		});
		return urlDrawable;
	}
}
