/*
 * Wraps a VideoplayerView with a seek bar and a play/pause button, inflated from a layout in the
 * constructor that takes a file type. The "AUDIO" type shows a title text; any other type blackens
 * the bottom bar and hides that text. Starting playback posts a runnable that every 100 ms copies
 * the duration and position to the seek bar; it is removed on pause and when the view leaves its
 * window.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class MediaplayerView extends LinearLayout {
	VideoplayerView videoView;
	RelativeLayout bottomLayout;
	SeekBar seekBar;
	Button playButton;
	// 音乐播放视图
	TextView musicView;
	// 是video还是audio
	String fileType;
	Handler handler = new Handler();

	/**
	 * Reposts itself while videoView is set, so it keeps polling after playback ends; once a
	 * duration is known and playback has stopped, it resets the button text to start.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (videoView != null) {
				seekBar.setMax(videoView.getDuration());
				seekBar.setProgress(videoView.getCurrentPosition());
				handler.postDelayed(runnable, 100);
				if (videoView.getDuration() > 0) {
					if (videoView != null && !videoView.isPlaying()) {

						playButton.setText(R.string.str_start);
					}
				}
			}
		}
	};

	public MediaplayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MediaplayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * fileType must be non-null, because init calls equals on it.
	 */
	public MediaplayerView(Context context, String fileType) {
		super(context);
		this.fileType = fileType;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.replayerlayout, this);
		videoView = (VideoplayerView) findViewById(R.id.videoview);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		playButton = (Button) findViewById(R.id.play);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		musicView = (TextView) findViewById(R.id.music_title);
		if (fileType.equals("AUDIO")) {
			musicView.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setBackgroundResource(R.color.black);
			musicView.setVisibility(View.GONE);
		}
		// The video surface stays hidden until play makes it visible.
		videoView.setVisibility(View.GONE);
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
					// Removing the callback stops seek bar updates while paused; play posts it
					// again.
					handler.removeCallbacks(runnable);
					playButton.setText(R.string.str_start);
				} else {
					play();
				}
			}
		});
	}

	/**
	 * Sets the path and then starts playback at once.
	 */
	public void play(String url) {
		videoView.setVideoPath(url);
		play();
	}

	public void play() {
		videoView.setVisibility(View.VISIBLE);
		videoView.start();
		playButton.setText(R.string.str_suspend);
		handler.postDelayed(runnable, 100);
	}

	public void setVideoPath(String url) {
		videoView.setVideoPath(url);
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		// Without this the handler would keep reposting the runnable, holding this view after it
		// is gone.
		handler.removeCallbacks(runnable);
	}

}
