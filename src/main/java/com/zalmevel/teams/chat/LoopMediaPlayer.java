package com.zalmevel.teams.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

/**
 * 循环播放一段铃声：loopCount 为 -1 时一直播放，否则播放指定次数后释放
 */
public class LoopMediaPlayer {

    private MediaPlayer mediaPlayer;

    private int remaining;

    private LoopMediaPlayer(Context context, @RawRes int resId, int loopCount) {
        remaining = loopCount;
        mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(loopCount < 0);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (remaining < 0) {
                    return;
                }
                remaining--;
                if (remaining > 0) {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    stopImmediately();
                }
            }
        });
        mediaPlayer.start();
    }

    public static LoopMediaPlayer create(Context context, @RawRes int resId, int loopCount) {
        return new LoopMediaPlayer(context, resId, loopCount);
    }

    public void stopImmediately() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
