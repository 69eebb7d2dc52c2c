package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows can be reordered: a long press lifts a row, it follows the finger, and on
 * release the DropListener is told the row's old and new position.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mFrom = INVALID_POSITION;
	private int mTo = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private float mDragY;
	private float mTouchOffset;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	private void startDrag(View row, int position) {
		mFrom = position;
		mTo = position;
		mDragBitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()),
				Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		mDragY = row.getTop();
		mTouchOffset = 0;
		row.setAlpha(0.3f);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mTouchOffset == 0 && mDragBitmap != null) {
				mTouchOffset = ev.getY() - mDragY;
			}
			mDragY = ev.getY() - mTouchOffset;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				mTo = position;
			}
			if (ev.getY() < getHeight() / 8f) {
				smoothScrollBy(-20, 0);
			} else if (ev.getY() > getHeight() * 7 / 8f) {
				smoothScrollBy(20, 0);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = mFrom;
			int to = mTo;
			stopDrag();
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDropListener != null && from != to
					&& to != INVALID_POSITION) {
				mDropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
			}
			return true;
		default:
			return true;
		}
	}

	private void stopDrag() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(1f);
		}
		mFrom = INVALID_POSITION;
		mTo = INVALID_POSITION;
		mDragBitmap = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY, null);
		}
	}
}
