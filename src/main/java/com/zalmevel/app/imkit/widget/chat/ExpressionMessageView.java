/*
 * Renders an expression (sticker) chat message in a rounded bubble: it sizes the image from the
 * message's ExpImage dimensions, loads it from a local file or a remote URL with Glide, and
 * overlays an upload progress ring with a status icon and text. refreshUI does the full pass in a
 * fixed order: layout sizing, cover loading, progress reset, renderProgress, then ding styling.
 * refreshUI(part) updates only progress or the failed state. Taps on the status icon or the ring
 * go to imageUploadPauseClick, which reads and changes the isPause and isFaile fields and reports
 * to mListener. Upload state is also read from AppCacheUtils entries keyed by the message's
 * cli_msgid, covering the chunk flag, the cached progress and the pause flag.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.MessageUploadTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.ExpImage;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.FileTransferLog;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.widget.circleprogress.CircleProgressView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * <p>Description 表情消息 View </p>
 */

public class ExpressionMessageView extends AbstractMessageView {

    /**
     * Rounded container around the image; applyExpLayoutWidth sets its width and refreshDingUI
     * sets its background, stroke and bottom radius.
     */
    protected RoundRelativeLayout imgLayout;
    protected ImageView imgContent;
    protected CircleProgressView imageProgress;
    /**
     * Cover image sized to match imgContent in refreshUI and shown or hidden together with the
     * progress ring.
     */
    private ImageView et_exp_fround;
    private ImageView mUploadStatusIv;
    /**
     * Overlay shown when the image is marked as having no permission; it may be absent from the
     * layout, so every use checks for null.
     */
    private View et_exp_no_permission_container;
    private TextView mUploadStatusTv;
    /**
     * Flipped by each pause/resume tap; renderProgress resets it to false when the message is
     * failed, so the next tap after a failure starts from the paused-off state.
     */
    private boolean isPause = false;
    /**
     * Copied from the message status at the start of each renderProgress; cleared when the user
     * taps to retry.
     */
    private boolean isFaile = false; //上传失败标记

    public ExpressionMessageView(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        mUploadStatusIv = (ImageView) this.findViewById(R.id.upload_status_icon_exp);
        mUploadStatusTv = (TextView) this.findViewById(R.id.et_tv_exp_upload_status);

        imgLayout = (RoundRelativeLayout) this.findViewById(R.id.et_expression_layout);
        imgContent = (ImageView) this.findViewById(R.id.et_exp_content);
        imgLayout.setVisibility(View.VISIBLE);
        et_exp_no_permission_container = this.findViewById(R.id.et_exp_no_permission_container);
        if (et_exp_no_permission_container != null) {
            // Hidden until setCover or the Glide failure callback decides the image is not
            // permitted.
            et_exp_no_permission_container.setVisibility(View.GONE);
            applyNoPermissionOverlayStyle(
                    et_exp_no_permission_container.findViewById(R.id.rl_no_premission_layout)
            );
        }

        imageProgress = (CircleProgressView) this.findViewById(R.id.et_exp_progress);
        et_exp_fround = (ImageView) this.findViewById(R.id.et_exp_fround);
        // Scale 0–100 matches status.getProgress() and the cached fraction times 100 used for
        // failed uploads.
        imageProgress.setMax(100);
        //重新上传或者上传中监听
        mUploadStatusIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadPauseClick();
            }
        });
		//进度条点击
		imageProgress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imageUploadPauseClick();
			}
		}); 
    }
	
	/**
	 * Returns the cached per-message chunk flag, and false when the message or its cli_msgid is
	 * missing. When true, the upload is treated as not pausable: taps act like an image click and
	 * the status icon is never switched to pause.
	 */
	public boolean isNotChunk(){
		if(message==null || message.message==null || TextUtils.isEmpty(message.message.getCli_msgid())){
			return false;
		}
		return AppCacheUtils.get("KEY_UPLOAD_FILE_CHUNK"+message.message.getCli_msgid(),false);
	}
	
	/**
     * 判断是否以重新发送的形式上传消息
     * @return true为重新发送消息，反之继续上传
     */
    private boolean isResend(){
		// A cached progress above zero means part of the file already went up, so the upload
		// continues instead of resending. For example, a cached 0.35 returns false and leads to
		// onFileUploadAgain; a missing key defaults to 0.0, returns true and leads to
		// onMessageResend.
		if (AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + message.message.getCli_msgid(), 0.0d) > 0.0f) {
			return false;
		} 
		return true;
    }
	
	/**
     * 图片消息，图片上传过程中暂停事件监听
     */
    private void imageUploadPauseClick(){
         //处于 attached 状态时,点击不做处理
        if (message.status.isAttached()) {
            return;
        }
		/** 判断是不是分片 */
		if(isNotChunk()){
			// For non-chunk uploads a tap behaves exactly like tapping the image.
			onClick(this);
			return;
		}
		/** 判断失败点击 */
		if (isFaile) {
			mUploadStatusTv.setVisibility(View.VISIBLE);
			mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
		    mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_pause);
			isFaile = false;
			if (isResend()) {
				mListener.onMessageResend(mUploadStatusIv, message);
			} else {
				mListener.onFileUploadAgain(message);
			}
        	return;
		}
        // Outside the failed state each tap toggles: the first pauses, the next resumes.
        isPause = !isPause;
        if(isPause){
			// The in-flight request is cancelled before the UI and listener are told about the
			// pause.
			Utility.cancelRequest(message);
            //上传暂停
            mUploadStatusTv.setVisibility(View.VISIBLE);
			mUploadStatusTv.setText(LanguageUtil.getTextFromId("175064", "上传暂停"));
            mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_again);
            if(mListener!=null)
                mListener.onFileUploadPause(message);
        }else{
            //继续上传
            mUploadStatusTv.setVisibility(View.VISIBLE);
			mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
            mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_pause);
            if(mListener!=null)
                mListener.onFileUploadAgain(message);
        }
    }
	
	
    @Override
    protected View getContentView() {
        return imgContent;
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
        imageProgress.setClickable(touchable);
    }

    /**
     * 完整刷新消息界面
     */
    @Override
    public void refreshUI() {
        super.refreshUI();
        com.zalmevel.app.imlib.model.ExpImage expImage = message.expImg;
        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        // 计算图片宽高，判断图片是否过大
        float[] size = ImageUtils.renderExpressionMsgSize(
                expImage.width,
                expImage.hight
        );
        layoutParams.width = (int) size[0];
        layoutParams.height = (int) size[1];
        // Ding messages cap the width at 220dp, keep the aspect ratio and enforce a 50dp minimum
        // height. At 3x density with an 800x400 px image: the cap is 660, the ratio is 0.5, so the
        // size becomes 660 x max(150, 330) = 660x330. A zero height uses ratio 1.0.
        if (isDingMsg()) {
            int margin = SizeUtils.dp2px(15.0f);
            int maxContentWidth = SizeUtils.dp2px(220.0f);
            if (layoutParams.width > maxContentWidth) {
                float aspectRatio = layoutParams.height > 0
                        ? (float) layoutParams.height / layoutParams.width
                        : 1.0f;
                layoutParams.width = maxContentWidth;
                layoutParams.height = Math.max(SizeUtils.dp2px(50.0f), (int) (maxContentWidth * aspectRatio));
            }
            setContentLayoutMargins(layoutParams, margin);
            // The bubble width uses the maximum content width plus both margins and the layout
            // padding, not the actual image width, so every ding bubble gets the same width.
            int bubbleWidth = maxContentWidth + margin * 2
                    + imgLayout.getPaddingLeft() + imgLayout.getPaddingRight();
            applyExpLayoutWidth(bubbleWidth);
        } else {
            // Non-ding messages drop the margins and let the bubble wrap the image.
            setContentLayoutMargins(layoutParams, 0);
            applyExpLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        imgContent.setLayoutParams(layoutParams);
        // The no-permission overlay copies the content's size and left/top margins so that it
        // covers the image exactly.
        if (et_exp_no_permission_container != null) {
            ViewGroup.LayoutParams permissionLayoutParams = et_exp_no_permission_container.getLayoutParams();
            if (permissionLayoutParams != null) {
                permissionLayoutParams.width = layoutParams.width;
                permissionLayoutParams.height = layoutParams.height;
                if (permissionLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) permissionLayoutParams).setMargins(
                            layoutParams instanceof ViewGroup.MarginLayoutParams
                                    ? ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin
                                    : 0,
                            layoutParams instanceof ViewGroup.MarginLayoutParams
                                    ? ((ViewGroup.MarginLayoutParams) layoutParams).topMargin
                                    : 0,
                            0,
                            0
                    );
                }
                et_exp_no_permission_container.setLayoutParams(permissionLayoutParams);
            }
        }

        // Clicks are throttled to one per 500 ms and routed to onClick, which ignores them while
        // the overlay is visible.
        RxBindingUtils.setViewClicks(imgContent, 500, TimeUnit.MILLISECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onClick(imgContent);
            }
        });

        imgContent.setClickable(touchable);
        ViewGroup.LayoutParams imageCoverParams = et_exp_fround.getLayoutParams();
        imageCoverParams.width = layoutParams.width;
        imageCoverParams.height = layoutParams.height;
        et_exp_fround.setLayoutParams(imageCoverParams);

        setCover();
        // renderProgress only ever raises the ring value, so it is reset here first; otherwise a
        // higher value from an earlier render would remain.
        imageProgress.setProgress(0);
        renderProgress();
        refreshDingUI();
    }

    /**
     * Does nothing when the layout or its params are missing; the height is always reset to wrap
     * content.
     */
    private void applyExpLayoutWidth(int width) {
        if (imgLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imgLayout.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgLayout.setLayoutParams(layoutParams);
    }

    /**
     * 刷新消息视图
     */
    @Override
    public void refreshUI(String part) {
        super.refreshUI(part);
        // Only two parts have extra handling here: FILE_PROGRESS reruns renderProgress, and
        // FAILED_MSG shows the failed icon and hides the progress views.
        if("FILE_PROGRESS".equals(part)){
            renderProgress();
        }else if("FAILED_MSG".equals(part)){
            ivFailedMsg.setVisibility(View.VISIBLE);
            setProgressVisible(false);
        }
    }

    /**
     * 设置预览
     */
    protected void setCover() {
        // A local file path takes precedence over the remote src, so an outgoing message shows its
        // own file without a network load.
        Uri displayUri = null;
        if (message != null && !TextUtils.isEmpty(message.file)) {
            displayUri = Uri.parse("file://" + message.file);
        }

        RequestOptions options = new RequestOptions()
                .error(R.drawable.expression_default_icon)
                .placeholder(R.drawable.expression_default_icon);

        if (displayUri != null) {
            showNoPermissionImg(false);
            Glide.with(this)
                    .load(displayUri)
                    .apply(options)
                    .into(imgContent);
        } else {
            final com.zalmevel.app.imlib.model.ExpImage expImage = message.expImg;
            if (!TextUtils.isEmpty(expImage.src)) {
                // A src already marked as not permitted skips the network: any pending Glide
                // request on the view is cleared, the default icon is set and the overlay is
                // shown.
                if (message.isNoPermissionImg(expImage.src)) {
                    Glide.with(this).clear(imgContent);
                    imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imgContent.setImageResource(R.drawable.expression_default_icon);
                    showNoPermissionImg(true);
                } else {
                    showNoPermissionImg(false);
                    imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The default icon with FIT_CENTER stays until the load finishes; on success
                    // the scale type switches to FIT_XY.
                    imgContent.setImageResource(R.drawable.expression_default_icon);

                    String url = NewAPIConst.getImStaticResourceUrl(
                            NewAPIConst.getPhotoUrl(expImage.src, WeaverIMClient.getParamsFromMsg(message))
                    );
                    Glide.with(this).load(url).apply(options).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(
                                GlideException e,
                                Object model,
                                Target<Drawable> target,
                                boolean isFirstResource
                        ) {
                            // No-permission applies only when an exception exists and
                            // ErrorResponseFilter classifies it that way. The result is stored on
                            // the message so the next setCover skips the request.
                            boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                            message.markNoPermissionImg(expImage.src, noPermission);
                            showNoPermissionImg(noPermission);
                            imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            FileTransferLog.logMessageImageLoadFail(
                                    model != null ? String.valueOf(model) : expImage.src,
                                    message != null ? message.entityName : null,
                                    message != null ? message.fileId : expImage.src,
                                    e,
                                    noPermission
                            );
                            // Returning true tells Glide the failure is handled, so the error
                            // drawable is not applied while the overlay shows; returning false
                            // lets Glide show the error drawable.
                            return noPermission;
                        }

                        @Override
                        public boolean onResourceReady(
                                Drawable resource,
                                Object model,
                                Target<Drawable> target,
                                DataSource dataSource,
                                boolean isFirstResource
                        ) {
                            message.markNoPermissionImg(expImage.src, false);
                            showNoPermissionImg(false);
                            imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Returning false lets Glide set the loaded drawable on imgContent.
                            return false;
                        }
                    }).into(imgContent);
                }
            } else {
                //异常消息
                setErrorDrawable();
            }
        }
    }

    private void applyNoPermissionOverlayStyle(View overlayView) {
        if (overlayView == null) {
            return;
        }
        // One radius serves both the background and the outline, so the clipping matches the drawn
        // corners; the outline is recomputed from the view's current size.
        float cornerRadius = getResources().getDimension(R.dimen.et_message_corner);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#f3f3f3"));
        bg.setCornerRadius(cornerRadius);
        overlayView.setBackground(bg);
        overlayView.setClipToOutline(true);
        overlayView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    private void showNoPermissionImg(boolean show) {
        if (et_exp_no_permission_container != null) {
            et_exp_no_permission_container.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置消息错误的时候视图的宽高
     */
    protected void setErrorDrawable(){
        showNoPermissionImg(false);
        ViewGroup.LayoutParams contentParams = imgContent.getLayoutParams();
        // Error messages use a fixed 120dp square instead of the computed expression size.
        contentParams.width = DensityUtils.dp2px(120);
        contentParams.height = DensityUtils.dp2px(120);
        imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgContent.setImageResource(R.drawable.expression_default_icon);
    }
	
    /**
     * 渲染进度
     */
    protected void renderProgress() {
        // isFaile is refreshed from the status each time, so a retried message that is now in
        // progress is no longer treated as failed.
        isFaile = message.status.isFailed();
        if (message.status.isProgress()) {
			// While the pause flag is cached, the method returns here, leaving both the progress
			// display and the failed/success handling below untouched.
			if(message!=null && message.message!=null && !TextUtils.isEmpty(message.message.getCli_msgid()) && AppCacheUtils.get(CacheType.DEFAULT,"KEY_CURRENT_FILE_UPLOAD_PAUSE"+message.message.getCli_msgid(), false)){
				return;
			} else{
				LogUtils.d(MessageUploadTask.TAG,"renderProgress: "+ message.status.getProgress());
				// At 100 or more the upload is treated as done: the ring, cover, icon and text are
				// hidden.
				if(message.status.getProgress() >= 100){
					setProgressVisible(false);
					mUploadStatusIv.setVisibility(View.GONE);
					mUploadStatusTv.setVisibility(View.GONE);
				} else {
					mUploadStatusTv.setVisibility(View.VISIBLE);
					mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
					// The pause icon is shown only for chunked uploads, because non-chunk uploads
					// cannot be paused.
					if (!isNotChunk()) {
					    mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_pause);
					    mUploadStatusIv.setVisibility(View.VISIBLE);
					}
				    setProgressVisible(true);
					// The ring only moves forward, so a late lower update is ignored; for example,
					// with the ring at 60 an update of 55 leaves it at 60.
					if(message.status.getProgress() >= imageProgress.getProgress()){
						imageProgress.setProgress(message.status.getProgress());
					}
				}
			}
				
        } else if (message.status.isAttached()) {
            // An attached message shows an empty ring before any progress arrives.
            setProgressVisible(true);
            imageProgress.setProgress(0);
        } else {
            setProgressVisible(false);
        }

        // Without the failed icon view, the failed and success handling below is skipped entirely.
        if ( ivFailedMsg == null ) return;

		if (message.status.isFailed()) {
			isFaile = true;
	    	isPause = false;
			// Non-chunk failures show only the generic failed icon, with no retry controls on the
			// image.
			if (isNotChunk()) {
				 ivFailedMsg.setVisibility(View.VISIBLE);
				 imageProgress.setVisibility(View.GONE);
				 mUploadStatusTv.setVisibility(View.GONE);
				 mUploadStatusIv.setVisibility(View.GONE);
			} else {
				et_exp_fround.setVisibility(View.VISIBLE);
				imageProgress.setVisibility(View.VISIBLE);
				mUploadStatusTv.setVisibility(View.VISIBLE);
				mUploadStatusTv.setText(LanguageUtil.getTextFromId("175065", "上传异常"));
				ivFailedMsg.setVisibility(View.GONE);
				mUploadStatusIv.setVisibility(View.VISIBLE);
				if(message!=null && message.message!=null && !TextUtils.isEmpty(message.message.getCli_msgid())){
					// The cached value is multiplied by 100, so a stored 0.42 shows 42 with the
					// resume icon. A missing or zero value shows 0 with the exception icon, and a
					// tap then leads to a full resend through isResend.
					double progress = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY"+message.message.getCli_msgid(), 0.0d);
					if (progress > 0.0f) {
						imageProgress.setProgress((int) (progress * 100));
						mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_again);
					} else {
						imageProgress.setProgress(0);
						mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_exception);
					}
				}
			}
		} else if (message.status.isSuccess()) {
			mUploadStatusTv.setVisibility(View.GONE);
			mUploadStatusIv.setVisibility(View.GONE);
		} else if (ivFailedMsg != null && ivFailedMsg.getVisibility() == View.VISIBLE) {
			ivFailedMsg.setVisibility(View.GONE);
		}
    }
	
	    /**
     * 设置是否显示进度
     */
    protected void setProgressVisible(boolean visible) {

        // The ring and cover always follow the flag; the status icon follows it only for chunked
        // uploads.
        imageProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        et_exp_fround.setVisibility(visible ? View.VISIBLE : View.GONE);
		if(!isNotChunk()){
        	mUploadStatusIv.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
    }

    /**
     * 点击表情 Message View 表情的点击事件
     */
    public void onClick(View v) {
        // While the no-permission overlay is visible, image clicks are swallowed and never reach
        // the listener.
        if (et_exp_no_permission_container != null && et_exp_no_permission_container.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mListener != null) {
            mListener.onExpressionClick(v, message);
        }
    }

    @Override
    protected void refreshDingUI() {
        super.refreshDingUI();
        // Ding messages get a white background, no stroke and square bottom corners. Others get
        // the state background, a 0.5dp stroke, 5dp bottom corners and FIT_CENTER scaling.
        if (isDingMsg()) {
            setRoundLayoutBackgroundColor(
                    imgLayout,
                    ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white)
            );
            setRoundLayoutStrokeWidth(imgLayout, 0);
            setRoundLayoutBottomRadius(imgLayout, 0);
        } else {
            setRoundLayoutBackgroundColor(
                    imgLayout,
                    ContextCompat.getColor(mContext, R.color.et_img_state_bg)
            );
            setRoundLayoutStrokeWidth(imgLayout, SizeUtils.dp2px(0.5f));
            setRoundLayoutBottomRadius(imgLayout, SizeUtils.dp2px(5.0f));
            imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
