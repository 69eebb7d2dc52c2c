package com.zalmevel.teams.custom.processbutton;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.teams.custom.processbutton.iml.ActionProcessButton;

import java.util.Random;

/**
 * Moves a button's progress from where it is to 100 in random steps (a stand-in progress while
 * the real work has no measure), then tells the listener it completed.
 */
public class ProgressGenerator {

	public interface onCompleteListener {
		void onComplete();
	}

	private final onCompleteListener mListener;
	private final Random mRandom = new Random();
	private int mProgress;

	public ProgressGenerator(onCompleteListener listener) {
		mListener = listener;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public void start(final ActionProcessButton button) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgress += 10;
				button.setProgress(Math.min(mProgress, 100));
				if (mProgress < 100) {
					handler.postDelayed(this, 200 + mRandom.nextInt(300));
				} else if (mListener != null) {
					mListener.onComplete();
				}
			}
		}, 200);
	}
}
