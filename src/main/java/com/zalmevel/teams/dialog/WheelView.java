package com.zalmevel.teams.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: the current one in the middle band (with the label
 * after it), dragged or flung to another item, optionally wrapping round (cyclic). Listeners hear
 * the item changes and the start and end of scrolling.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** Text size of the items in pixels; 0 keeps the default. */
	public int TEXT_SIZE = 0;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private String mLabel;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private float mOffset;
	private int mLastScrollY;
	private boolean mScrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		mLinePaint.setColor(Color.LTGRAY);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				scrollBy(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				mLastScrollY = 0;
				mScroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private float itemHeight() {
		return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : mTextPaint.getTextSize() * 2;
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mOffset = 0;
		invalidate();
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void scrollBy(float dy) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		mOffset += dy;
		float h = itemHeight();
		while (mOffset > h / 2) {
			if (!mCyclic && mCurrentItem == 0) {
				mOffset = Math.min(mOffset, h / 2);
				break;
			}
			setCurrentItem(mCurrentItem - 1);
			mOffset -= h;
		}
		while (mOffset < -h / 2) {
			if (!mCyclic && mCurrentItem == mAdapter.getItemsCount() - 1) {
				mOffset = Math.max(mOffset, -h / 2);
				break;
			}
			setCurrentItem(mCurrentItem + 1);
			mOffset += h;
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			scrollBy(y - mLastScrollY);
			mLastScrollY = y;
			if (mScroller.isFinished()) {
				finishScrolling();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
			finishScrolling();
		}
		getParent().requestDisallowInterceptTouchEvent(true);
		return handled || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (mTextPaint.getTextSize() * 2 * VISIBLE_ITEMS), heightMeasureSpec);
		int width = resolveSize((int) (mTextPaint.getTextSize() * 4), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		if (TEXT_SIZE > 0) {
			mTextPaint.setTextSize(TEXT_SIZE);
		}
		float h = itemHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, mLinePaint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, mLinePaint);
		int count = mAdapter.getItemsCount();
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			if (i == 0 && mLabel != null) {
				text = text + mLabel;
			}
			float y = center + i * h + mOffset;
			mTextPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mTextPaint);
		}
	}
}
