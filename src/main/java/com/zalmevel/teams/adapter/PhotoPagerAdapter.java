/*
 * Supplies ViewPager pages that show photo attachments, reusing page views that the pager has
 * released. instantiateItem works out a full URI and an optional low-resolution URI for each
 * attachment. It then looks up that URL in the image-URL cache table and loads the result into a
 * Fresco zoom view. When original-image viewing is on and a local long-picture file exists, that
 * file is shown in a large-image view instead. Load success and failure update the cache table on
 * a background thread, and taps and presses go to the listener given to setMyPhotoViewAttacher.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordedor.view.progress.CircleProgress;
import com.lordedor.view.progress.enums.CircleStyle;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.OnPhotoTapListener;
import com.zalmevel.teams.custom.fresco.OnViewTapListener;
import com.zalmevel.teams.custom.fresco.PhotoDraweeView;
import com.zalmevel.teams.custom.intensifyImage.IntensifyImage;
import com.zalmevel.teams.custom.intensifyImage.IntensifyImageView;
import com.zalmevel.teams.db.ImageUrlCacheDao;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.ImageUrlCache;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class PhotoPagerAdapter extends PagerAdapter {

	/**
	 * 缓存的view，用来循环使用
	 */
	private LinkedList<View> mViewCache = null;

	private Context mContext;

	/**
	 * Attachments backing the pages: the page count is its size, each page reads its entry by
	 * position, and the whole list is handed to the long-click callback.
	 */
	private ArrayList<Attachment> sDrawables;

	private OnMyPhotoTapListener mOnMyPhotoTapListener;

	private int mChildCount = 0;

	/**
	 * Selects the URL scheme: a local file or the no-auth origin/small URLs for IM, the photo URLs
	 * otherwise; it also makes every file name count as supported.
	 */
	private boolean isIM;
	/**
	 * Enables the long-picture branch and the download-original button.
	 */
	private boolean isShowWatchOrginImg;

	/**
	 * When set, the main URL in the non-IM branch is replaced by the id-based photo URL with
	 * imgFormat=image.
	 */
	private boolean isShowWorkflowImage;
	/**
	 * When set, the main URI becomes a local file built from getBigUrl, or null if that is empty.
	 */
	private boolean isShowAttendanceImage;
	
	
	/**当前View**/
	private View currentView;
	/**当前position**/
	private int currentPosition = -1;
    /**旋转角度**/
    private int rotateShow = 0;

	public PhotoPagerAdapter(ArrayList<Attachment> sDrawables, Context mContext, boolean isIM,
			boolean isShowWatchOrginImg) {
		super();
		this.sDrawables = sDrawables;
		this.mContext = mContext;
		mViewCache = new LinkedList<View>();
		this.isIM = isIM;
		this.isShowWatchOrginImg = isShowWatchOrginImg;
	}

	public interface OnMyPhotoTapListener {
		void onMyPhotoTap(int position, View view, float x, float y, boolean isPager);

		/**
		 * 照片长按监听
		 * */
		void onPhotoLongClick(int position, ArrayList<Attachment> sDrawables);

		/**
		 * 查看原图点击监听
		 * */
		void onWatchOrginImage(Attachment attachment, String url);

		/**
		 * 查看原图长按监听
		 * 
		 * */
		void onWatchOrginImageLongClick(String path);
	}

	public void setMyPhotoViewAttacher(OnMyPhotoTapListener mOnMyPhotoTapListener) {
		this.mOnMyPhotoTapListener = mOnMyPhotoTapListener;
	}

	public void setShowWorkflowImage(boolean isShowWorkflowImage) {
		this.isShowWorkflowImage = isShowWorkflowImage;
	}

	public void setShowAttendanceImage(boolean isShowAttendanceImage) {
		this.isShowAttendanceImage = isShowAttendanceImage;
	}


	public class ViewHolder {
		public PhotoDraweeView photoView;
		private RelativeLayout root_layout;
		private ProgressBar spinner;
		private IntensifyImageView mIntensifyImageView;
		private LinearLayout mDownLoadLinearlayout;
		private TextView mDownloadTextView;

	}

	@Override
	public int getCount() {
		return sDrawables.size();
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    super.setPrimaryItem(container, position, object);
	    // The pager passes the object returned by instantiateItem, which is the page view itself,
	    // so this cast holds.
	    currentView = (View) object;
	}
	
	public View getCurrentView(){
		return currentView;
	}

	public void setCurrentPosition(int position){
		// Only a page instantiated after this call at the same position gets rotateShow. Pages
		// already built keep their angle until notifyDataSetChanged rebuilds them through
		// getItemPosition.
		currentPosition = position;
	}
	
	/**设置旋转角度**/
	public void setRotateShow(int rotateShow){
		this.rotateShow = rotateShow;
	}


	@Override
	public View instantiateItem(ViewGroup container, int position) {
		ViewHolder viewHolder;
		View mItemView;
		// Inflates only when no released view is waiting; otherwise takes the oldest cached view
		// and recovers its holder from the tag. The view is inflated without a parent, so its
		// layout params come from addView below.
		if (mViewCache.size() == 0) {
			mItemView = LayoutInflater.from(mContext).inflate(R.layout.item_pager_photo, null);
			viewHolder = new ViewHolder();
			viewHolder.photoView = (PhotoDraweeView) mItemView.findViewById(R.id.image);
			viewHolder.root_layout = (RelativeLayout) mItemView.findViewById(R.id.root_layout);
			viewHolder.spinner = (ProgressBar) mItemView.findViewById(R.id.loading);
			viewHolder.mIntensifyImageView = (IntensifyImageView) mItemView.findViewById(R.id.intensify_image);
			viewHolder.mDownLoadLinearlayout = (LinearLayout) mItemView.findViewById(R.id.download_linearlayout);
			viewHolder.mDownloadTextView = (TextView) mItemView.findViewById(R.id.download_textview);

			mItemView.setTag(viewHolder);
		} else {
			mItemView = mViewCache.removeFirst();
			viewHolder = (ViewHolder) mItemView.getTag();
		}
		// Resets state that a recycled view may carry: the download button stays disabled until
		// onFinalImageSet, and the text and spinner are shown again.
		viewHolder.mDownLoadLinearlayout.setEnabled(false);
		viewHolder.mDownloadTextView.setVisibility(View.VISIBLE);
		viewHolder.spinner.setVisibility(View.VISIBLE);
		final ViewHolder finalViewHolder = viewHolder;
		final Attachment attachment = sDrawables.get(position);
		String url;
		String url1;
		// For IM, an existing local file serves as both the full and the low-res image; otherwise
		// both come from the server by attachment id.
		if (isIM) {
			boolean isExist = false;
			if (!TextUtils.isEmpty(attachment.getLocapath()))
				isExist = new File(attachment.getLocapath()).exists();
			if (isExist) {
				url = "file:///" + attachment.getLocapath();
				url1 = "file:///" + attachment.getLocapath();
			} else {
				url = APIConst.getNoAuthOriginUrl(attachment.getId());
				url1 = APIConst.getNoAuthSmallUrl(attachment.getId());
			}
			LogUtil.v(PhotoPagerAdapter.class.getSimpleName(), "IMUrl--" + url);
			LogUtil.v(PhotoPagerAdapter.class.getSimpleName(), "IMSmallUrl--" + url1);
		} else {
			// Non-IM sources are tried in order: imageUrl, then bigUrl, then the id.
			if (!TextUtils.isEmpty(attachment.getImageUrl())) {
				url = APIConst.getPhotoUrl(mContext, attachment.getImageUrl());
				LogUtil.v(PhotoPagerAdapter.class.getSimpleName(), "ImageUrl--" + url);
			} else if (!TextUtils.isEmpty(attachment.getBigUrl())) {
				url = APIConst.getPhotoUrl(mContext, attachment.getBigUrl());
				LogUtil.v(PhotoPagerAdapter.class.getSimpleName(), "BigUrl--" + url);
			} else {
				url = APIConst.getPhotoUrl(mContext, attachment.getId());
				LogUtil.v(PhotoPagerAdapter.class.getSimpleName(), "IdUrl--" + url);
			}

			if (isShowWorkflowImage) {
				url = APIConst.getPhotoUrl(mContext, attachment.getId()) + "&imgFormat=image";
			}

			// With no small URL, url1 is null and no low-resolution request is added below.
			if (!TextUtils.isEmpty(attachment.getSmallUrl())) {
				url1 = APIConst.getPhotoUrl(mContext, attachment.getSmallUrl());
			} else
				url1 = null;
			LogUtil.v(PhotoPagerAdapter.class.getSimpleName(), "IdUrl--" + url);
		}
		container.addView(mItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Uri url1Temp = null;
		if (!TextUtils.isEmpty(url1))
			url1Temp = Uri.parse(url1);

		Uri urlTemp = null;
		// In attendance mode the computed url is ignored for loading; a null URI here later hides
		// the download button.
		if (isShowAttendanceImage) {
			urlTemp = TextUtils.isEmpty(attachment.getBigUrl()) ? null : Uri.fromFile(new File(attachment.getBigUrl()));
		} else {
			urlTemp = Uri.parse(url);
		}
		final Uri finalUri = urlTemp;
		
		viewHolder.photoView.getHierarchy().setProgressBarImage(
                new CircleProgress.Builder()
                		.setTextColor(Color.WHITE)
                        .setStyle(CircleStyle.FAN)
                        .build());
		
		ImageUrlCacheDao cacheDao = ImageUrlCacheDao.getInstance(mContext);
		final ImageUrlCacheDao finalDao = cacheDao;
		// The cache is keyed by the computed url string. A hit replaces finalUri for loading and
		// downloading, and useCache decides later whether failure deletes an entry or success
		// inserts one.
		final ImageUrlCache imageUrlCache = finalDao.loadImageUrlCache(url);
		final boolean useCache = imageUrlCache == null ? false : true;
		final Uri uri = useCache ? imageUrlCache.getUri() : finalUri;
		
		// Rotation applies only to the page marked by setCurrentPosition; every other page loads
		// at 0.
		final int rotateTemp = currentPosition == position ? rotateShow : 0;

				
		PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
		if (url1Temp != null)
			draweeControllerBuilder.setLowResImageRequest(ImageRequest.fromUri(url1Temp));

		// With a name, non-IM pages are supported only for jpg, png or jpeg endings, compared in
		// lower case. For example, "Scan.PNG" passes and "doc.bmp" skips the long-picture branch;
		// an empty name stays supported.
		boolean support = true;
		if (!TextUtils.isEmpty(attachment.getName())) {
			String fileTail = attachment.getName().toLowerCase();
			support = isIM ? true : (fileTail.endsWith("jpg") || fileTail.endsWith("png") || fileTail.endsWith("jpeg"));
		}

		viewHolder.mIntensifyImageView.setVisibility(View.GONE);
		viewHolder.photoView.setVisibility(View.VISIBLE);
		// A local GIF is treated as absent, so Fresco shows it animated and its download button
		// stays hidden.
		if (isShowWatchOrginImg && support) {
			String imgUrl = FileUtils.getLongPicturePath(attachment.getId());
			boolean isExist = false;
			boolean isGif = false;
			if (!TextUtils.isEmpty(imgUrl)) {
				viewHolder.mDownloadTextView.setText(mContext.getResources().getString(R.string.download_orgin_image));
				File originUrl = new File(imgUrl);
				isExist = originUrl.exists();
				isGif = Utility.isGif(originUrl);
				if (isGif) {
					viewHolder.mDownLoadLinearlayout.setVisibility(View.GONE);
					isExist = false;
				}
			}

			if (isExist)// 本地存在长图图片
			{
				// 这三行代码必须位于try catch代码的前面，防止出现异常情况下没有设置
				viewHolder.spinner.setVisibility(View.GONE);
				viewHolder.mDownLoadLinearlayout.setVisibility(View.GONE);
				viewHolder.mIntensifyImageView.setVisibility(View.VISIBLE);

				viewHolder.photoView.setVisibility(View.GONE);
				try {
					// The Fresco request below is still issued in this branch, so falling back to
					// photoView on an exception still has an image to show.
					viewHolder.mIntensifyImageView.setOnExceptionCallBack(new IntensifyImage.OnExceptionCallBack() {

						@Override
						public void onExceptionCallBack() {
							// 由于某些异常情况下导致图片无法生成需重新加载小图
							viewHolder.mIntensifyImageView.setVisibility(View.GONE);

							viewHolder.photoView.setVisibility(View.VISIBLE);
							viewHolder.mDownloadTextView.setVisibility(View.GONE);
						}
					});
					viewHolder.mIntensifyImageView.setImage(new File(imgUrl));
					viewHolder.mIntensifyImageView.setRotation(rotateTemp); 
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// No usable local file: the original can still be downloaded unless it is a GIF.
				if (!isGif) {
					viewHolder.mDownLoadLinearlayout.setVisibility(View.VISIBLE);
				}
				viewHolder.mIntensifyImageView.setVisibility(View.GONE);
				viewHolder.photoView.setVisibility(View.VISIBLE);
			}
		}

		// Passing the old controller lets Fresco reuse the one left on a recycled view.
		draweeControllerBuilder.setImageRequest(ImageRequest.fromUri(uri))
				.setAutoPlayAnimations(true).setOldController(viewHolder.photoView.getController());

		BaseControllerListener<ImageInfo> mControllerListener = new BaseControllerListener<ImageInfo>() {

			@Override
			public void onFailure(String id, Throwable throwable) {
				// A failed load from a cached URI drops that entry off the main thread, so the
				// next bind falls back to finalUri.
				AsyncTask.execute(new Runnable() {

					@Override
					public void run() {
						if (useCache)
							finalDao.deleteImageUrlCache(uri);
					}
				});
			}

			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
				super.onFinalImageSet(id, imageInfo, anim);
				// The download button becomes usable only once an image has been set, and a
				// successful load from a non-cached URI is recorded for later binds.
				finalViewHolder.spinner.setVisibility(View.GONE);
		        viewHolder.mDownLoadLinearlayout.setEnabled(true);
				// 加载成功则添加数据
				if (!useCache) {
					AsyncTask.execute(new Runnable() {

						@Override
						public void run() {
							finalDao.insertOrUpdateCache(uri);
						}
					});
				}

				if (imageInfo == null || finalViewHolder.photoView == null) {
					return;
				}
				// Animated images start playing and never offer the original download.
				if (anim != null) {
					anim.start();
					viewHolder.mDownLoadLinearlayout.setVisibility(View.GONE);
				}
				// Size and rotation can only be applied once the decoded dimensions are known.
				finalViewHolder.photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
				finalViewHolder.photoView.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
				finalViewHolder.photoView.rotate(rotateTemp);
			}
		};
		viewHolder.photoView.setController(draweeControllerBuilder.setControllerListener(mControllerListener).build());
		// Each tap hides the download button before reporting with isPager false.
		viewHolder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (mOnMyPhotoTapListener != null) {

					if (viewHolder != null && viewHolder.mDownLoadLinearlayout != null) {
						viewHolder.mDownLoadLinearlayout.setVisibility(View.GONE);
					}
					mOnMyPhotoTapListener.onMyPhotoTap(position, view, x, y, false);
				}
			}
		});

		viewHolder.mIntensifyImageView.setOnSingleTapListener(new IntensifyImage.OnSingleTapListener() {
			@Override
			public void onSingleTap(boolean hasTap) {
				if (mOnMyPhotoTapListener != null) {
					if (viewHolder != null && viewHolder.mDownLoadLinearlayout != null) {
						viewHolder.mDownLoadLinearlayout.setVisibility(View.GONE);
					}
					// The large-image view gives no tap coordinates, so 0, 0 is reported.
					mOnMyPhotoTapListener.onMyPhotoTap(position, viewHolder.mIntensifyImageView, 0, 0, false);
				}
			}
		});

		viewHolder.photoView.setOnViewTapListener(new OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				if (mOnMyPhotoTapListener != null) {

					if (viewHolder != null && viewHolder.mDownLoadLinearlayout != null){
						viewHolder.mDownLoadLinearlayout.setVisibility(View.GONE);
					}
						
					mOnMyPhotoTapListener.onMyPhotoTap(position, view, 0, 0, false);
				}
			}
		});

		viewHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (mOnMyPhotoTapListener != null)
					mOnMyPhotoTapListener.onPhotoLongClick(position, sDrawables);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		viewHolder.mIntensifyImageView.setOnLongPressListener(new IntensifyImage.OnLongPressListener() {
			@Override
			public void onLongPress(boolean isLongPress) {

				if (mOnMyPhotoTapListener != null) {
					// Reports the local long-picture path for the attachment, not the loaded URI.
					String imgUrl = FileUtils.getLongPicturePath(attachment.getId());
					mOnMyPhotoTapListener.onWatchOrginImageLongClick(imgUrl);
				}

			}
		});

		// With no URI there is nothing to download, so the button is hidden even if the branch
		// above showed it.
		if (uri == null) {
			viewHolder.mDownLoadLinearlayout.setVisibility(View.GONE);
		}

		viewHolder.mDownLoadLinearlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnMyPhotoTapListener != null && uri != null) {
					// Hands over the URI actually loaded, cached or computed, and switches the
					// label to its in-progress text.
					mOnMyPhotoTapListener.onWatchOrginImage(attachment, uri.toString());
					viewHolder.mDownloadTextView.setText(mContext.getResources().getString(R.string.download_orgin_image_ing));
				}
			}
		});

		return mItemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View mItemView = (View) object;
		container.removeView(mItemView);
		// The released view joins the end of the reuse queue; the next bind replaces its
		// controller and listeners.
		mViewCache.add(mItemView);

	}

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();

	}

	// 让Pager重新加载全部页面
	@Override
	public int getItemPosition(Object object) {
		// Because every notifyDataSetChanged destroys and rebuilds all live pages, it is how a new
		// rotation or data change reaches pages already shown.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity check is enough.
		return view == object;
	}

}
