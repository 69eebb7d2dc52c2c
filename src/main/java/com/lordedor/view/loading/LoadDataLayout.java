package com.lordedor.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps content with its loading states: LOADING shows a spinner, SUCCESS the content, EMPTY a
 * "no data" text and ERROR a "tap to reload" text (the tap goes to the reload listener with the
 * current status).
 */
public class LoadDataLayout extends FrameLayout {

	public static final int LOADING = 10;
	public static final int SUCCESS = 11;
	public static final int EMPTY = 12;
	public static final int ERROR = 13;

	public interface OnReloadListener {
		void onReload(View v, int status);
	}

	private int mStatus = SUCCESS;
	private OnReloadListener mReloadListener;
	private ProgressBar mLoadingView;
	private TextView mMessageView;

	public LoadDataLayout(Context context) {
		super(context);
	}

	public LoadDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void ensureViews() {
		if (mLoadingView != null) {
			return;
		}
		mLoadingView = new ProgressBar(getContext());
		addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mMessageView = new TextView(getContext());
		mMessageView.setGravity(Gravity.CENTER);
		mMessageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReloadListener != null) {
					mReloadListener.onReload(v, mStatus);
				}
			}
		});
		addView(mMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setOnReloadListener(OnReloadListener listener) {
		mReloadListener = listener;
	}

	public void setStatus(int status) {
		ensureViews();
		mStatus = status;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mLoadingView && child != mMessageView) {
				child.setVisibility(status == SUCCESS ? VISIBLE : GONE);
			}
		}
		mLoadingView.setVisibility(status == LOADING ? VISIBLE : GONE);
		mMessageView.setVisibility(status == EMPTY || status == ERROR ? VISIBLE : GONE);
		mMessageView.setText(status == EMPTY ? "No data" : "Loading failed, tap to reload");
	}
}
