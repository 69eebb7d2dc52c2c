package com.zalmevel.teams.task;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalmevel.teams.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p class='detail'>
 * 音频服务
 * </p>
 *
 */
public class AudioService extends Service {
    protected boolean isChanging;
    public static final int UPDATE_POSITION = 0;
    public static final int UPDATE_DURATION = 1;


    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_PREPARE = 3;
    public static final String TAG = "AUDIOSERVICE";
    private int status;
    private Timer timer;
    private TimerTask timerTask;
    private MusicPlayReceiver musicPlayReceiver;
    public static final String ACTION_MUSIC_CONTROL = "com.zalmevel.eteams.MediaPlayer.ACTION_CONTROL";
    public static final String ACTION_UPDATE_STATUS = "com.zalmevel.eteams.MediaPlayer.ACTION_UPDATE";
    public static final String EXTRA_CMD = "cmd";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_STATUS = "status";

    public static final int CMD_PLAY = 1;
    public static final int CMD_PAUSE = 2;
    public static final int CMD_SEEK_TO = 3;
    public static final int CMD_STOP = 4;

    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private String mPath;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnErrorListener mErrorListener;

    public void onCreate() {
        LogUtil.d(TAG, "onCreate");
        musicPlayReceiver = new MusicPlayReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_MUSIC_CONTROL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(musicPlayReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(musicPlayReceiver, mFilter);
        }

    }

    public void onStart(Intent intent, int startId) {
        LogUtil.d(TAG, "onStart");
        status = STATUS_PREPARE;
        mCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.v("AUDIO", "Compppp");
                mMediaPlayer.seekTo(0);
                updateCurrentPosition();
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                status = STATUS_STOPPED;
                updateUi();
            }
        };
        mErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    status = STATUS_STOPPED;
                } catch (Exception e) {
                    LogUtil.v("AUDIO", "AUDIO:MEDIAPLAYER RELEASE EXCEPTION");
                }
                return true;
            }
        };

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(musicPlayReceiver);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void updateCurrentPosition() {
        Intent intent = new Intent(ACTION_UPDATE_STATUS);
        if (mMediaPlayer != null) {
            intent.putExtra("currentPosition", mMediaPlayer.getCurrentPosition());
            sendBroadcast(intent);
        }
    }

    private void updateUi() {
        Intent intent = new Intent(ACTION_UPDATE_STATUS);
        intent.putExtra("status", status);
        intent.putExtra("path", mPath);
        if (status == STATUS_PREPARE && mMediaPlayer != null) {
            intent.putExtra("duration", mMediaPlayer.getDuration());
        }
        sendBroadcast(intent);
    }

    public class MusicPlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isChanging = true;
            String path;
            int cmd = intent.getIntExtra(EXTRA_CMD, -1);
            switch (cmd) {
                case CMD_PAUSE:
                    LogUtil.e(TAG, "CMD_PAUSE");
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        status = STATUS_PAUSED;
                    }
                    break;
                case CMD_PLAY:
                    path = intent.getStringExtra(EXTRA_PATH);
                    if (!path.equals(mPath)) {
                        if (!TextUtils.isEmpty(mPath)) {
                            status = STATUS_STOPPED;
                            updateUi();
                        }
                    }
                    try {
                        mPath = path;
                        mUri = Uri.parse(mPath);
                        LogUtil.i(TAG, "CMD_PLAY");
                        LogUtil.i(TAG, mPath);
                        if (mMediaPlayer != null) {
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                        LogUtil.d(TAG, "--mMediaPlayer.create");
                        mMediaPlayer = MediaPlayer.create(context, mUri);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setOnCompletionListener(mCompletionListener);
                        mMediaPlayer.setOnErrorListener(mErrorListener);
                        mMediaPlayer.start();
                        status = STATUS_PLAYING;
                        isChanging = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = STATUS_STOPPED;
                    }
                    updateUi();
                    break;
                case CMD_STOP:
                    LogUtil.i(TAG, "CMD_STOP");
                    LogUtil.i(TAG, mPath);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                    }
                    status = STATUS_STOPPED;
                    break;
            }
            updateUi();

            if(status == STATUS_PLAYING){
                isChanging=intent.getBooleanExtra("isChanging",false);
            }
            if (intent.getIntExtra("progress", -1) != -1) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(intent.getIntExtra("progress", -1));
                    updateCurrentPosition();
                }

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
