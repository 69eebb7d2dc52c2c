package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh: pulled down at its top it shows a header, and released far
 * enough it calls the refresh listener and shows "refreshing" until onRefreshComplete. The owner
 * forwards its scroll events (onScroll / onScrollStateChanged) so the list knows when it is at
 * the top.
 */
public class MessageListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final TextView mHeader;
	private final int mThreshold;
	private OnRefreshListener mRefreshListener;
	private int mState = STATE_DONE;
	private boolean mAtTop = true;
	private float mStartY = -1;

	public MessageListView(Context context) {
		this(context, null);
	}

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeader, null, false);
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mState = STATE_DONE;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeader.setLayoutParams(lp);
		switch (mState) {
		case STATE_RELEASE:
			mHeader.setText("Release to refresh");
			break;
		case STATE_REFRESHING:
			mHeader.setText("Refreshing...");
			break;
		default:
			mHeader.setText("Pull to refresh");
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mAtTop = firstVisibleItem == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && mState != STATE_REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = mAtTop ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && mAtTop) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					int pulled = (int) ((ev.getY() - mStartY) / 2);
					if (pulled > 0) {
						mState = pulled >= mThreshold ? STATE_RELEASE : STATE_PULL;
						setHeaderHeight(pulled);
						setSelection(0);
						return true;
					} else if (mState != STATE_DONE) {
						mState = STATE_DONE;
						setHeaderHeight(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mState == STATE_RELEASE) {
					mState = STATE_REFRESHING;
					setHeaderHeight(mThreshold);
					mRefreshListener.onRefresh();
				} else if (mState == STATE_PULL) {
					mState = STATE_DONE;
					setHeaderHeight(0);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
