/*
 * Shows an image chat message as a rounded card: it sizes the card from the message's image
 * dimensions, loads the picture with Glide from a local file or a server URL, and lays loading,
 * retry, no-permission and upload-progress overlays on top of it. refreshUI sets the layout
 * params, copies the size to the foreground and overlay views, then calls setCover to start the
 * load and renderProgress to show upload state. Each Glide request captures a bind token built
 * from the message's identifiers, and its callbacks drop their result once the token no longer
 * matches the bound message. Upload taps flip the isPause and isFaile flags and notify mListener,
 * while the cached progress and pause values are read through AppCacheUtils under keys built from
 * the client message id.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.MessageUploadTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.glide.SvgSoftwareLayerSetter;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.log.FileTransferLog;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.widget.circleprogress.CircleProgressView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageMessageView extends AbstractMessageView implements
    View.OnClickListener {

    /**
     * Set in init from dp values converted to pixels: 55dp minimum width, 50dp minimum height and
     * 140dp maximum width. At density 3, for example, the maximum is 420px.
     */
    protected int minImgWidth;
    protected int minImgHeight;
    protected int maxImgWidth;

    /**
     * Rounded container around the image. refreshUI changes its width for ding messages, and
     * refreshDingUI changes its background, stroke and bottom radius.
     */
    protected RoundRelativeLayout imgLayout;
    protected ImageView imgContent;
    private RoundLinearLayout   rl_img_error;
    /**
     * Holds both the img_loading spinner and the no-permission placeholder, so showing either one
     * makes this container visible, and hiding it hides both.
     */
    protected RelativeLayout rl_img_loading;
    private ProgressBar img_loading;
    private RelativeLayout rl_no_premission_layout;
    /**
     * Circular upload progress with a maximum of 100. Tapping it goes to the same pause/resume
     * handler as the status icon.
     */
    protected CircleProgressView imageProgress;
    private ImageView mUploadStatusIv;
    public TextView mUploadStatusTv;
    private LinearLayout mProgressLayout;
    //  点击后按钮状态
    private boolean isPause = false;
    //  上传失败状态
    private boolean isFaile = false;
    /**
     * Foreground overlay that refreshUI sizes to match imgContent. It is shown and hidden together
     * with the progress ring.
     */
    private ImageView et_img_fround;


    /**
     * Rounded-corner transform whose radius comes from a dimension resource. It is applied only
     * through the SVG request template.
     */
    private Transformation<Bitmap> cornerCrop;
    /**
     * Built once in init. setCover clones it for each request, so each request's URL, override
     * size and listener stay off the shared template.
     */
    private com.bumptech.glide.RequestBuilder<PictureDrawable> svgRequestBuilder;

    //点击重新加载
    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retrying re-runs setCover, which builds a fresh bind token and request for whatever
            // message is bound now.
            setCover();
        }
    };

    public ImageMessageView(Context context, boolean isMy) {
        super(context, isMy);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        imgLayout = (RoundRelativeLayout) findViewById(com.zalmevel.app.imkit.R.id.et_img_layout);
        imgContent = (ImageView) findViewById(com.zalmevel.app.imkit.R.id.et_img_content);
        imgLayout.setVisibility(View.VISIBLE);
        rl_img_error = (RoundLinearLayout) findViewById(com.zalmevel.app.imkit.R.id.rl_img_error);
        rl_img_error.setVisibility(View.GONE);
        rl_img_loading = (RelativeLayout) findViewById(com.zalmevel.app.imkit.R.id.rl_img_loading);
        rl_img_loading.setVisibility(View.GONE);
        img_loading = (ProgressBar) findViewById(com.zalmevel.app.imkit.R.id.img_loading);
        img_loading.setVisibility(View.GONE);
        // The no-permission layout is looked up inside rl_img_loading because it is that view's
        // child. This is why both placeholders share one visible container.
        rl_no_premission_layout = (RelativeLayout) (rl_img_loading.findViewById(com.zalmevel.app.imkit.R.id.rl_no_premission_layout));
        rl_no_premission_layout.setVisibility(View.GONE);
        // The same corner radius and light fill are used for both placeholder backgrounds, so the
        // no-permission and loading states look the same as the message card.
        float radius = getResources().getDimension(com.zalmevel.app.imkit.R.dimen.et_message_corner);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#f3f3f3"));
        drawable.setCornerRadius(radius);                      //一个值
        rl_no_premission_layout.setBackground(drawable);
        GradientDrawable drawable_loading = new GradientDrawable();
        drawable_loading.setColor(Color.parseColor("#f3f3f3"));
        drawable_loading.setCornerRadius(radius);                      //一个值
        rl_img_loading.setBackground(drawable_loading);

        imageProgress = (CircleProgressView)findViewById(com.zalmevel.app.imkit.R.id.et_image_progress);
        mUploadStatusIv = (ImageView)findViewById(com.zalmevel.app.imkit.R.id.upload_status_icon);
        mUploadStatusTv = (TextView) findViewById(com.zalmevel.app.imkit.R.id.et_tv_image_upload_status);
        et_img_fround = (ImageView) findViewById(com.zalmevel.app.imkit.R.id.et_img_fround);

        maxImgWidth = DensityUtils.dp2px(140);
        minImgWidth = DensityUtils.dp2px(55);
        minImgHeight = DensityUtils.dp2px(50);
        // The maximum of 100 matches the percentage values from message.status. uploadFail scales
        // the cached fraction by 100 to fit this range.
        imageProgress.setMax(100);

        cornerCrop = new RoundedCorners((int) getResources().getDimension(com.zalmevel.app.imkit.R.dimen.et_pic_message_corner));

        // SVG template: it decodes to a PictureDrawable, cross-fades in, applies the rounded
        // corners, and passes rl_img_loading to SvgSoftwareLayerSetter as a listener.
        svgRequestBuilder = GlideApp.with(this)
            .as(PictureDrawable.class)
            .transition(DrawableTransitionOptions.withCrossFade())
            .transform(cornerCrop)
            .listener(new SvgSoftwareLayerSetter(rl_img_loading));

        // The status icon and the progress ring both route to imageUploadPauseClick, so a tap on
        // either one has the same effect.
        mUploadStatusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadPauseClick();
            }
        });

        imageProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageUploadPauseClick();
            }
        });
    }

    /**
     * Reads the cached upload fraction for this client message id, defaulting to 0. It returns
     * true when nothing has been uploaded yet. For example, a cached 0.4 gives false, so the
     * message is resumed through onFileUploadAgain; a missing entry gives true, so it goes through
     * onMessageResend.
     */
    private boolean isResend(){
        double progress = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + message.message.getCli_msgid(), 0D);
        return !(progress > 0);
    }

    /**
     * Upload tap handler. It does nothing while the message is attached. For non-chunked uploads
     * it falls through to onClick. After a failure it shows the uploading state, clears isFaile
     * and resends or resumes. Otherwise it toggles between pause and resume. The label and icon
     * change even when mListener is null.
     */
    private void imageUploadPauseClick(){
        if (message.status.isAttached()){
            return;
        }
        if (isNotChunk()){
            //原始方式上传
            onClick(ImageMessageView.this);
            return;
        }
        if (isFaile){
            mUploadStatusTv.setVisibility(View.VISIBLE);
            mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
            mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_pause);
            isFaile = false;
            if (mListener != null) {
                if (isResend()){
                    mListener.onMessageResend(mUploadStatusIv, message);
                }else {
                    mListener.onFileUploadAgain(message);
                }
            }
            return;
        }
        // The flag flips before the branch is chosen, so while isPause is false the first tap
        // pauses and the next one resumes.
        isPause = !isPause;
        if (isPause){
            // The pending request for the message is cancelled before the listener hears about the
            // pause.
            Utility.cancelRequest(message);
            mUploadStatusTv.setVisibility(View.VISIBLE);
            mUploadStatusTv.setText(LanguageUtil.getTextFromId("175064", "上传暂停"));
            mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_again);
            if (mListener != null) {
                mListener.onFileUploadPause(message);
            }
        }else {
            mUploadStatusTv.setVisibility(View.VISIBLE);
            mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
            mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_pause);
            if (mListener != null) {
                mListener.onFileUploadAgain(message);
            }
        }
    }

    @Override
    protected View getContentView() {
        return imgContent;
    }

    @Override
    public void setTouchable(boolean touchable) {
        // The ring's clickability follows the row's touchable state, so an untouchable row cannot
        // pause or resume an upload from the ring.
        super.setTouchable(touchable);
        imageProgress.setClickable(touchable);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgContent.getLayoutParams();
        // There are three sizing rules. Burn preview uses its own scale; video subclasses use
        // getImageScaleSize with true; plain images use calculateImageCardSize. The plain-image
        // size is rounded, not truncated, so 139.6 becomes 140 rather than 139.
        if (isBurnPreviewMode)
        {
            float[] size = ImageUtils.getImageScaleInBurnPreview(message.imgWidth, message.imgHeight);
            layoutParams.width = (int)size[0];
            layoutParams.height = (int)size[1];
        }
        else if (this instanceof VideoMessageView)
        {
            float[] size = ImageUtils.getImageScaleSize(true, message.imgWidth, message.imgHeight);
            layoutParams.width = (int)size[0];
            layoutParams.height = (int)size[1];
        }
        else
        {
            float[] size = calculateImageCardSize();
            layoutParams.width = Math.round(size[0]);
            layoutParams.height = Math.round(size[1]);
        }

        // Ding messages get 15dp side margins. Video uses a fixed 220x95dp round layout with a
        // wrap-content container. An image widens the container to 220dp plus both margins plus
        // imgLayout's horizontal padding; at density 2 that is 440 + 60 + padding pixels.
        if (isDingMsg()){
            int marginLR = SizeUtils.dp2px(15F);
            if(this instanceof VideoMessageView){
                setRoundLayoutWidthAndHeight(layoutParams,SizeUtils.dp2px(220F),SizeUtils.dp2px(95F));
                setContentLayoutMargins(layoutParams, marginLR);
                applyImgLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            }else {
                int contentWidth = SizeUtils.dp2px(220F);
                setContentLayoutMargins(layoutParams, marginLR);
                applyImgLayoutWidth(contentWidth + marginLR * 2 + (imgLayout.getPaddingLeft() + imgLayout.getPaddingRight()));
            }
        } else {
            // Non-ding messages reset the margins to 0 and the width to wrap content, so a rebound
            // view does not keep the margins from an earlier ding message.
            setContentLayoutMargins(layoutParams, 0);
            applyImgLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        imgContent.setLayoutParams(layoutParams);
        imgContent.setOnClickListener(this);
        // touchable comes from the superclass and controls whether tapping the image reaches
        // onClick.
        imgContent.setClickable(touchable);

        // The foreground takes the image's exact size so it covers the picture while upload
        // progress is shown.
        ViewGroup.LayoutParams frontParams = et_img_fround.getLayoutParams();
        frontParams.width = layoutParams.width;
        frontParams.height = layoutParams.height;
        et_img_fround.setLayoutParams(frontParams);

        // The loading and error overlays copy the image's size and its left/top margins so they
        // sit exactly over it.
        initLoadingAndErrorViewParams(layoutParams);

        // setCover must run after the layout params are set, because getImageOverrideSizePx reads
        // them as the Glide target size.
        setCover();
        isFaile = false;
        // The ring is reset to 0 before renderProgress because renderProgress only moves it
        // forward. Without the reset, a lower percentage from the newly bound message would not
        // show.
        imageProgress.setProgress(0);
        renderProgress();
        refreshDingUI();
    }

    /**
     * Takes the dimensions from the message. If either one is 0 or less, it falls back to the size
     * read from the locally cached file, and zeros are passed on if that also fails. It then
     * passes these flags to ImageUtils: file missing (fileStatus 1 or deleted), ding, emoji
     * replies, and tablet. The reserve-space flag is true only when des is "1", the sender is not
     * the logged-in user or is unknown, and burn preview is off. The result is in pixels.
     */
    private float[] calculateImageCardSize() {
        float width = message != null ? message.imgWidth : 0f;
        float height = message != null ? message.imgHeight : 0f;
        if (width <= 0f || height <= 0f) {
            int[] cachedSize = ImageUtils.readLocalCachedImageSize(message != null ? message.file : null);
            if (cachedSize != null) {
                width = cachedSize[0];
                height = cachedSize[1];
            }
        }

        boolean isFileNotExists = message != null
            && (message.fileStatus == 1
            || FileStatusClient.getInstance().isFileDeleted(message.fileId));
        boolean isDingMessage = isDingMsg();
        boolean isOtherSender = message == null || message.sender == null || !message.sender.isLoginUser();
        boolean needDestructionReserveSpace = message != null && "1".equals(message.des) && isOtherSender && !isBurnPreviewMode;
        return ImageUtils.calculateImageMessageSizePx(
            width,
            height,
            isFileNotExists,
            isDingMessage,
            250f,
            30f,
            hasImageEmojiReply(),
            ScreenUtils.isTablet(),
            needDestructionReserveSpace
        );
    }

    /**
     * True when the message is flagged as having emoji replies or its reply data holds a non-empty
     * list. A null message gives false.
     */
    private boolean hasImageEmojiReply() {
        if (message == null) {
            return false;
        }
        if (message.isHaveEmojiReply) {
            return true;
        }
        return message.emojiReplyData != null
            && message.emojiReplyData.getEmojiReplyList() != null
            && !message.emojiReplyData.getEmojiReplyList().isEmpty();
    }


    /**
     * Accepts a pixel width or WRAP_CONTENT and always sets the height to wrap content. It does
     * nothing when the container or its params are missing.
     */
    private void applyImgLayoutWidth(int width) {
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
     * Both overlays copy the width, height, left margin and top margin from the image params.
     * Their right and bottom margins are forced to 0.
     */
    public void initLoadingAndErrorViewParams(RelativeLayout.LayoutParams imgLp) {
        if (rl_img_loading != null) {
            ViewGroup.LayoutParams loadingLp = rl_img_loading.getLayoutParams();
            if (loadingLp != null) {
                loadingLp.width = imgLp.width;
                loadingLp.height = imgLp.height;
                if (loadingLp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) loadingLp).setMargins(imgLp.leftMargin, imgLp.topMargin, 0, 0);
                }
                rl_img_loading.setLayoutParams(loadingLp);
            }
        }

        if (rl_img_error != null) {
            ViewGroup.LayoutParams errorLp = rl_img_error.getLayoutParams();
            if (errorLp != null) {
                errorLp.width = imgLp.width;
                errorLp.height = imgLp.height;
                if (errorLp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) errorLp).setMargins(imgLp.leftMargin, imgLp.topMargin, 0, 0);
                }
                rl_img_error.setLayoutParams(errorLp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is ignored while the no-permission placeholder is visible, so no preview opens for
        // an image that could not be loaded. imageUploadPauseClick also calls this method for
        // non-chunked uploads.
        if (isNoPermissionOverlayShowing()) {
            return;
        }
        if (mListener != null) {
            mListener.onImageClick(v, message);
        }
    }

    /**
     * Joins id, client message id, fileId and file path with '#', leaving absent parts blank. For
     * example, id "a", no client id, fileId "f" and no file give "a##f#". An unbound message gives
     * "", which isImageBindTokenValid always rejects.
     */
    protected String currentImageBindToken() {
        if (message == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(message.id)) {
            builder.append(message.id);
        }
        builder.append('#');
        if (message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid())) {
            builder.append(message.message.getCli_msgid());
        }
        builder.append('#');
        if (!TextUtils.isEmpty(message.fileId)) {
            builder.append(message.fileId);
        }
        builder.append('#');
        if (message.file != null) {
            builder.append(message.file.toString());
        }
        return builder.toString();
    }

    protected boolean isImageBindTokenValid(String bindToken) {
        // A token matches only if it is non-empty and equal to the token built from the currently
        // bound message. Stale callbacks use this check to bail out.
        return !TextUtils.isEmpty(bindToken) && TextUtils.equals(bindToken, currentImageBindToken());
    }

    // 统一处理加载失败的 UI：无权限时显示无权限占位，否则显示重新加载。
    protected void onImageLoadFailedUi(boolean isNoPermission) {
        // The drawable is cleared first so a previously shown picture does not remain under the
        // error overlay. The no-permission path relies on showLoadingNoPremissionImg to hide the
        // spinner.
        if (imgContent != null) {
            imgContent.setImageDrawable(null);
        }
        if (isNoPermission) {
            showLoadingNoPremissionImg(true);
            showErrorReTryView(false);
        } else {
            showLoadingImg(false);
            showLoadingNoPremissionImg(false);
            showErrorReTryView(true);
        }
    }

    // 请求前显示 loading：无内容时立即显示；已有旧内容时延后到下一帧，且仅在请求未完成、绑定未变化时显示。
    protected void prepareLoadingBeforeRequest(final String bindToken, final AtomicBoolean loadFinished) {
        if (imgContent == null || loadFinished == null) {
            return;
        }
        if (imgContent.getDrawable() == null) {
            showLoadingImg(true);
        } else {
            // The posted check runs after the current pass, so a load that finishes before then,
            // such as one served synchronously from memory, sets loadFinished first and never
            // flashes the spinner over the old content.
            imgContent.post(new Runnable() {
                @Override
                public void run() {
                    if (!loadFinished.get() && isImageBindTokenValid(bindToken)) {
                        showLoadingImg(true);
                    }
                }
            });
        }
    }

    // 若 Glide 缓存中已有非空文件，优先从本地文件加载。
    private Object resolvePreferLocalLoadModel(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return remoteUrl;
        }
        try {
            String localPath = ImageLoader.getGlideFilePath(mContext, remoteUrl);
            if (!TextUtils.isEmpty(localPath)) {
                File localFile = new File(localPath);
                // A zero-length cached file is treated as absent, so the request falls back to the
                // remote URL. Any exception is printed and also falls back to the URL.
                if (localFile.exists() && localFile.length() > 0) {
                    return localFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteUrl;
    }

    // 以当前消息卡片的布局尺寸作为 Glide 目标尺寸，尺寸未确定时返回 null。
    protected int[] getImageOverrideSizePx() {
        if (imgContent == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        // WRAP_CONTENT and MATCH_PARENT are negative, so they also yield null, and the request is
        // left without an override size.
        if (layoutParams == null || layoutParams.width <= 0 || layoutParams.height <= 0) {
            return null;
        }
        return new int[]{layoutParams.width, layoutParams.height};
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        if (imgContent != null) {
            try {
                GlideApp.with(imgContent).clear(imgContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imgContent.setImageDrawable(null);
        }
        showLoadingImg(false);
        showErrorReTryView(false);
        showLoadingNoPremissionImg(false);
    }

    /**
     * Chooses the source in a fixed order. A deleted file shows a static 120dp "not exist" icon; a
     * local file is loaded by path; a fileId is loaded over the network, with SVG and raster
     * paths; with neither, the default error drawable is shown. The deleted check comes first, so
     * it wins even when a local file is set.
     */
    protected void setCover() {
        if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
            // 文件已删除
            showLoadingImg(false);
            showErrorReTryView(false);
            ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(120f);
            layoutParams.height = DensityUtils.dp2px(120f);
            imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Clearing cancels any in-flight request so its callback cannot replace the
            // placeholder icon.
            GlideApp.with(ImageMessageView.this).clear(imgContent);
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else if (message.file != null) {
            showErrorReTryView(false);
            imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
            final String bindToken = currentImageBindToken();
            // A new flag is made for each request and shared between the Glide listener and the
            // deferred loading check in prepareLoadingBeforeRequest.
            final AtomicBoolean requestFinished = new AtomicBoolean(false);
            prepareLoadingBeforeRequest(bindToken, requestFinished);
            String currentUrl = message.file.toString();
            String logFileId = message.fileId;
            String logEntityName = message.entityName;
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = GlideApp.with(ImageMessageView.this)
                .load("file://" + currentUrl);
            int[] overrideSizePx = getImageOverrideSizePx();
            if (overrideSizePx != null) {
                requestBuilder = requestBuilder.override(overrideSizePx[0], overrideSizePx[1]);
            }
            requestBuilder
                .addListener(new RequestListener<android.graphics.drawable.Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                    requestFinished.set(true);
                    // The handler's result is used as the no-permission flag. The failure is
                    // logged before the stale check, so even discarded failures are recorded.
                    boolean isNoPermission = ErrorResponseFilter.GlideErrorHandler(e);
                    FileTransferLog.logMessageImageLoadFail(currentUrl, logEntityName, logFileId, e, isNoPermission);
                    if (!isImageBindTokenValid(bindToken)) {
                        // ViewHolder 已复用或当前 view 已换成别的消息，丢弃旧回调，避免把旧 URL 的错误态写到新内容上。
                        return true;
                    }
                    onImageLoadFailedUi(isNoPermission);
                    // Returning true tells Glide the failure was handled, so Glide does not apply
                    // its own error handling to imgContent.
                    return true;
                }

                @Override
                public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, Target<android.graphics.drawable.Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    requestFinished.set(true);
                    if (!isImageBindTokenValid(bindToken)) {
                        // For a stale bind, returning true keeps Glide from placing the old
                        // resource on the view. Returning false below lets Glide set the drawable
                        // normally.
                        return true;
                    }
                    showLoadingImg(false);
                    showErrorReTryView(false);
                    showLoadingNoPremissionImg(false);
                    return false;
                }
                }).into(imgContent);
        } else if (!TextUtils.isEmpty(message.fileId)) {
            showErrorReTryView(false);
            // A fileId already recorded as having no permission skips the request entirely and
            // shows the placeholder right away. The callbacks below record that result through
            // markNoPermissionImg.
            if (message.isNoPermissionImg(message.fileId)) {
                GlideApp.with(ImageMessageView.this).clear(imgContent);
                imgContent.setImageDrawable(null);
                imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                showLoadingNoPremissionImg(true);

                return;
            }
            final String bindToken = currentImageBindToken();
            final AtomicBoolean requestFinished = new AtomicBoolean(false);
            prepareLoadingBeforeRequest(bindToken, requestFinished);
            final String bindFileId = message.fileId;
            String logEntityName = message.entityName;
            // SVG is detected from the entity name's extension, ignoring case, so "Logo.SVG"
            // matches. It is loaded from the large-image URL through a clone of the SVG template,
            // without the local-file lookup.
            if (!TextUtils.isEmpty(message.entityName) && message.entityName.toLowerCase().endsWith(".svg")) {
                String finalUrl = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(
                        message.fileId,
                        WeaverIMClient.getParamsFromMsg(message)
                );
                com.bumptech.glide.RequestBuilder<PictureDrawable> svgRequestBuilder1 = svgRequestBuilder.clone().load(finalUrl);
                int[] overrideSizePx = getImageOverrideSizePx();
                if (overrideSizePx != null) {
                    svgRequestBuilder1 = svgRequestBuilder1.override(overrideSizePx[0], overrideSizePx[1]);
                }
                svgRequestBuilder1
                    .addListener(new RequestListener<PictureDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                            requestFinished.set(true);
                            boolean isNoPermission = ErrorResponseFilter.GlideErrorHandler(e);
                            FileTransferLog.logMessageImageLoadFail(finalUrl, logEntityName, bindFileId, e, isNoPermission);
                            if (!isImageBindTokenValid(bindToken)) {
                                return true;
                            }
                            // The permission result is stored per fileId, so the next bind of this
                            // message can skip the network and show the placeholder at once.
                            message.markNoPermissionImg(bindFileId, isNoPermission);
                            onImageLoadFailedUi(isNoPermission);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(PictureDrawable drawable, Object model, Target<PictureDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                             requestFinished.set(true);
                            if (!isImageBindTokenValid(bindToken)) {
                                return true;
                            }
                            message.markNoPermissionImg(bindFileId, false);
                            showLoadingNoPremissionImg(false);
                            showLoadingImg(false);
                            showErrorReTryView(false);
                            return false;
                        }
                    }).into(imgContent);
            } else {
                String url;
                // Names ending in .webp or .gif, and every image in burn preview mode, request the
                // origin URL. All others request the "small" variant from ImUrlUtils.
                if (!TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".webp") || message.entityName.toLowerCase().endsWith(".gif"))) {
                    url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                } else if (isBurnPreviewMode) {
                    url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                } else {
                    url = ImUrlUtils.getIMUrl("small", message.fileId, WeaverIMClient.getParamsFromMsg(message), true);
                }
                imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                final String currentUrl = NewAPIConst.parseRequestTargetUrl(url, message.weaOaId);
                // loadModel may be a cached local File. currentUrl is still kept for logging and
                // for clearing the cache on failure.
                Object loadModel = resolvePreferLocalLoadModel(currentUrl);
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = GlideApp.with(ImageMessageView.this)
                    .load(loadModel);
                int[] overrideSizePx = getImageOverrideSizePx();
                if (overrideSizePx != null) {
                    requestBuilder = requestBuilder.override(overrideSizePx[0], overrideSizePx[1]);
                }
                requestBuilder
                    .addListener(new RequestListener<android.graphics.drawable.Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                            requestFinished.set(true);
                            boolean isNoPermission = ErrorResponseFilter.GlideErrorHandler(e);
                            FileTransferLog.logMessageImageLoadFail(currentUrl, logEntityName, bindFileId, e, isNoPermission);
                            if (!isImageBindTokenValid(bindToken)) {
                                return true;
                            }
                            message.markNoPermissionImg(bindFileId, isNoPermission);
                            onImageLoadFailedUi(isNoPermission);
                            // On failures other than no-permission, the cached file for this URL
                            // is cleared so that resolvePreferLocalLoadModel does not choose the
                            // same bad entry on the next retry.
                            if (!isNoPermission) {
                                ImageLoader.clearGlideFileCache(mContext, currentUrl);
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            requestFinished.set(true);
                            if (!isImageBindTokenValid(bindToken)) {
                                return true;
                            }
                            message.markNoPermissionImg(bindFileId, false);
                            showLoadingNoPremissionImg(false);
                            showLoadingImg(false);
                            showErrorReTryView(false);
                            return false;
                        }
                    }).into(imgContent);
            }
        } else {
            // Handle the case where both message.file and message.fileId are empty
            // Show default image or error state
            showLoadingImg(false);
            // Neither a local file nor a fileId is set, so every overlay is hidden and a static
            // error image is shown.
            showErrorReTryView(false);
            showLoadingNoPremissionImg(false);

            // Set the default error image
            setErrorDrawable();
        }
    }

    /**
     * Set default error drawable for invalid messages
     */
    protected void setErrorDrawable() {
        // Sets the image to a 120dp square with FIT_CENTER and the default error icon, like the
        // deleted-file branch of setCover.
        ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(120f);
        layoutParams.height = DensityUtils.dp2px(120f);
        imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
    }

    /**
     * 显示/隐藏加载中布局
     */
    public void showLoadingImg(boolean isShow) {
        // Showing the spinner always hides the no-permission layout because both live in the same
        // container. In burn preview mode the spinner stays hidden but its container is still
        // shown. Hiding turns off all three views.
        if (rl_img_loading == null) {
            return;
        }
        if (isShow) {
            if(rl_no_premission_layout != null){
                rl_no_premission_layout.setVisibility(View.GONE);
            }
            if(img_loading != null){
                img_loading.setVisibility(isBurnPreviewMode ? View.GONE : View.VISIBLE);
            }
            rl_img_loading.setVisibility(View.VISIBLE);
        } else {
            if(img_loading != null) {
                img_loading.setVisibility(View.GONE);
            }
            if(rl_no_premission_layout != null) {
                rl_no_premission_layout.setVisibility(View.GONE);
            }
            rl_img_loading.setVisibility(View.GONE);

        }
    }

    /**
     * 显示/隐藏无权限占位布局
     */
    public void showLoadingNoPremissionImg(boolean isShow) {
        // Shows the no-permission layout with the spinner hidden inside the shared container. The
        // hide path is the same as showLoadingImg(false).
        if (rl_img_loading == null) {
            return;
        }
            if (isShow) {
                if(img_loading != null) {
                    img_loading.setVisibility(View.GONE);
                }
                if(rl_no_premission_layout != null) {
                    rl_no_premission_layout.setVisibility(View.VISIBLE);
                }
                rl_img_loading.setVisibility(View.VISIBLE);
            } else {
                if(img_loading != null){
                    img_loading.setVisibility(View.GONE);
                }
                if(rl_no_premission_layout != null){
                    rl_no_premission_layout.setVisibility(View.GONE);
                }
                rl_img_loading.setVisibility(View.GONE);
            }
    }

    /**
     * Checks only the placeholder child, not its container, so a visible spinner alone does not
     * block taps.
     */
    protected boolean isNoPermissionOverlayShowing() {
        return rl_no_premission_layout != null && rl_no_premission_layout.getVisibility() == View.VISIBLE;
    }

    /**
     * 加载图片，若加载错误时显示重新加载按钮
     */
    public void showErrorReTryView(boolean isShow) {
        // The retry listener is attached each time the error view is shown, and showing it also
        // hides the no-permission layout. Hiding changes only the visibility.
        if (rl_img_error == null) {
            return;
        }
        if (isShow) {
            rl_img_error.setVisibility(View.VISIBLE);
            //点击重新加载
            rl_img_error.setOnClickListener(retryClick);
            if(rl_no_premission_layout != null) {
                rl_no_premission_layout.setVisibility(View.GONE);
            }
        } else {
            rl_img_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshUI(String payload) {
        super.refreshUI(payload);
        if ("FILE_PROGRESS".equals(payload)) {
            renderProgress();
        }else if("FAILED_MSG".equals(payload)){
            isFaile = true;
            uploadFail();
        }
    }

    /**
     * Returns the cached flag stored under the client message id, defaulting to false, and also
     * false when there is no id. When true, failures show ivFailedMsg and the pause/resume icon is
     * never shown.
     */
    public boolean isNotChunk(){
        if (message != null && message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid())){
            return AppCacheUtils.get("KEY_UPLOAD_FILE_CHUNK" + message.message.getCli_msgid(), false);
        }
        return false;
    }


    /**
     * For an in-progress upload, nothing changes while the cached pause flag is set, so a paused
     * ring stays as it is. A value of 100 or more hides the progress views. A value of -1 shows
     * the processing text with the ring at 0. Other values update the ring. An attached message
     * shows the ring at 0 without the icon.
     */
    protected void renderProgress() {
        //图片上传进度 start--------------------
        if (message.status.isProgress()) {
            //图片 进度条
            if (message != null && message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid())) {
                // The pause state is read from the cache under the client message id, not from the
                // isPause field.
                Boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + message.message.getCli_msgid(), false);
                if (isPause) {
                    return;
                }
            }
            AppLog.i("TTTTTTT", "message.status.getProgress():"+message.status.getProgress());
            LogUtils.d(MessageUploadTask.TAG, "renderProgress: "+ message.status.getProgress());

            if (message.status.getProgress() >= 100) {
                setProgressVisible(false);
                mUploadStatusIv.setVisibility(View.GONE);
                mUploadStatusTv.setVisibility(View.GONE);
            } else if (message.status.getProgress() == -1) {
                mUploadStatusTv.setVisibility(View.VISIBLE);
                mUploadStatusTv.setText("文件处理中");
                if (!isNotChunk()){
                    mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_pause);
                    mUploadStatusIv.setVisibility(View.VISIBLE);
                }
                setProgressVisible(true);
                imageProgress.setProgress(0);
            } else {
                mUploadStatusTv.setVisibility(View.VISIBLE);
                mUploadStatusTv.setText(LanguageUtil.getTextFromId("175063", "上传中"));
                if (!isNotChunk()){
                    mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_pause);
                    mUploadStatusIv.setVisibility(View.VISIBLE);
                }
                setProgressVisible(true);
                // The ring only moves forward. With the ring at 40 and a reported 35 it stays at
                // 40; a reported 55 moves it to 55.
                if (message.status.getProgress() >= imageProgress.getProgress()) {
                    imageProgress.setProgress(message.status.getProgress());
                }
            }
        } else if (message.status.isAttached()) {
            setProgressVisible(true);
            imageProgress.setProgress(0);
            mUploadStatusIv.setVisibility(View.GONE);
        } else {
            setProgressVisible(false);
        }
        //图片 进度条end--------------------

        if(ivFailedMsg == null){
            return;
        }

        if (message.status.isFailed()) {
            // Clearing isPause together with setting isFaile makes the next tap take the resend
            // branch of imageUploadPauseClick.
            isFaile = true;
            isPause = false;
            uploadFail();
            LogUtils.d(MessageUploadTask.TAG, "message.status.isFailed(): "+message.status.isFailed());
        } else if (message.status.isSuccess()) {
            //成功了
            //图片上传 start--------------------
            mUploadStatusTv.setVisibility(View.GONE);
            mUploadStatusIv.setVisibility(View.GONE);

            //图片上传 end--------------------
        } else if(ivFailedMsg != null && ivFailedMsg.getVisibility() == View.VISIBLE) {
            ivFailedMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Non-chunked uploads show only the failure marker. Chunked uploads keep the ring, foreground
     * and icon visible with the exception text. A positive cached fraction shows the partial
     * progress with a retry icon; a zero or missing fraction shows the ring at 0 with an exception
     * icon, which matches isResend's choice.
     */
    private void uploadFail(){
        if (isNotChunk()) {
            //原来的方式
            ivFailedMsg.setVisibility(View.VISIBLE);
            imageProgress.setVisibility(View.GONE);
            mUploadStatusTv.setVisibility(View.GONE);
            mUploadStatusIv.setVisibility(View.GONE);
        } else {
            et_img_fround.setVisibility(View.VISIBLE);
            imageProgress.setVisibility(View.VISIBLE);
            mUploadStatusTv.setVisibility(View.VISIBLE);
            mUploadStatusTv.setText(LanguageUtil.getTextFromId("175065", "上传异常"));
            ivFailedMsg.setVisibility(View.GONE);
            mUploadStatusIv.setVisibility(View.VISIBLE);
            if (message != null && message.message != null && !TextUtils.isEmpty(message.message.getCli_msgid())) {
                double uploadProgress = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + message.message.getCli_msgid(), 0D);
                if (uploadProgress > 0) {
                    // The fraction is scaled and then truncated: a cached 0.375 becomes 37 on the
                    // ring.
                    imageProgress.setProgress((int) (uploadProgress * 100));
                    mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_again);
                } else {
                    //无进度未开启
                    imageProgress.setProgress(0);
                    mUploadStatusIv.setImageResource(com.zalmevel.app.imlib.R.drawable.message_upload_exception);
                }
            }
        }
    }


    /**
     * 显示上传、下载进度条
     * @param show
     */
    protected void setProgressVisible(boolean show) {
        // The ring and foreground always toggle together. The status icon follows them only for
        // chunked uploads.
        imageProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        et_img_fround.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!isNotChunk()){
            mUploadStatusIv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void refreshDingUI() {
        super.refreshDingUI();
        if (isDingMsg()){
            setRoundLayoutBackgroundColor(imgLayout, ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white));
            setRoundLayoutStrokeWidth(imgLayout, 0);
            setRoundLayoutBottomRadius(imgLayout, 0);
            if (this instanceof VideoMessageView){
                imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            setRoundLayoutBackgroundColor(imgLayout, ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_img_state_bg));
            setRoundLayoutStrokeWidth(imgLayout, SizeUtils.dp2px(0.5F));
            setRoundLayoutBottomRadius(imgLayout, SizeUtils.dp2px(5F));
            if (this instanceof VideoMessageView){
                imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imgContent.setScaleType(imgContent.getScaleType());
            }
        }
    }
}
