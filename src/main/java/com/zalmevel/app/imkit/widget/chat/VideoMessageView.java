/*
 * Displays a video message in the chat as a cover image, with a duration label and a play icon,
 * building on the image message view it extends. setCover chooses the cover and loads it with
 * Glide. The cover is a fixed placeholder for a deleted file, otherwise the local file, otherwise
 * a server thumbnail URL; it switches to a no-permission state if an earlier load marked the file
 * that way. A bind token is taken before each request, and the Glide callbacks check it so that a
 * result for an earlier message does not change this view's UI. renderProgress runs the parent's
 * progress rendering first, then sets the play icon from the message status. Taps go to the
 * listener's onVideoClick unless the no-permission overlay is showing.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.log.FileTransferLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoMessageView extends ImageMessageView {
    protected ImageView ivVideoPlayer;
    
    private TextView tvDuration;

    public VideoMessageView(Context context, boolean isMe) {
        super(context, isMe);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The play icon starts hidden, and renderProgress shows it according to the upload status.
        ivVideoPlayer = findViewById(R.id.et_video_play);
        ivVideoPlayer.setVisibility(View.GONE);
        tvDuration = findViewById(R.id.et_tv_video_duration);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // The cover is wired to this view's onClick on every refresh, so taps on it reach
        // onVideoClick.
        imgContent.setOnClickListener(this);
        tvDuration.setText(DateTimeUtils.getDurationDisplay(message.duration));
    }

    @Override
    public void setTouchable(boolean touchable) {
        super.setTouchable(touchable);
    }

    @Override
    public void onClick(View v) {
        // While the no-permission overlay is visible, taps are swallowed and the listener is not
        // called.
        if (isNoPermissionOverlayShowing()) {
            return;
        }
        if (mListener != null) {
            mListener.onVideoClick(v, message);
        }
    }

    @Override
    protected void setCover() {
        // A deleted file takes priority over every other state. Clearing the Glide request first
        // stops a pending load from later replacing the 120dp placeholder.
        if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
            showLoadingImg(false);
            showErrorReTryView(false);
            ViewGroup.LayoutParams params = imgContent.getLayoutParams();
            params.width = DensityUtils.dp2px(120);
            params.height = DensityUtils.dp2px(120);
            GlideApp.with(imgContent).clear(imgContent);
            imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit);
            return;
        }
        showErrorReTryView(false);

        // A local file that exists is preferred. Otherwise the thumbnail URL is built from fileId.
        // If both are empty, url stays null and the error drawable is shown.
        boolean isLocalFileAvailable = !TextUtils.isEmpty(message.file) && new File(message.file).exists();
        String url = isLocalFileAvailable ? message.file :
            (!TextUtils.isEmpty(message.fileId) ? WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId, WeaverIMClient.getParamsFromMsg(message)) : null);
        if (url == null) {
            showLoadingImg(false);
            setErrorDrawable();
            return;
        }
        // The no-permission check applies only to remote loads, so an existing local file is still
        // shown for a fileId that is marked no-permission.
        if (!isLocalFileAvailable && message.isNoPermissionImg(message.fileId)) {
            GlideApp.with(imgContent).clear(imgContent);
            imgContent.setImageDrawable(null);
            imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
            showLoadingNoPremissionImg(true);
            return;
        }
        imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
        // The token is captured before the request, and both callbacks compare it against the
        // view's current binding. loadFinished is shared with prepareLoadingBeforeRequest and is
        // set by whichever callback runs first.
        final String bindToken = currentImageBindToken();
        final AtomicBoolean loadFinished = new AtomicBoolean(false);
        prepareLoadingBeforeRequest(bindToken, loadFinished);
        // The fileId and entity name are copied now because message may point to another message
        // by the time a callback runs.
        final String bindFileId = message.fileId;
        final String logEntityName = message.entityName;
        // The cache signature uses oldId, then id, then the URL. For example, with an empty oldId
        // and id "m1", the key is "m1".
        String cacheKey = !TextUtils.isEmpty(message.oldId) ? message.oldId : (!TextUtils.isEmpty(message.id) ? message.id : String.valueOf(url));
        RequestBuilder<Drawable> requestBuilder = GlideApp
                .with(imgContent)
                .load(url)
                .signature(new ObjectKey(cacheKey));
        int[] override = getImageOverrideSizePx();
        if (override != null) {
            requestBuilder = requestBuilder.override(override[0], override[1]);
        }
        requestBuilder
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadFinished.set(true);
                        // The error counts as an image error only when e is non-null and
                        // ErrorResponseFilter classifies it so. This flag is stored on the message
                        // as the no-permission mark, which steers the next setCover into the
                        // no-permission branch.
                        boolean isImageError = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                        FileTransferLog.logMessageImageLoadFail(
                                model != null ? String.valueOf(model) : null,
                                logEntityName,
                                bindFileId,
                                e,
                                isImageError
                        );
                        if (!isImageBindTokenValid(bindToken)) {
                            // Returning true tells Glide the failure is handled, so it does not
                            // apply its own error image to the target.
                            return true;
                        }
                        if (!TextUtils.isEmpty(bindFileId)) {
                            message.markNoPermissionImg(bindFileId, isImageError);
                        }
                        onImageLoadFailedUi(isImageError);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable resource,
                            Object model,
                            Target<Drawable> target,
                            DataSource dataSource,
                            boolean isFirstResource
                    ) {
                        loadFinished.set(true);
                        if (!isImageBindTokenValid(bindToken)) {
                            return true;
                        }
                        if (!TextUtils.isEmpty(bindFileId)) {
                            // A successful load clears any earlier no-permission mark for this
                            // fileId.
                            message.markNoPermissionImg(bindFileId, false);
                        }
                        showLoadingNoPremissionImg(false);
                        showLoadingImg(false);
                        showErrorReTryView(false);
                        // Returning false lets Glide put the loaded drawable into imgContent.
                        return false;
                    }
                })
                .into(imgContent);
    }

    @Override
    protected void renderProgress() {
        super.renderProgress();
        showErrorReTryView(false);

        // For a failed upload, the play icon is hidden while the upload status text is visible, so
        // the two are not shown together.
        if (message.status.isFailed()) {
            // Failed
            if (mUploadStatusTv != null && mUploadStatusTv.getVisibility() == View.VISIBLE) {
                ivVideoPlayer.setVisibility(View.GONE);
            } else {
                ivVideoPlayer.setVisibility(View.VISIBLE);
            }

        } else if (message.status.isProgress() || message.status.isAttached()) {
            // Uploading
            if (ivVideoPlayer != null) {
                // During upload the icon appears only once progress reaches 100. The attached
                // state without progress keeps it hidden.
                if (message.status.isProgress() && message.status.getProgress() >= 100) {
                    if (ivVideoPlayer.getVisibility() != View.VISIBLE) {
                        ivVideoPlayer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivVideoPlayer != null && ivVideoPlayer.getVisibility() != View.GONE) {
                        ivVideoPlayer.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Success
            if (ivVideoPlayer != null && ivVideoPlayer.getVisibility() != View.VISIBLE) {
                ivVideoPlayer.setVisibility(View.VISIBLE);
            }
        }
    }
}
