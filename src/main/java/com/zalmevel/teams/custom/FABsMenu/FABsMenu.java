package com.zalmevel.teams.custom.FABsMenu;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A floating action menu: a main "+" button at the bottom that shows or hides the action buttons
 * placed above it (its other children), turning the "+" into an "x" while open.
 */
public class FABsMenu extends LinearLayout {

	public interface OnFABsMenuUpdateListener {
		void onMenuExpanded();

		void onMenuCollapsed();
	}

	private FloatingActionButton mMainButton;
	private boolean mExpanded;
	private OnFABsMenuUpdateListener mListener;

	public FABsMenu(Context context) {
		this(context, null);
	}

	public FABsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.END | Gravity.BOTTOM);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMainButton = new FloatingActionButton(getContext());
		mMainButton.setImageResource(android.R.drawable.ic_input_add);
		mMainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.END;
		addView(mMainButton, lp);
		setActionsVisible(false);
	}

	private void setActionsVisible(boolean visible) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TitleFAB) {
				((TitleFAB) child).fold(visible);
			} else if (child != mMainButton) {
				child.setVisibility(visible ? VISIBLE : GONE);
			}
		}
	}

	public void setMenuUpdateListener(OnFABsMenuUpdateListener listener) {
		mListener = listener;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void expand() {
		if (mExpanded) {
			return;
		}
		mExpanded = true;
		setActionsVisible(true);
		if (mMainButton != null) {
			mMainButton.animate().rotation(45f).setDuration(200).start();
		}
		if (mListener != null) {
			mListener.onMenuExpanded();
		}
	}

	public void collapse() {
		if (!mExpanded) {
			return;
		}
		mExpanded = false;
		setActionsVisible(false);
		if (mMainButton != null) {
			mMainButton.animate().rotation(0f).setDuration(200).start();
		}
		if (mListener != null) {
			mListener.onMenuCollapsed();
		}
	}
}
