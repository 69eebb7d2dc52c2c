package com.zalmevel.teams.custom.dropmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The dimmed layer under a title bar that holds a drop-down menu: toggle slides the menu down
 * (showing the layer) or up again; a tap on the dimmed part closes it. The listener hears both.
 */
public class DropDownLayout extends FrameLayout {

	public interface DropDownListener {
		void onExpandDropDown();

		void onCollapseDropDown();
	}

	private View mExpandedView;
	private DropDownListener mListener;
	private boolean mExpanded;

	public DropDownLayout(Context context) {
		this(context, null);
	}

	public DropDownLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0x66000000);
		setVisibility(GONE);
	}

	public void setDropDownListener(DropDownListener listener) {
		mListener = listener;
	}

	public void setExpandedView(View view) {
		if (mExpandedView != null) {
			removeView(mExpandedView);
		}
		mExpandedView = view;
		if (view.getParent() == null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void toggle() {
		if (mExpanded) {
			collapse();
		} else {
			expand();
		}
	}

	private void expand() {
		mExpanded = true;
		setVisibility(VISIBLE);
		if (mExpandedView != null) {
			mExpandedView.setTranslationY(-Math.max(mExpandedView.getHeight(), 1));
			mExpandedView.animate().translationY(0).setDuration(200).start();
		}
		if (mListener != null) {
			mListener.onExpandDropDown();
		}
	}

	private void collapse() {
		mExpanded = false;
		if (mExpandedView != null) {
			mExpandedView.animate().translationY(-mExpandedView.getHeight()).setDuration(200)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							if (!mExpanded) {
								setVisibility(GONE);
							}
						}
					}).start();
		} else {
			setVisibility(GONE);
		}
		if (mListener != null) {
			mListener.onCollapseDropDown();
		}
	}

	/** It shows its dimmed layer and rows only while expanded; until then a caller's VISIBLE keeps it gone. */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(mExpanded ? visibility : GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mExpanded && event.getActionMasked() == MotionEvent.ACTION_UP) {
			collapse();
		}
		return mExpanded;
	}
}
