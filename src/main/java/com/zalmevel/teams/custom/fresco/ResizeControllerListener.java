/*
 * Sizes a drawee view's layout to the loaded image and keeps a URL cache table in step with load
 * results. On success it starts any animation, picks a width through dip2px bounded by a 40 dp
 * floor and the given default, and derives the height from the aspect ratio. When useCache is
 * false it then records the URI. On failure with useCache true it deletes that URI's entry. Both
 * database calls run on AsyncTask's background executor.
 */
package com.zalmevel.teams.custom.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.ImageUrlCacheDao;

class ResizeControllerListener extends BaseControllerListener<ImageInfo> {

	private SimpleDraweeView frescoView;
	private Context mContext;
	private ImageUrlCacheDao mDao;
	private Uri uri;
	private boolean useCache;
	private int defaultWidth;
	private int minWidth;

	ResizeControllerListener(SimpleDraweeView frescoView, String url,
			boolean useCache, int defaultWidth) {
		this.frescoView = frescoView;
		this.mContext = frescoView.getContext();
		this.mDao = ImageUrlCacheDao.getInstance(mContext);
		this.uri = Uri.parse(url);
		this.useCache = useCache;
		this.defaultWidth = defaultWidth;
		minWidth = Utility.dip2px(mContext, 40);
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				if (useCache) {
					mDao.deleteImageUrlCache(uri);
				}
			}
		});
	}

	@Override
	public void onFinalImageSet(String id, ImageInfo imageInfo,
			Animatable anim) {
		if (imageInfo == null || frescoView == null)
			return;
		if (anim != null) {
			anim.start();
		}
		ViewGroup.LayoutParams lp = frescoView.getLayoutParams();
		int width = Utility.dip2px(mContext, imageInfo.getWidth());
		// At density 2 with defaultWidth 600, a 200-wide image gives 400, a 10-wide one gives 20,
		// which is raised to the 80 floor, and a 400-wide one gives 800, which is capped at 600.
		if (width < defaultWidth) {
			lp.width = Math.max(width, minWidth);
		} else {
			lp.width = defaultWidth;
		}
		// The height keeps the source aspect ratio in integer math, multiplying before dividing,
		// so a 300x150 image at width 600 gets 300.
		lp.height = imageInfo.getHeight() * lp.width / imageInfo.getWidth();
		frescoView.setLayoutParams(lp);
		if (!useCache) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					mDao.insertOrUpdateCache(uri);
				}
			});
		}
	}
}
