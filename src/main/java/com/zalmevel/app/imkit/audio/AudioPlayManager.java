package com.zalmevel.app.imkit.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * The voice player of the app IM screens: the player of com.zalmevel.teams.imkit.audio, which also
 * keeps the id of the message playing, hands out its MediaPlayer (for the progress of the row)
 * and lets a row take over the listener of the playing file.
 */
public class AudioPlayManager extends com.zalmevel.teams.imkit.audio.AudioPlayManager {

    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private String playingUriId;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, Uri uri, String uriId, IAudioPlayListener listener) {
        startPlay(context, uri, listener);
        playingUriId = playingUri == null ? null : uriId;
    }

    public String getPlayingUriId() {
        return playingUri == null ? null : playingUriId;
    }

    public MediaPlayer get_mediaPlayer() {
        return mediaPlayer;
    }

    public void setPlayListener(IAudioPlayListener listener) {
        playListener = listener;
    }

    @Override
    protected void release() {
        super.release();
        playingUriId = null;
    }
}
