package com.zalmevel.teams.common;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads an image through Fresco's pipeline and hands a copy of the bitmap to a callback on the
 * main thread.
 */
public class FrescoLoadUtil {

	private static FrescoLoadUtil sInstance;

	public interface FrescoBitmapCallback<T> {
		void onSuccess(Uri uri, T result);

		void onFailure(Uri uri, Throwable throwable);

		void onCancel(Uri uri);
	}

	public static synchronized FrescoLoadUtil getInstance() {
		if (sInstance == null) {
			sInstance = new FrescoLoadUtil();
		}
		return sInstance;
	}

	public void loadImageBitmap(String url, final FrescoBitmapCallback<Bitmap> callback) {
		final Uri uri = Uri.parse(url == null ? "" : url);
		if (url == null || url.length() == 0) {
			callback.onFailure(uri, new IllegalArgumentException("empty url"));
			return;
		}
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
		DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
				.fetchDecodedImage(request, null);
		dataSource.subscribe(new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				if (bitmap == null || bitmap.isRecycled()) {
					callback.onFailure(uri, new IllegalStateException("no bitmap"));
					return;
				}
				callback.onSuccess(uri, bitmap.copy(bitmap.getConfig() == null
						? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false));
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				callback.onFailure(uri, dataSource.getFailureCause());
			}

			@Override
			public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
				callback.onCancel(uri);
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}
}
