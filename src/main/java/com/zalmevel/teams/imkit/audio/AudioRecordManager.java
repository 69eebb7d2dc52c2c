package com.zalmevel.teams.imkit.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Records voice messages (AMR) into the save path: a press starts, a slide out marks the
 * recording for cancelling, the release stops it. Recordings under a second are dropped; the
 * last ten seconds before the longest allowed length are counted down.
 */
public class AudioRecordManager {

    private static final int MIN_DURATION_MS = 1000;
    private static AudioRecordManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAudioRecordListener listener;
    private MediaRecorder recorder;
    private File audioFile;
    private String audioSavePath;
    private int maxVoiceDuration = 60;
    private long startTime;
    private boolean cancelling;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int elapsed = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            int left = maxVoiceDuration - elapsed;
            if (left <= 0) {
                stopRecord();
                destroyRecord();
                return;
            }
            if (listener != null) {
                if (left <= 10 && !cancelling) {
                    listener.setTimeoutTipView(left);
                }
                try {
                    listener.onAudioDBChanged(recorder.getMaxAmplitude() / 600);
                } catch (RuntimeException ignored) {
                }
            }
            handler.postDelayed(this, 150);
        }
    };

    protected AudioRecordManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context);
        }
        return instance;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    public void setMaxVoiceDuration(int seconds) {
        this.maxVoiceDuration = seconds;
    }

    public void setAudioSavePath(String path) {
        this.audioSavePath = path;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        File dir = new File(audioSavePath != null ? audioSavePath : context.getCacheDir().getPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        audioFile = new File(dir, System.currentTimeMillis() + ".amr");
        cancelling = false;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            audioFile = null;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.initTipView();
            listener.setRecordingTipView();
            listener.onStartRecord();
        }
        handler.post(ticker);
    }

    public void willCancelRecord() {
        if (recorder != null && !cancelling) {
            cancelling = true;
            if (listener != null) {
                listener.setCancelTipView();
            }
        }
    }

    public void continueRecord() {
        if (recorder != null && cancelling) {
            cancelling = false;
            if (listener != null) {
                listener.setRecordingTipView();
            }
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(ticker);
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        File file = audioFile;
        audioFile = null;
        if (cancelling || !stopped) {
            deleteFile(file);
            return;
        }
        if (duration < MIN_DURATION_MS) {
            deleteFile(file);
            if (listener != null) {
                listener.setAudioShortTipView();
            }
            return;
        }
        if (file != null) {
            onRecorded(file, (int) Math.min(duration / 1000, maxVoiceDuration));
        }
    }

    /**
     * Hands a finished recording (length in seconds) to the listener.
     */
    protected void onRecorded(File file, int seconds) {
        if (listener != null) {
            listener.onFinish(Uri.fromFile(file), seconds);
        }
    }

    public void destroyRecord() {
        if (recorder != null) {
            cancelling = true;
            stopRecord();
        }
        if (listener != null) {
            listener.destroyTipView();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    protected static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
