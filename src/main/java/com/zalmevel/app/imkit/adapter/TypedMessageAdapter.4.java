package com.zalmevel.app.imkit.adapter;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.TimeUnit;

public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {

    /**
     * Holds the one progress timer for the whole adapter, not one per row. Starting a timer for
     * another voice row first disposes this one, so only one row updates at a time.
     */
    Disposable disposable = null;
    /**
     * The player most recently reported by getProgress.
     */
    MediaPlayer mediaPlayer;

    /**
     * Checks run in this order: deleted file, remembered no-permission state, remote fileId, local
     * file, default icon. The first match wins.
     */
    protected void setImageCover(BaseViewHolder holder,ImageView imgContent, final UIMessage message) {
        View rl_img_error = holder.getView(R.id.rl_img_error);
        View rl_no_premission_layout = holder.getView(R.id.rl_no_premission_layout);

        //无权限展示
        boolean isNoPermissionMsg = message.isNoPermissionImg(message.fileId);
        // Sets the overlay from the remembered state before any load starts, so a recycled holder
        // does not keep the previous row's overlay.
        showNoPermissionImageView(isNoPermissionMsg, rl_no_premission_layout);

        if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
            showRetryImageView(false,rl_img_error,holder,imgContent,message);
        } else if (message.isNoPermissionImg(message.fileId)) {
            // Cancels any pending request on this view so a recycled row cannot show another
            // message's image under the no-permission overlay.
            GlideApp.with(imgContent)
                    .clear(imgContent);
            showRetryImageView(false,rl_img_error,holder,imgContent,message);
        } else if (!TextUtils.isEmpty(message.fileId)) {
            GlideApp
                    .with(imgContent)
                    .load(getUrlByMessage(message))
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            boolean isNoPermissionImg = false;
                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                isNoPermissionImg = true;
                            }
                            // Remembers the result per fileId, so the next bind goes to the
                            // no-permission branch and skips the network load.
                            message.markNoPermissionImg(message.fileId, isNoPermissionImg);

                            showNoPermissionImageView(isNoPermissionImg, rl_no_premission_layout);
                            if (!isNoPermissionImg) {
                                showRetryImageView(true, rl_img_error, holder, imgContent, message);
                            } else{
                                showRetryImageView(false, rl_img_error, holder, imgContent, message);
                            }
                            // Returning true tells Glide the failure is handled, so no error
                            // drawable is set under the no-permission overlay. Other failures
                            // return false and show the retry view.
                            return isNoPermissionImg;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            message.markNoPermissionImg(message.fileId, false);
                            showNoPermissionImageView(false, rl_no_premission_layout);
                            showRetryImageView(false,rl_img_error,holder,imgContent,message);
                            return false;
                        }
                    })
                    .into(imgContent);
        } else if (message.file != null) {
            // A local file has no fileId, so the result is not remembered in this branch.
            GlideApp
                    .with(imgContent)
                    .load(message.file)
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            boolean isNoPermissionImg = false;
                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                isNoPermissionImg = true;
                            }
                            showNoPermissionImageView(isNoPermissionImg, rl_no_premission_layout);
                            if (!isNoPermissionImg) {
                                showRetryImageView(true, rl_img_error, holder, imgContent, message);
                            } else{
                                showRetryImageView(false, rl_img_error, holder, imgContent, message);
                            }
                            return isNoPermissionImg;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            showNoPermissionImageView(false, rl_no_premission_layout);
                            showRetryImageView(false,rl_img_error,holder,imgContent,message);
                            return false;
                        }
                    })
                    .into(imgContent);

        } else {
            showRetryImageView(false,rl_img_error,holder,imgContent,message);
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        }

    }

    private void renderImageMediaBurnViews(final UIMessage item, final BaseViewHolder helper, ViewGroup.LayoutParams layoutParams) {
        // The "tap to view" label shows only when des is "1" and the sender is known and is not
        // the logged-in user. A null sender hides it.
        if ("1".equals(item.des)
                && item.sender != null
                && !item.sender.isLoginUser()) {
            TextView tvBurnShow = helper.getView(R.id.tv_burn_show);
            tvBurnShow.setVisibility(View.VISIBLE);
            tvBurnShow.setText(LanguageUtil.getTextFromId("54981", "点击查看"));
            tvBurnShow.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            tvBurnShow.setLayoutParams(layoutParams);
            tvBurnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View contentLayout = helper.getView(R.id.et_content_layout);
                    // Forwards the tap to the content layout so the label opens the message
                    // through the same click handler.
                    contentLayout.performClick();
                }
            });
        } else {
            helper.setGone(R.id.tv_burn_show, false);
        }
    }

    private String getUrlByMessage(UIMessage message) {
        // The check is case-insensitive. "A.GIF" or "b.webp" loads the original URL so the
        // animation is kept. Every other name loads the "small" variant.
        boolean isGif = !TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif") || message.entityName.toLowerCase().endsWith(".webp"));
        if (isGif) {
            return WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
        }
        return ImUrlUtils.getIMUrl("small", message.fileId, WeaverIMClient.getParamsFromMsg(message), true);
    }

    /**
     * Only the remote fileId branch updates the overlay. The local file branch has no listener.
     */
    protected void setVideoCover( ImageView imgContent,final UIMessage message,View rl_no_premission_layout) {

        if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit);
        } else if (message.isNoPermissionImg(message.fileId)) {
            GlideApp.with(imgContent).clear(imgContent);
            showNoPermissionImageView(true, rl_no_premission_layout);
        } else if (!TextUtils.isEmpty(message.fileId)) {

            GlideApp
                    .with(imgContent)
                    .load(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId, WeaverIMClient.getParamsFromMsg(message)))
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            boolean isNoPermissionImg = false;
                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                isNoPermissionImg = true;
                            }
                            // Same per-fileId memory as image covers.
                            message.markNoPermissionImg(message.fileId, isNoPermissionImg);
                            showNoPermissionImageView(isNoPermissionImg, rl_no_premission_layout);
                            return isNoPermissionImg;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            message.markNoPermissionImg(message.fileId, false);
                            showNoPermissionImageView(false, rl_no_premission_layout);
                            return false;
                        }
                    })
                    .into(imgContent);

        } else if (message.file != null) {

            GlideApp
                    .with(imgContent)
                    .load(message.file)
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .into(imgContent);

        } else {
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        }

    }

    private void playVoice(BaseViewHolder viewHolder,UIMessage message) {
        VoiceMessagePlayUtil.downloadPlay(message, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_suspend);
            }

            @Override
            public void onStop(Uri uri) {
                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onComplete(Uri uri) {
                stopTimer();
                // Rewinds and clears the seek bar. With progress at 0, the next getProgress does
                // not seek, so the next play starts from the beginning.
                MediaPlayer player = AudioPlayManager.getInstance().get_mediaPlayer();
                if (player != null){
                    player.seekTo(0);
                    ((CustomSeekBar)viewHolder.getView(R.id.seek_bar)).setProgress(0);
                }

                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void getProgress(MediaPlayer _mediaPlayer, Uri uri) {
                mediaPlayer = _mediaPlayer;
                // The seek bar holds milliseconds, because setProgress writes getCurrentPosition
                // into it. A non-zero value resumes from where this row stopped.
                int oldProgress = ((CustomSeekBar)viewHolder.getView(R.id.seek_bar)).getProgress();
                if (oldProgress != 0 ) {
                    mediaPlayer.seekTo(oldProgress);
                }
                // Disposes any earlier timer before starting a new one, so two intervals never
                // write to the bar.
                stopTimer();
                setProgress(_mediaPlayer,viewHolder);

            }

            @Override
            public void onPause(Uri uri) {
                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onError() {
                AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
            }
        });
    }

    private void setProgress(MediaPlayer mediaPlayer,BaseViewHolder viewHolder ) {
        stopTimer();
        // Ticks every 300 ms, and the results are handled on the main thread because they touch
        // views.
        Observable.interval(300, TimeUnit.MILLISECONDS)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mediaPlayer != null) {
                            try {
                                // Holders are recycled, so the row's file URI and message id must
                                // both match what is playing before it is updated. Another row's
                                // playback is left alone.
                                int position = viewHolder.getAdapterPosition();
                                String file = getData().get(position).file;
                                Uri uri = Uri.parse("file://" + file);

                                UIMessage mMessage = getData().get(position);
                                if (file != null && AudioPlayManager.getInstance().getPlayingUri().equals(uri)
                                        && mMessage.id.equals(AudioPlayManager.getInstance().getPlayingUriId())) {

                                    int currentPosition = mediaPlayer.getCurrentPosition();
                                    String time = getFormatPlayTime(currentPosition);
                                    ((CustomSeekBar)viewHolder.getView(R.id.seek_bar)).setProgress(currentPosition);
                                    ((TextView)viewHolder.getView(R.id.rc_time)).setText(time);
                                }
                            } catch (Exception e) {
                                // Any failure stops the timer. One case is getAdapterPosition
                                // returning NO_POSITION (-1) after the holder is detached, which
                                // makes get(-1) throw.
                                stopTimer();
                                e.printStackTrace();
                            }
                        } else {
                            // Stops ticking when no player was supplied.
                            stopTimer();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            // Clears the field so the next check sees no active timer.
            disposable = null;
        }
    }

    private String getFormatPlayTime(long mediaPlayerTime) {
        // Whole seconds, rounded down. For example, 2999 ms gives "2\"" and 3000 ms gives "3\"".
        int seconds = (int) mediaPlayerTime / 1000 ;
        String sec = seconds + "\"";
        return sec;
    }

}
