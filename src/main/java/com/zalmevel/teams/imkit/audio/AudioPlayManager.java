package com.zalmevel.teams.imkit.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice message at a time; starting another stops the one playing.
 */
public class AudioPlayManager {

    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    protected MediaPlayer mediaPlayer;
    protected Uri playingUri;
    protected IAudioPlayListener playListener;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    public void startPlay(Context context, final Uri uri, IAudioPlayListener listener) {
        stopPlay();
        if (context == null || uri == null) {
            return;
        }
        playListener = listener;
        playingUri = uri;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    IAudioPlayListener l = playListener;
                    release();
                    if (l != null) {
                        l.onComplete(uri);
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (playListener != null) {
                playListener.onStart(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    public void stopPlay() {
        Uri uri = playingUri;
        IAudioPlayListener l = playListener;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        release();
        if (uri != null && l != null) {
            l.onStop(uri);
        }
    }

    protected void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingUri = null;
        playListener = null;
    }
}
