/*
 * Base view for a voice-message bubble that shows the clip length, widens with it and plays the
 * clip on tap. setMessage sets the duration text and the bubble width. A tap plays the local file,
 * or first downloads it by fileId and then plays it. Playback goes through the shared
 * AudioPlayManager, whose listener animates the ivAnim background while the clip runs, and
 * detaching the view stops playback.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.audio.AudioPlayManager;
import com.zalmevel.teams.imkit.audio.IAudioPlayListener;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.callback.DownloadCallback;
import com.zalmevel.teams.net.HttpService;

public abstract class AbstractVoiceMessageView extends RelativeLayout implements View.OnClickListener {
    protected UIMessage message;
    private Context mContext;
    private ProgressBar progressBar;
    private TextView tvDuration;
    protected ImageView ivAnim;
    protected View contentLayout;

    protected int colorPrimary;
    protected int chatBubbleColor;
    public AbstractVoiceMessageView(Context context) {
        this(context, null);
    }

    public AbstractVoiceMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractVoiceMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    public void setMessage(UIMessage message) {
        this.message = message;
        refreshUI();
    }

    private void initViews() {
        setBackgroundResource(android.R.color.transparent);
        // getInflateLayout is called from the superclass constructor, before subclass fields are
        // set, and the layout must hold the ids looked up below.
        inflate(mContext, getInflateLayout(), this);
        colorPrimary = ThemeUtils.getPrimaryColor(getContext());
        chatBubbleColor = ThemeUtils.getChatBubbleColor(getContext());
        contentLayout = findViewById(R.id.et_content_layout);
        progressBar = (ProgressBar) findViewById(R.id.et_loading_progress);
        ivAnim = (ImageView) findViewById(R.id.et_iv_anim);
        tvDuration = (TextView) findViewById(R.id.et_tv_duration);

        setOnClickListener(this);
    }

    private void refreshUI() {
        tvDuration.setText(getContext().getString(R.string.et_voice_duration, message.duration));
        int maxW = DensityUtils.dp2px(220);
        int minW = DensityUtils.dp2px(60);
        // Width grows 10 px per second past the first and is clamped to [minW, maxW]. With minW at
        // 120 px (60 dp at density 2), a 1 s clip gives 120 px and an 11 s clip gives 220 px. The
        // outer max keeps zero or negative durations at minW.
        int w = Math.max(Math.min(minW + (message.duration - 1) * 10, maxW), minW);
        contentLayout.getLayoutParams().width = w;
    }

    @LayoutRes
    protected abstract int getInflateLayout();

    @Override
    public void onClick(View v) {
        // Taps are ignored while a download is in flight, so repeated taps do not start parallel
        // downloads.
        if (message == null || isDownloading) {
            return;
        }
        // A message with neither a file nor a fileId does nothing on tap.
        if (message.file != null) {
            playVoice();
        } else if (!TextUtils.isEmpty(message.fileId)) {
            isDownloading = true;
            HttpService.downloadFile(message.fileId, new DownloadCallback() {
                @Override
                public void onSuccess(String saveFile) {
                    isDownloading = false;
                    // The saved path becomes a file URI stored on the message, so the next tap
                    // plays it without downloading.
                    message.file = Uri.parse("file://" + saveFile);
                    playVoice();
                }

                @Override
                public void onFailed() {
                    // On failure only the flag is cleared, so the user can tap again to retry.
                    isDownloading = false;
                }
            });
        }
    }

    private boolean isDownloading;

    private void playVoice() {
        final Uri file = message.file;
        // Compares by identity: if the manager reports this same Uri object as playing, the tap
        // stops it instead of restarting it.
        if (AudioPlayManager.getInstance().getPlayingUri() == file) {
            AudioPlayManager.getInstance().stopPlay();
            return;
        }
        AudioPlayManager.getInstance().startPlay(mContext.getApplicationContext(), file, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                // The animation is the ImageView background. It loops while playing, and stop or
                // completion rewinds it to frame 0.
                if (ivAnim != null && ivAnim.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) ivAnim.getBackground();
                    animation.setOneShot(false);
                    animation.start();
                }
            }

            @Override
            public void onStop(Uri uri) {
                if (ivAnim != null && ivAnim.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) ivAnim.getBackground();
                    animation.stop();
                    animation.selectDrawable(0);
                }
            }

            @Override
            public void onComplete(Uri uri) {
                if (ivAnim != null && ivAnim.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) ivAnim.getBackground();
                    animation.stop();
                    animation.selectDrawable(0);
                }
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the shared player whenever this view leaves the window, whichever view started the
        // playback.
        AudioPlayManager.getInstance().stopPlay();
    }
}
