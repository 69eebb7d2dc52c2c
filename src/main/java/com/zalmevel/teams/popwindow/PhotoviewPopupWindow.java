/*
 * Shows a list of image attachments full screen in a popup that grows out of the tapped thumbnail
 * and shrinks back into it when closed. A caller runs zoomImageFromThumb, which fills a swipeable
 * pager, measures the thumbnail against the root view and animates the pager's position and scale.
 * Tapping a photo, dragging it away or calling dismiss all go through the adapter tap callback,
 * which runs the reverse animation or a fade and only then closes the window through the
 * superclass. The fields startBounds, startScale and startScaleFinal are written on opening and
 * worked out again before closing, so the close animation aims at where the thumbnail is at that
 * moment. A file manager callback refreshes the pager when a download finishes, and long presses
 * open save, print, forward and edit menus.
 */
package com.zalmevel.teams.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.view.stickygridheaders.StickyGridHeadersGridView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hellocharts.view.hack.HackyViewPager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.DoodleActivity;
import com.zalmevel.teams.adapter.PhotoPagerAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.DragFrameLayout;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhotoviewPopupWindow extends PopupWindow {

    /**
     * Drag container inside the layout. It is looked up and linked to this window in
     * zoomImageFromThumb, and its drag progress drives the backdrop dimming.
     */
    private DragFrameLayout dragFrameLayout;
    
    private RelativeLayout popwin_layout;
    
    /**
     * Window background kept as a field so the drag listener can change its alpha in place and set
     * it back on the window.
     */
    private ColorDrawable dw;
    private TextView tv_position;
    /**
     * Page index now shown. It is updated while the pager scrolls and read by the rotate buttons,
     * the page counter, dismiss and dismissWithDrag.
     */
    private int currentPhotoPosition;
    private ImageView iv_left_rotate, iv_right_rotate;
    
    
    /**
     * Optional listener from the caller. When set, photo long presses go to it instead of the
     * built-in menu.
     */
    PhotoPagerAdapter.OnMyPhotoTapListener onMyPhotoTapListenerParent = null;
    
    private Activity mContext;
    
    // Hold a reference to the current animator,
    // so that it can be canceled mid-way.
    private Animator mCurrentAnimator;
    
    // Zoom animation duration, in milliseconds.
    private int mShortAnimationDuration = 300;
    
    /**
     * Thumbnail rectangle in root-view coordinates, widened or heightened to the root view's
     * aspect ratio. The open and close animations both read it.
     */
    private Rect startBounds;
    
    /**
     * Page index the window was opened on. getScaleFinalBounds compares against it to decide
     * whether a return-to-thumbnail animation is possible.
     */
    private int photoPosition;
    
    private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    
    /**
     * Anchor for showAtLocation. When it is a plain GridView, its children supply thumbnails for
     * pages other than the opening one.
     */
    private View targetView;
    
    private View clickView;
    
    /**
     * Display height in pixels, read once in init. It is the base for the height extension in
     * showAtLocation.
     */
    private int mHeight;
    
    private int mWidth;
    
    /**
     * Ratio of thumbnail size to root size along the limiting axis. The open animation grows
     * scaleX and scaleY from this value to 1.
     */
    private float startScale;
    
    /**
     * Copy of startScale taken after each calculation. The close animation shrinks the pager back
     * to this value.
     */
    private float startScaleFinal;
    
    /**
     * Root container. Its visible rectangle gives the end bounds, and its global offset becomes
     * the origin for the pager's x and y.
     */
    private View bootView;
    
    private Bitmap mBitmap = null;
    
    private Bitmap overlay = null;
    
    private HackyViewPager viewPager;
    
    private PhotoPagerAdapter mPhotoPagerAdapter ;
    
    /**
     * When true, the adapter shows IM images and long-press actions use the no-auth original URL.
     */
    private boolean isIM = false;
    
    private boolean showMoreImgs = false;
    
    /**
     * Read only when the adapter is created in zoomImageFromThumb, so set it before that call. It
     * also gives workflow URLs top priority in the long-press menu.
     */
    private boolean isShowWorkflowImage = false;
    
    private ImageView img_more;
    
    private FileManage mFileManage;
    
    private boolean isShowAttendanceImage;
    
    /**
     * Rotation in degrees per page index. It is reset to 0 for every page on each open, and the
     * rotate buttons read and write it.
     */
    private SparseIntArray rotateData = new SparseIntArray();
   
    /**
     * 当前角度，仅供临时计算
     * */
    private int currentRotate = 0;
    
    /**
     * Redraws the pager when the file manager reports a finished download with a non-empty path.
     * Before the first open the adapter is null, so the report is ignored.
     */
    private BaseFileManegeCallback fileManegeCallback = new BaseFileManegeCallback() {
        
        @Override
        public void onDownloadSuccess(String guid, String path) {
            super.onDownloadSuccess(guid, path);
            if (!TextUtils.isEmpty(path) && mPhotoPagerAdapter != null) {
                mPhotoPagerAdapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * All three constructors set their fields first and then call init, which needs mContext.
     */
    public PhotoviewPopupWindow(Activity context) {
        mContext = context;
        init();
    }
    public PhotoviewPopupWindow(Activity context, PhotoPagerAdapter.OnMyPhotoTapListener listener) {
        mContext = context;
        
        onMyPhotoTapListenerParent = listener;
        init();
    }
    
    public PhotoviewPopupWindow(Activity context, PhotoPagerAdapter.OnMyPhotoTapListener listener, boolean isShowMoreImgs) {
    	mContext = context;
    	onMyPhotoTapListenerParent = listener;
    	showMoreImgs = isShowMoreImgs;
    	init();
    }
    
    /**
     * Starts a decode of the image at uri through the image pipeline. The bitmap handed to the
     * subscriber is only logged and not kept, and CallerThreadExecutor runs the callbacks on
     * whatever thread delivers the result. The long-press save path calls this when the image is
     * not yet downloaded.
     */
    public static void getBitmapFromCache(Uri uri, Context context) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                LogUtil.v("demo_dev", "sfasdf");
            }
             
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // No cleanup required here
            }
        }, CallerThreadExecutor.getInstance());
    }
    
    /**
     * Sizes the window to the full display, inflates the layout, sets a transparent background and
     * wires the buttons. It must run before zoomImageFromThumb, which uses the views and
     * mFileManage set up here.
     */
    public void init() {
        mFileManage = FileManage.getInstance(mContext);
        mFileManage.regFileManageListener(fileManegeCallback);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        
        // Lets the window extend past the screen bounds, so the height added over the system bars
        // in showAtLocation is not clipped.
        setClippingEnabled(false);
        setWidth(mWidth);
        setHeight(mHeight);
        
        popwin_layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.pw_photoview, null);
        popwin_layout.setFitsSystemWindows(true);
        
        tv_position = (TextView) popwin_layout.findViewById(R.id.tv_position);
        img_more = (ImageView) popwin_layout.findViewById(R.id.img_more);
        iv_left_rotate = (ImageView) popwin_layout.findViewById(R.id.iv_left_rotate);
        iv_right_rotate = (ImageView) popwin_layout.findViewById(R.id.iv_right_rotate);
        
        dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        setContentView(popwin_layout);
        
        img_more.setVisibility(View.GONE);
        bindEvent();
        // Runs after setContentView. It only acts on API 21 to 23 when a navigation bar exists.
        setFullScreen();
    }
    
    
    /**
     * Opens the contact picker with mCurrentFile attached as the file to forward. Callers set
     * mCurrentFile just before the call, and it goes into the intent as is, even when null.
     */
    private void forwardSelectUser() {
		Activity context = PhotoviewPopupWindow.this.mContext;
		String themeName = context.getResources().getString(
				R.string.title_activity_select_contacts);
		Intent selectIntent = OpenIntentUtilty
				.getWechatSelectUserIntent(
						context,
						themeName,
						null,
						null,
						new ArrayList<>(),
						1, true);
		selectIntent.putExtra("EXTRA_IS_FROM_FORWARD", true);
		selectIntent.putExtra("EXTRA_IS_FORWARD_File",
				PhotoviewPopupWindow.this.mCurrentFile);
		PhotoviewPopupWindow.this.mContext.startActivity(selectIntent);
	}
    
    /**
     * Opens DoodleActivity with the same forward extras carrying mCurrentFile. It does nothing
     * when mCurrentFile is null.
     */
    private void gotoEditImage() {
		if (mCurrentFile != null) {
			Intent intent = new Intent();
			intent.setClass(mContext,
					DoodleActivity.class);
			intent.putExtra("EXTRA_IS_FROM_FORWARD", true);
			intent.putExtra("EXTRA_IS_FORWARD_File",
					mCurrentFile);
			mContext.startActivity(intent);
		}
	}

    /**
     * Looks up the encoded-image entry for uri in the pipeline's main disk cache and returns its
     * backing file, or null when the image is not cached there. The cast assumes the main file
     * cache returns file-based resources.
     */
    public File getFileByResource(Uri uri) {
        
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        // The key comes from the default factory and a plain request for the same uri, so it
        // matches the key the pipeline used when it stored the image.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();
        BinaryResource resource = imagePipelineFactory.getMainFileCache().getResource(cacheKey);
        if (null != resource) {
            FileBinaryResource binaryResource = (FileBinaryResource) resource;
            File file = binaryResource.getFile();
            return file;
        }
        return null;
    }
    
    /**
     * The rotate handlers call mPhotoPagerAdapter, which exists only after zoomImageFromThumb has
     * run.
     */
    private void bindEvent() {
        iv_left_rotate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                /**
                 * 当前图片顺时针旋转了currentRotate
                 * */
                mPhotoPagerAdapter.setCurrentPosition(currentPhotoPosition);
                currentRotate = rotateData.get(currentPhotoPosition);
                // A left turn subtracts 90 and wraps at or below zero. From 0 it gives -90, stored
                // as 270; from 90 it gives 0, which the test lifts to 360. Results therefore lie
                // between 90 and 360.
                currentRotate = currentRotate - 90;
                if(currentRotate <=0){
                    currentRotate = currentRotate + 360;
                }
                // The angle is stored per page, so swiping away and back keeps each page's angle.
                // The adapter is given the page and angle, then redrawn.
                rotateData.put(currentPhotoPosition, currentRotate);
                mPhotoPagerAdapter.setRotateShow(currentRotate);
                mPhotoPagerAdapter.notifyDataSetChanged();
            }
        });
        iv_right_rotate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mPhotoPagerAdapter.setCurrentPosition(currentPhotoPosition);
                currentRotate = rotateData.get(currentPhotoPosition);
                // A right turn adds 90 and wraps at 360: 270 becomes 0, and 360 (left by a left
                // turn) becomes 90.
                currentRotate = currentRotate + 90;
                if(currentRotate >= 360){
                    currentRotate = currentRotate - 360;
                }
                rotateData.put(currentPhotoPosition,currentRotate);
                mPhotoPagerAdapter.setRotateShow(currentRotate);
                mPhotoPagerAdapter.notifyDataSetChanged();
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            
	            Bundle bundle = new Bundle();
			    // Posts a Bundle on the default EventBus under key EVENT_GTEMOREIMGS. Any
			    // subscriber to Bundle events receives it.
			    bundle.putString("EVENT_GTEMOREIMGS", "eteams");
			    EventBus.getDefault().post(bundle);
			}
		});
    }
    
    public void setShowWorkflowImage(boolean isShowWorkflowImage) {
        this.isShowWorkflowImage = isShowWorkflowImage;
    }
    
    /**
     * Like setShowWorkflowImage, this only reaches the adapter if called before
     * zoomImageFromThumb.
     */
    public void setShowAttendanceImage(boolean isShowAttendanceImage) {
        this.isShowAttendanceImage = isShowAttendanceImage;
    }
    
    public void zoomImageFromThumb(final View bootView, final View targetView, View clickView, int photoPosition, ArrayList<Attachment> attachments) {
        // Delegates with the flag false.
        zoomImageFromThumb(bootView, targetView, clickView, photoPosition, attachments, false);
    }
    
    public void zoomImageFromThumb(final View bootView, final View targetView, View clickView, int photoPosition, ArrayList<Attachment> attachments, boolean isSingle) {
        // The flag given here fills the isIM slot of the full method, and isSingle and
        // showControls are both passed as true.
        zoomImageFromThumb(bootView, targetView, clickView, photoPosition, attachments, isSingle, true,true);
    }
    
    /**
     * "Zooms" in from a thumbnail view by showing the photo pager and animating its bounds
     * from the thumbnail to the entire container area. More specifically:
     *
     * <ol>
     *   <li>Fill the pager with the attachments and select the clicked one.</li>
     *   <li>Calculate the starting and ending bounds for the expanded view.</li>
     *   <li>Animate each of four positioning/sizing properties (X, Y, SCALE_X, SCALE_Y)
     *       simultaneously, from the starting bounds to the ending bounds.</li>
     *   <li>Zoom back out by running the reverse animation on tap.</li>
     * </ol>
     */
    public void zoomImageFromThumb(final View bootView, final View targetView, View clickView, final int photoPosition, ArrayList<Attachment> attachments, final boolean isIM, final boolean isSingle,boolean showControls) {
        // The inputs are kept in fields because the close animation, long-press menus and revoke
        // handling read them later.
        this.photoPosition = photoPosition;
        this.targetView = targetView;
        this.clickView = clickView;
        this.attachments = attachments;
        this.bootView = bootView;
        this.isIM = isIM;
        currentPhotoPosition = this.photoPosition;
        // Removes and re-adds the download callback registered in init, so it is active again
        // after an earlier close has unregistered it.
        mFileManage.unRegFileManageListener(fileManegeCallback);
        mFileManage.regFileManageListener(fileManegeCallback);
        // Controls are hidden only when showControls is false. When it is true they keep their
        // current visibility, and a drag back to 0 shows them again.
        if(!showControls){
            tv_position.setVisibility(View.GONE);
            iv_left_rotate.setVisibility(View.GONE);
            iv_right_rotate.setVisibility(View.GONE);
        }
        
        // Every page starts unrotated on each open; an empty list leaves the map unchanged.
        for (int i=0;i<attachments.size();i++) {
            rotateData.put(i, 0);
        }
        
        // The counter is one-based: opening on index 2 of 5 shows "3/5".
        tv_position.setText(currentPhotoPosition + 1 + "/" + attachments.size());
        
        // A new adapter is built on each open, using the workflow and attendance flags as they
        // stand now and this window's tap listener.
        mPhotoPagerAdapter = new PhotoPagerAdapter(this.attachments, mContext, isIM, isSingle);
        mPhotoPagerAdapter.setShowWorkflowImage(isShowWorkflowImage);
        mPhotoPagerAdapter.setShowAttendanceImage(isShowAttendanceImage);
        mPhotoPagerAdapter.setMyPhotoViewAttacher(onMyPhotoTapListener);
        
        dragFrameLayout = (DragFrameLayout)popwin_layout.findViewById(R.id.drag_framelayout);
        dragFrameLayout.setPopupWindow(this);
        
        viewPager = (HackyViewPager) popwin_layout.findViewById(R.id.expanded_image);
        viewPager.setAdapter(mPhotoPagerAdapter);
        // The tapped page is selected before animating, so the zoom shows that photo.
        viewPager.setCurrentItem(photoPosition);
        
        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        if (mCurrentAnimator != null) {
            // Cancelling fires the old set's cancel listener. For an open zoom this clears the
            // field; for a running close animation it also dismisses the window.
            mCurrentAnimator.cancel();
        }
        
        // Calculate the starting and ending bounds for the zoomed-in image.
        // This step involves lots of math. Yay, math.
        startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        
        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        clickView.getGlobalVisibleRect(startBounds);
        bootView.getGlobalVisibleRect(finalBounds, globalOffset);
        // Shifting both rectangles by the root view's global offset puts them in root-view
        // coordinates, the same space as the pager's x and y.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        
        // Adjust star and end points to match view aspect ratio
        
        if (((float) finalBounds.width() / finalBounds.height()) > ((float) startBounds.width() / startBounds.height())) {
            // The root is relatively wider than the thumbnail, so height fixes the scale and the
            // start rectangle is widened equally on both sides.
            startScale = (float) startBounds.height() / finalBounds.height();
            
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // Example: root 1080x1920 and thumbnail 200x200 at top 500. The ratios are 0.5625 and
            // 1, so this branch runs: startScale is 200/1080 ≈ 0.185, startHeight ≈ 355.6 and
            // deltaHeight ≈ 77.8. Rect fields are int, so the compound steps truncate: top becomes
            // 422 and bottom 700 becomes 777.
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        
        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        
        AnimatorSet set = new AnimatorSet();
        // This 1 ms set moves the scale pivot to the top-left corner and restores full alpha,
        // since a previous close fade may have left this same pager at 0.1. With the pivot at 0,0,
        // the scaled pager's corner stays exactly on x and y.
        set.setDuration((long) 1);
        set.play(ObjectAnimator.ofFloat(viewPager, "pivotX", 0f))
        .with(ObjectAnimator.ofFloat(viewPager, "pivotY", 0f)).with(ObjectAnimator.ofFloat(viewPager, "alpha", 1f));
        set.start();
        
        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet animatorSet = new AnimatorSet();
        
        // The pager moves from the adjusted thumbnail rectangle to the root rectangle while its
        // scale goes from startScale to 1.
        ObjectAnimator XAnimator = ObjectAnimator.ofFloat(viewPager, "x", startBounds.left, finalBounds.left);
        ObjectAnimator YAnimator = ObjectAnimator.ofFloat(viewPager, "y", startBounds.top, finalBounds.top);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", startScale, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewPager, "scaleY", startScale, 1f);
        
        animatorSet.play(XAnimator).with(YAnimator).with(scaleXAnimator).with(scaleYAnimator);
        
        animatorSet.setDuration(mShortAnimationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // End and cancel both clear the animator reference and paint the pager black, so the
        // backdrop turns opaque only once the zoom stops.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                viewPager.setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
                viewPager.setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
            }
            
        });
        animatorSet.start();
        // Kept so a later open or close can cancel it mid-way.
        mCurrentAnimator = animatorSet;
        
        // The close animation shrinks to this value, unless getScaleFinalBounds works out a new
        // one first.
        startScaleFinal = startScale;
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            // 当滑动状态改变时调用
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            
            // 当当前页面被滑动时调用
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
                // arg0 is the leftmost page in view. Dragging is allowed only when it equals the
                // page recorded before this step; then the recorded page and counter catch up with
                // the pager.
                dragFrameLayout.setDragScale(currentPhotoPosition == arg0);
                
                currentPhotoPosition = viewPager.getCurrentItem();
                tv_position.setText(currentPhotoPosition + 1 + "/" + attachments.size());
            }
            
            // 当新的页面被选中时调用
            @Override
            public void onPageSelected(int arg0) {
                
            }
        });
        
        // Focusable and outside-touchable, so the window takes key and touch input. It is anchored
        // bottom-center to targetView and sized to the display, so it covers the screen.
        setOutsideTouchable(true);
        setFocusable(true);
        showAtLocation(targetView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        
        // A percent of 0 restores the controls and the black pager. Values in (0, 1] hide the
        // controls, clear the pager and fade the window background. Negative values hide the
        // controls but keep the black pager.
        dragFrameLayout.setDragScrollingListener(new DragFrameLayout.OnDragScrollingListener() {
            @Override
            public void onDragScrolling(View view, int offsetX, int offsetY, float percent) {
                if (percent == 0f) {
                    tv_position.setVisibility(View.VISIBLE);
                    iv_left_rotate.setVisibility(View.VISIBLE);
                    iv_right_rotate.setVisibility(View.VISIBLE);
                    viewPager.setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
                } else if (0f < percent) {
                    tv_position.setVisibility(View.GONE);
                    iv_left_rotate.setVisibility(View.GONE);
                    iv_right_rotate.setVisibility(View.GONE);
                    if (percent <= 1f) {
                        viewPager.setBackgroundColor(Color.parseColor("#00000000"));
                        // The alpha byte comes from the remaining progress. At 0.5 it is 127, hex
                        // "7f", giving #7f000000. At 0.97 it is 7, hex "7", padded to #07000000 so
                        // the string keeps eight digits. At 1 the color is #00000000.
                        String bg = Integer.toHexString((int)((1f - percent) * 255f));
                        if(bg.length() == 1){
                            dw.setColor(Color.parseColor("#0" + bg + "000000"));
                        } else {
                            dw.setColor(Color.parseColor("#" + bg + "000000"));
                        }
                        setBackgroundDrawable(dw);
                    }
                } else {
                    tv_position.setVisibility(View.GONE);
                    iv_left_rotate.setVisibility(View.GONE);
                    iv_right_rotate.setVisibility(View.GONE);
                    viewPager.setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
                }
            }
        });
    }
    
    /**
     * File picked from a menu for forwarding or editing. It is set right before forwardSelectUser
     * or gotoEditImage is called.
     */
    private File mCurrentFile;
    
    /**
     * Listener given to every adapter. It handles long presses on local originals, taps that close
     * the window, long presses on photos and requests to load an original.
     */
    PhotoPagerAdapter.OnMyPhotoTapListener onMyPhotoTapListener = new PhotoPagerAdapter.OnMyPhotoTapListener() {

    	// Menu for a local file path; nothing happens for an empty path. The item array depends on
    	// the API level, and the same index means a different action on each side of O.
    	@SuppressLint("NewApi")
		@Override
		public void onWatchOrginImageLongClick(final String mBmpPath) {
			if (!TextUtils.isEmpty(mBmpPath)) {
				String[] items = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					items = mContext.getResources().getStringArray(R.array.save_picture_priint);
				}else {
					items = mContext.getResources().getStringArray(R.array.save_picture);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setTitle(R.string.prompt_info);
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The path is already a local file, so saving only passes it to the
							// gallery helper and shows its path; nothing is copied.
							if (!TextUtils.isEmpty(mBmpPath)) {
								File aFile = new File(mBmpPath);
								Utility.notifySystemGalleryChanged(mContext, aFile);
							}
							Toast.makeText(
									mContext,
									mContext.getResources()
											.getString(
													R.string.save_success)
											+ mBmpPath,
									Toast.LENGTH_SHORT).show();
							break;
						
						case 1:
							// Index 1 prints on O and later, but forwards below O.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
								Bitmap bt = BitmapFactory.decodeFile(mBmpPath);//得到bitmap
								if(bt != null){
									Utility.printBitmap(mContext, bt);
								}
							}else {
								mCurrentFile = new File(mBmpPath);
								forwardSelectUser();
								dialog.dismiss();
							}
							break;
						case 2:
							// Index 2 forwards on O and later and edits below O; index 3 always
							// edits.
							if (!TextUtils.isEmpty(mBmpPath)) {
								mCurrentFile = new File(mBmpPath);
								if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
									gotoEditImage();
								}else{
									forwardSelectUser();
								}
								dialog.dismiss();
							}
							break;
						case 3:
							if (!TextUtils.isEmpty(mBmpPath)) {
								mCurrentFile = new File(mBmpPath);
								gotoEditImage();
								dialog.dismiss();
							}
							break;

						default:
							break;
						}
					}

				});

				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
			}
		};

        // Shared close path for taps, drag release and dismiss. It hides the controls and clears
        // the pager background so the shrinking image shows over the app beneath.
        @Override
        public void onMyPhotoTap(int position, View view, float xx, float yy, boolean withDrag) {
            // 最后设定状态
            if(tv_position != null){
                tv_position.setVisibility(View.GONE);
            }
            if(iv_left_rotate != null){
                iv_left_rotate.setVisibility(View.GONE);
            }
            if(iv_right_rotate != null){
                iv_right_rotate.setVisibility(View.GONE);
            }
            viewPager.setBackgroundColor(ContextCompat.getColor(mContext,R.color.transparent));
            
            if (mCurrentAnimator != null) {
                mCurrentAnimator.cancel();
            }
            
            // startBounds is worked out again for the page being closed, since the page or the
            // thumbnail's position may have changed since opening.
            boolean isScaleFinalBounds = getScaleFinalBounds(position);
            
            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            AnimatorSet set = new AnimatorSet();
            
            // The return-to-thumbnail animation runs only for a non-drag close with a usable
            // thumbnail. Drags, and pages with no visible thumbnail, fade to 0.1 alpha instead.
            if (isScaleFinalBounds && !withDrag) {
                // The tap offset xx is subtracted from x; dismiss and drag pass 0.
                ObjectAnimator XAnimator = ObjectAnimator.ofFloat(viewPager, "x", startBounds.left - xx);
                // Inside a BaseActivity, the toolbar height is added to the target y.
                ObjectAnimator YAnimator = mContext instanceof BaseActivity ?
                        ObjectAnimator.ofFloat(viewPager, "y", startBounds.top + ((BaseActivity) mContext).getToolbar().getHeight()) :
                            ObjectAnimator.ofFloat(viewPager, "y", startBounds.top);
                                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewPager, "scaleX", startScaleFinal);
                                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewPager, "scaleY", startScaleFinal);
                                
                                set.play(XAnimator).with(YAnimator).with(scaleXAnimator).with(scaleYAnimator);
            } else {
                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(viewPager, "alpha", 0.1f);
                set.play(fadeAnimator);
            }
            
            set.setDuration(mShortAnimationDuration);
            set.setInterpolator(new DecelerateInterpolator());
            // End and cancel both unregister the download callback and close through
            // super.dismiss(). Calling this class's dismiss would start yet another close
            // animation.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewPager.clearAnimation();
                    mCurrentAnimator = null;
                    mFileManage.unRegFileManageListener(fileManegeCallback);
                    PhotoviewPopupWindow.super.dismiss();
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    viewPager.clearAnimation();
                    mCurrentAnimator = null;
                    mFileManage.unRegFileManageListener(fileManegeCallback);
                    PhotoviewPopupWindow.super.dismiss();
                }
                
            });
            set.start();
            mCurrentAnimator = set;
        }
        
        // Defers to the parent listener when there is one. Otherwise it builds a menu for the
        // remote image of that page; the URL is picked by workflow mode first, then IM mode, then
        // the normal photo URL.
        @SuppressLint("NewApi")
		@Override
        public void onPhotoLongClick(final int position, final ArrayList<Attachment> attachments) {
            if (onMyPhotoTapListenerParent != null) {
                onMyPhotoTapListenerParent.onPhotoLongClick(position, attachments);
                return;
            }
            String[] items = null;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				items = mContext.getResources().getStringArray(R.array.save_picture_priint);
			}else {
				items = mContext.getResources().getStringArray(R.array.save_picture);
			}
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.prompt_info);
            
            final Uri url;
            if (isShowWorkflowImage) {
                url = Uri.parse(APIConst.getWorkflowImageUrl(mContext,
                        attachments.get(position).getId()));
            } else if (isIM) {
                url = Uri.parse(APIConst.getNoAuthOriginUrl(attachments.get(position).getImageUrl()));
            } else {
                url = Uri.parse(APIConst.getPhotoUrl(mContext, attachments.get(position).getImageUrl()));
            }
            
            builder.setItems(items, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                    case 0:
                        // Save copies the disk-cache file into the download folder, named by id
                        // plus an extension. The extension is the second dot-separated piece of
                        // the name: "photo.png" gives png, "a.b.c" gives b, and "scan" falls back
                        // to jpg.
                        if (Utility.isDownloaded(url)) {
                            File aFile = getFileByResource(url);
                            if (aFile != null) {
                                String filePath = FileUtils.getDownload() + File.separator + attachments.get(position).getId() + "." + (attachments.get(position).getName().split("[.]").length > 1 ? attachments.get(position).getName().split("[.]")[1]:"jpg");
                                File newFile = new File(filePath);
                                FileUtils.copyfile(aFile, newFile, true);
                                Utility.notifySystemGalleryChanged(mContext, newFile);
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.save_success) + newFile.getPath(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.save_fail, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Not downloaded yet: a pipeline fetch is started and the save_fail_le
                            // message is shown.
                            getBitmapFromCache(url, mContext);
                            Toast.makeText(mContext, R.string.save_fail_le, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                    	// Printing decodes the cached file into a bitmap. Nothing happens when the
                    	// file is not cached or does not decode.
                    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
    						File aFile = getFileByResource(url);
    						if(aFile != null){
    							Bitmap bt = BitmapFactory.decodeFile(aFile.getPath());//得到bitmap
    							if(bt != null){
    								Utility.printBitmap(mContext, bt);
    							}
    						}
    					}else {
    						mCurrentFile = getFileByResource(url);
                            forwardSelectUser();
                            dialog.dismiss();
    					}
                        break;
                    case 2:
                            // Forward and edit use the cached file, which is null when the image
                            // is not cached. gotoEditImage then does nothing, while
                            // forwardSelectUser sends null.
                            mCurrentFile = getFileByResource(url);
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                            	gotoEditImage();
                            }else{
                            	forwardSelectUser();
                            }
                            dialog.dismiss();
                        break;
                    case 3:
                        mCurrentFile = getFileByResource(url);
                        gotoEditImage();
                        dialog.dismiss();
                        break;

                    default:
                        break;
                    }
                    
                }
                
            });
            
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
        
        @Override
        public void onWatchOrginImage(Attachment ats, String mBmpPath) {
            // Loading the original is handed to downLoadImage.
            downLoadImage(ats, mBmpPath);
        }
    };
    
    /**
     * Null attachments and empty ids are ignored. If the long-picture file exists and is not a
     * GIF, the pager is only redrawn; if it is missing, the file manager is asked to fetch it into
     * that path with the id and mBmpPath, and fileManegeCallback redraws on success. Exceptions
     * are printed and swallowed.
     */
    private void downLoadImage(final Attachment ats, final String mBmpPath) {
        if (ats != null && !TextUtils.isEmpty(ats.getId())) {
            try {
                String longImagePath = FileUtils.getLongPicturePath(ats.getId());
                File aFile = new File(longImagePath);
                if (aFile.exists()) {
                    boolean isGif = Utility.isGif(aFile);
                    if (!isGif) {
                        if (mPhotoPagerAdapter != null) {
                            mPhotoPagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    try {
                        mFileManage.downloadWithUrlAndPath(longImagePath,
                                ats.getId(), mBmpPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * Works out startBounds and startScale again for closing on the given page. It returns false
     * when no thumbnail rectangle is available, which makes the close fade instead.
     */
    public boolean getScaleFinalBounds(int position) {
        if (clickView == null) {
            return false;
        }
        
        // For a page other than the opening one, only a GridView can supply the thumbnail, and
        // sticky-header grids are excluded as well.
        if (position != photoPosition && !(targetView instanceof GridView)) {
            return false;
        }
        
        if (position != photoPosition && targetView instanceof StickyGridHeadersGridView) {
            return false;
        }
        
        View targetView = clickView;
        
        if (!(this.targetView instanceof StickyGridHeadersGridView)
                && this.targetView instanceof GridView) {
            // Maps the adapter position to a grid child: with first visible position 10 and
            // position 13, the child index is 3. Positions scrolled off screen fail the range
            // test.
            int childIndex = position - ((GridView)this.targetView).getFirstVisiblePosition();
            if (childIndex < 0 || childIndex >= ((GridView)this.targetView).getChildCount()) {
                return false;
            }
            targetView = ((GridView)this.targetView).getChildAt(childIndex);
        }
        
        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        
        startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        
        // If getGlobalVisibleRect throws, for example on a null child, it counts as no thumbnail.
        try {
            targetView.getGlobalVisibleRect(startBounds);
        } catch (Exception e) {
            return false;
        }
        bootView.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        
        // Adjust star and end points to match view aspect ratio

        if (((float) finalBounds.width() / finalBounds.height()) > ((float) startBounds.width() / startBounds.height())) {
            // Same aspect-ratio adjustment as on opening, then the scale is copied for the close
            // animation.
            startScale = (float) startBounds.height() / finalBounds.height();
            
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        
        startScaleFinal = startScale;
        
        return true;
    }
    
    @Override
    public void dismiss() {
        // dismiss is animated: it unregisters the callback and starts the close animation, which
        // calls super.dismiss() when it ends.
        if (mFileManage != null) {
            mFileManage.unRegFileManageListener(fileManegeCallback);
        }
        cancleWindow();
    }
    
    public void dismissWithDrag() {
        // Same close path, flagged as a drag, so it always takes the fade branch.
        onMyPhotoTapListener.onMyPhotoTap(currentPhotoPosition, null, 0f, 0f, true);
    }
    
    public void cancleWindow() {
        onMyPhotoTapListener.onMyPhotoTap(currentPhotoPosition, null, 0f, 0f, false);
    }
    
    public void onMessageRevoked(UIMessage msg) {
        // Reads the pager's current item, so the window must have been opened. If the revoked file
        // is on screen the user is told; otherwise each matching page is removed.
        if (TextUtils.equals(attachments.get(viewPager.getCurrentItem()).getId(), msg.fileId)) {
            showRevokedDialog();
        } else {
            for (int i=0; i<attachments.size(); i++) {
                if (TextUtils.equals(attachments.get(i).getId(), msg.fileId)) {
                    removeItem(i);
                }
            }
        }
    }
    
    private void showRevokedDialog() {
        // Not cancelable, so only OK closes it, and OK runs this window's animated dismiss.
        new AlertDialog.Builder(mContext).setTitle(R.string.prompt_info)
                .setMessage("当前图片已被撤回").setCancelable(false)
        .setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog,
                    int which) {
                dialog.dismiss();
                dismiss();
            }
        }).show();
    }
    
    private void removeItem(int position) {
        // Stepping back one page first keeps the same photo on screen. With current 3, removing 1
        // selects 2, and after the removal index 2 holds that same photo. The counter is then
        // rebuilt.
        int currentItem = viewPager.getCurrentItem();
        if (position < currentItem) {
            viewPager.setCurrentItem(currentItem - 1);
        }
        attachments.remove(position);
        mPhotoPagerAdapter.notifyDataSetChanged();
        tv_position.setText(viewPager.getCurrentItem() + 1 + "/" + attachments.size());
    }
    
    @Override  
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // On API 24 and later, the height is grown before showing: by the navigation and status
        // bars on all-screen devices, otherwise by the navigation bar only below P and only when
        // one exists. Errors are printed and the window is shown anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Extend the height over the navigation bar (and the status bar on full-screen devices)
                if(Utility.isAllScreenDevice(mContext)){
                    if(mHeight > 0) {
                        setHeight(mHeight + Utility.getNavigationBarHeight(mContext) + Utility.getStatusBarHeight(mContext));
                    }
                } else if(mHeight > 0 && Utility.getNavigationBarHeight(mContext) > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                    
                    setHeight(mHeight + Utility.getNavigationBarHeight(mContext));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            
        }
        super.showAtLocation(parent, gravity, x, y);
    };
    
    /**
     * 设置popwindow全屏
     * */
    private void setFullScreen(){
        try {
            // On API 21 to 23 with a navigation bar, PopupWindow's private mLayoutInScreen flag is
            // set by reflection so the window lays out against the full screen. If the field is
            // missing, the exception is printed and nothing changes.
            if(Utility.getNavigationBarHeight(mContext) > 0 && Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <Build.VERSION_CODES.N){
                Field f = PopupWindow.class.getDeclaredField("mLayoutInScreen"); 
                f.setAccessible(true);
                f.set(this, true);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
