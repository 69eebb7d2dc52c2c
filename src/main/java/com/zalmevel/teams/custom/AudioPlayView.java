/*
 * Plays or stops one audio path by broadcasting control intents, and tracks playback through
 * update broadcasts, while an icon animates during playback. playOrPause, also exposed as
 * playButtonClickListener, sends the play or stop command, starts or resets the frame animation
 * and flips isPlaying. When a stopped status arrives for the same path, the receiver clears
 * isPlaying and resets the animation, so a stop that the view did not request also updates it. The
 * receiver is registered at construction or on attach, guarded by isReg, and unregistered on
 * detach.
 */
package com.zalmevel.teams.custom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.util.LogUtil;

@SuppressLint("DefaultLocale")
public class AudioPlayView extends LinearLayout {
	
	private final static String  TAG=AudioPlayView.class.getSimpleName();
	private View mRoot;
	private Context mContext;
	private AnimationDrawable animationDrawable;
	private ImageView imageView;
	/**
	 * Chooses which animation resource is shown. stopAnimationDrawable reloads the same side, so
	 * the direction survives a reset.
	 */
	private boolean isleft = true;
	private String mPath;
	/**
	 * Set to true when the play command is sent, not when playback is confirmed. Only a stop from
	 * playOrPause or a matching stopped broadcast clears it.
	 */
	private boolean isPlaying;

	BroadcastReceiver mReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action=intent.getAction();
			if(action.equals("com.zalmevel.eteams.MediaPlayer.ACTION_UPDATE")){
				// status: 1 播放中, 2 已停止
				int status = intent.getIntExtra("status",1);
				String path=intent.getStringExtra("path");
				// Only status 2 is handled. Other statuses are ignored, including the default 1
				// when the extra is missing. Broadcasts for other paths are ignored too, so
				// several views can listen to the same action.
				switch(status){
					case 2:
						if(path!=null && path.equals(mPath)){
							LogUtil.e(TAG, "STATUS_STOPPED");
							isPlaying=false;
							stopAnimationDrawable();
						}
						break;
				}
			}
			
		}
	};
	private OnClickListener playButtonClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			playOrPause();
		}
	};

	public AudioPlayView(Context context) {
		super(context);
		this.mContext = context;
		findViews();
	}

	public AudioPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		findViews();
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	
	}

	private void findViews() {
		LayoutInflater mInflater = (LayoutInflater) mContext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRoot = mInflater.inflate(R.layout.view_audio_play, this);
		imageView = (ImageView) mRoot.findViewById(R.id.imageView);
		imageView.setBackgroundResource(R.drawable.animation_voice_left);
		// A new background resource gives a new drawable, so the field must be read again after
		// every setBackgroundResource.
		animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.setOneShot(false);	
 
		 // The receiver is registered at construction and again on re-attach, and released in onDetachedFromWindow.
		 register();
		
	}

	public void setVoiceImage(boolean isleft) {
		this.isleft = isleft;
		if (isleft) {
			imageView.setBackgroundResource(R.drawable.animation_voice_left);
			animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.setOneShot(false);
		} else {
			imageView.setBackgroundResource(R.drawable.animation_voice_right);
			animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.setOneShot(false);
		}
	}

	public void startAnimationDrawable() {
		// AnimationDrawable.start only restarts when the animation is not running, so stopping
		// first makes a repeated start begin again from the first frame.
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		animationDrawable.start();
	}

	public void stopAnimationDrawable() {	
		animationDrawable.stop();
		// Reloading the background replaces the stopped drawable. The field is reassigned so that
		// later start and stop calls act on the drawable actually shown.
		if (isleft) {
			imageView.setBackgroundResource(R.drawable.animation_voice_left);
			animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.setOneShot(false);
		} else {
			imageView.setBackgroundResource(R.drawable.animation_voice_right);
			animationDrawable = (AnimationDrawable) imageView.getBackground();
			animationDrawable.setOneShot(false);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}

	public void playOrPause() {
		if (isPlaying) {
			stopVoice(mPath);
			isPlaying=false;
			stopAnimationDrawable();
		} else if (!TextUtils.isEmpty(mPath)) {
			playVoice(mPath);
			startAnimationDrawable();
			isPlaying=true;
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If a detach unregistered the receiver, re-attaching registers it again. The flag
		// prevents a second registration when construction has already registered it.
		if (!isReg) {
			register();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unRegister();
	}

	private void playVoice(final String path){
		if(TextUtils.isEmpty(path)){
			return;
		}
		// The view starts animating without waiting for any reply to this broadcast.
		Intent updateIntent = new Intent("com.zalmevel.eteams.MediaPlayer.ACTION_CONTROL");
		// cmd 1: 开始播放
		updateIntent.putExtra("cmd",1);
		updateIntent.putExtra("path",path); 
		mContext.sendBroadcast(updateIntent);
		
	}
	private void stopVoice(final String path){
		if(TextUtils.isEmpty(path)){
			return;
		}
		Intent updateIntent = new Intent("com.zalmevel.eteams.MediaPlayer.ACTION_CONTROL");
		// cmd 4: 停止播放
		updateIntent.putExtra("cmd",4);
		updateIntent.putExtra("path",path); 
		mContext.sendBroadcast(updateIntent);
	}
	
	/**
	 * The initializer runs before any constructor body, so the flag is false when findViews calls
	 * register.
	 */
	private boolean isReg=false;
	private void register(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.zalmevel.eteams.MediaPlayer.ACTION_UPDATE");
		mContext.registerReceiver(mReceiver, filter);
		isReg=true;
	}
	private void unRegister(){
		// The guard means a second detach does not try to unregister a receiver that is not
		// registered.
		if(isReg){
			mContext.unregisterReceiver(mReceiver);
			isReg=false;
		}
	}
}
