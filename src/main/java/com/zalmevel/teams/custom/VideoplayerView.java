package com.zalmevel.teams.custom;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video surface of {@link MediaplayerView}: a {@link VideoView} that fills the given width and
 * takes the height that keeps the video's aspect ratio once the video size is known.
 */
public class VideoplayerView extends VideoView {
    private int mVideoWidth;
    private int mVideoHeight;

    public VideoplayerView(Context context) {
        super(context);
        init();
    }

    public VideoplayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoplayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = width * mVideoHeight / mVideoWidth;
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight && maxHeight > 0) {
            height = maxHeight;
            width = height * mVideoWidth / mVideoHeight;
        }
        setMeasuredDimension(width, height);
    }
}
