/*
 * Shows a recorded audio clip as a play button, a seek bar and a length label, and plays it
 * through a MediaPlayer held by the view. setFile loads a Uri and shows its duration, or
 * setAttachmentItem shows a stored duration. A tap on the button does not play anything by itself;
 * it passes the view to the registered listener, which may call playOnAudio to start, pause or
 * resume. Each toggle and each seek-bar release starts a SeekBarThread that copies the playback
 * position into the seek bar and posts message 111 to the handler, which puts the play icon back
 * once the player is not playing.
 */
package com.zalmevel.app.schedulekit.custom.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.domain.AttachmentItem;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CustomRecordPlayView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private final Context context;
    private Thread thread;
    /**
     * isPlaying tracks which icon is shown, isChanging is true while the user drags the seek bar,
     * and flag is true only while a pause can be resumed from time.
     */
    private boolean isPlaying = false, isChanging, flag;
    private TextView tvFileLength;
    private SeekBar seekBar;
    private ImageView ivAudioPlay;
    private Uri uri;
    private RoundRelativeLayout rl_play_view;
    private MediaPlayer mediaPlayer;
    private OnClickPlayViewListener mOnClickPlayView;


    /**
     * Playback position in milliseconds, saved on pause or seek-bar release and used when
     * resuming.
     */
    private int time;

    public void setOnClickPlayViewListener(OnClickPlayViewListener onClickPlayView) {
        mOnClickPlayView = onClickPlayView;
    }

    public CustomRecordPlayView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomRecordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    long minutes = 0;
    long seconds = 0;

    public void setAttachmentItem(AttachmentItem item) {
        // The duration is read as a decimal string of milliseconds; a null item, missing
        // attachment or empty duration leaves the label unchanged, and a non-numeric string makes
        // Integer.parseInt throw.
        if (item == null || item.getAttachment() == null || TextUtils.isEmpty(item.getAttachment().getDuration())) {
            return;
        }
        tvFileLength.setText(showTime(Integer.parseInt(item.getAttachment().getDuration())));
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.coop_layout_custom_record_play, this, true);


        // Both values work out to zero, so the label set at the end of init reads 00:00 and
        // replaces the plain 0 set before it.
        minutes = TimeUnit.MILLISECONDS.toMinutes(0);
        seconds = TimeUnit.MILLISECONDS.toSeconds(0) - TimeUnit.MINUTES.toSeconds(minutes);

        mediaPlayer = new MediaPlayer();
        tvFileLength = findViewById(R.id.tv_file_length);
        rl_play_view = findViewById(R.id.rl_play_view);
        seekBar = findViewById(R.id.seekbar);
        tvFileLength.setText(String.valueOf(0));

        // This listener forwards touch start and stop to the view's own SeekBar callbacks, so
        // those class methods are the ones that run.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                CustomRecordPlayView.this.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CustomRecordPlayView.this.onStopTrackingTouch(seekBar);
            }
        });

        ivAudioPlay = findViewById(R.id.iv_audio_play);
        // The button only hands this view to the listener; playback starts only if the listener
        // calls playOnAudio.
        ivAudioPlay.setOnClickListener(v -> {
            if (mOnClickPlayView != null) {
                mOnClickPlayView.onClickPlay(this);
            }
        });

        tvFileLength.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
    }

    public Uri getUri() {
        return uri;
    }

    public void setCustomBackgroundColor(int color) {
        rl_play_view.getDelegate().setBackgroundColor(color);
    }

    public void setFile(Uri uri) {
        // Resets the player, loads the Uri synchronously with prepare and shows a non-zero
        // duration; failures are only printed and leave the label as it was. The stored uri is
        // also what playOnAudio uses when starting from the beginning.
        try {
            this.uri = uri;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();

            if (mediaPlayer != null && mediaPlayer.getDuration() != 0) {
                tvFileLength.setText(showTime(mediaPlayer.getDuration()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void playOnAudio() {
        try {
            // Playing: remember the position and pause, marking the pause as resumable.
            if (mediaPlayer.isPlaying()) {//判断当前音频是否在播放
                time = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                flag = true;
                isPlaying = false;
            } else {
                // Resuming: start again, then jump back to the saved position.
                if (flag) {
                    mediaPlayer.start();
                    mediaPlayer.seekTo(time);
                    flag = false;
                    isPlaying = true;
                } else {
                    // Fresh start: the old player is released and a new one is built from uri, and
                    // the seek bar's maximum becomes the clip duration in milliseconds so progress
                    // values map straight to positions.
                    seekBar.setProgress(0);
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(context, uri);
                    seekBar.setMax(mediaPlayer.getDuration());
                    mediaPlayer.stop();
                    mediaPlayer.prepare();//进行缓冲
                    mediaPlayer.start();//开始播放
                    isPlaying = true;
                }
            }
            if (isPlaying) {
                ivAudioPlay.setImageResource(R.drawable.coop_audio_pause);
            } else {
                ivAudioPlay.setImageResource(R.drawable.coop_audio_play);
            }

            // A new progress thread starts after every toggle; after a pause its loop ends at once
            // and it posts 111, which shows the play icon.
            thread = new Thread(new SeekBarThread());
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * While no drag is in progress and the player plays, copies the current position into the seek
     * bar; reaching the duration, or leaving the loop with the player stopped, sends message 111.
     */
    class SeekBarThread implements Runnable {
        @Override
        public void run() {
            while (!isChanging && mediaPlayer.isPlaying()) {//将SeekBar位置设置到当前播放位置
                seekBar.setProgress(mediaPlayer.getCurrentPosition());

                if (seekBar.getProgress() == mediaPlayer.getDuration()) {
                    handler.sendEmptyMessage(111);
                }
            }
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                handler.sendEmptyMessage(111);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Ends the running SeekBarThread loop so it does not overwrite the position the user is
        // dragging to.
        isChanging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the released position and stores it in time so a resume after pause uses it,
        // then restarts progress tracking.
        mediaPlayer.seekTo(seekBar.getProgress());
        time = seekBar.getProgress();
        isChanging = false;
        thread = new Thread(new SeekBarThread());
        thread.start();
    }

    public void finishPlay() {
        ivAudioPlay.setImageResource(R.drawable.coop_audio_play);
    }

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the view; 111 is
     * the only message handled and means playback stopped.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    //如果播放完毕则重置按钮图片
                    isPlaying = false;
                    finishPlay();
                    break;
            }
        }
    };

    /**
     * Formats milliseconds as mm:ss with minutes taken modulo 60: 125000 gives 02:05, and 3725000
     * (62 min 5 s) also gives 02:05.
     */
    public String showTime(int milliSeconds) {
        int seconds = milliSeconds / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    public interface OnClickPlayViewListener {
        void onClickPlay(CustomRecordPlayView caller);
    }
}
