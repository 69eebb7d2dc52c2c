package com.zalmevel.teams.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard of an activity opens or closes, and how tall it is,
 * from the visible part of the window.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyBoardListener {
		void onKeyboardChange(boolean isShow, int keyboardHeight);
	}

	private View mContentView;
	private final List<KeyBoardListener> mListeners = new ArrayList<>();
	private boolean mShowing;
	private int mLastHeight;

	public KeyboardChangeListener(Activity activity) {
		if (activity == null) {
			return;
		}
		mContentView = activity.findViewById(android.R.id.content);
		if (mContentView != null) {
			mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	public void addKeyBoardListener(KeyBoardListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	@Override
	public void onGlobalLayout() {
		if (mContentView == null) {
			return;
		}
		Rect r = new Rect();
		mContentView.getWindowVisibleDisplayFrame(r);
		int screenHeight = mContentView.getRootView().getHeight();
		int keyboardHeight = screenHeight - r.bottom;
		boolean showing = keyboardHeight > screenHeight / 4;
		if (showing != mShowing || (showing && keyboardHeight != mLastHeight)) {
			mShowing = showing;
			mLastHeight = keyboardHeight;
			for (KeyBoardListener listener : new ArrayList<>(mListeners)) {
				listener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
			}
		}
	}

	public void destroy() {
		if (mContentView != null) {
			mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		mListeners.clear();
	}
}
