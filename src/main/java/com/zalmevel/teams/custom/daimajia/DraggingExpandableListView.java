package com.zalmevel.teams.custom.daimajia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list whose child rows can be moved: with dragging enabled, touching a child row
 * right of the drag offset (its handle) lifts it; it follows the finger, and on release the
 * listener gets the {group, child} it came from and the one it was dropped on.
 */
public class DraggingExpandableListView extends ExpandableListView {

	private boolean mDragEnable;
	private int mDragOffset;
	private DragNDropListener mListener;
	private int[] mFrom;
	private Bitmap mDragBitmap;
	private float mDragY;
	private float mTouchOffset;
	private View mDragView;

	public DraggingExpandableListView(Context context) {
		super(context);
	}

	public DraggingExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragEnable(boolean enable) {
		mDragEnable = enable;
	}

	/** Touches right of this x start a drag. */
	public void setDragOffset(int offset) {
		mDragOffset = offset;
	}

	public void setDragNDropListener(DragNDropListener listener) {
		mListener = listener;
	}

	private int[] childAt(float x, float y) {
		int flat = pointToPosition((int) x, (int) y);
		if (flat == INVALID_POSITION) {
			return null;
		}
		long packed = getExpandableListPosition(flat);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
				? getPackedPositionChild(packed) : -1;
		return group < 0 ? null : new int[] { group, child };
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragEnable && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= mDragOffset) {
			int[] pos = childAt(ev.getX(), ev.getY());
			if (pos != null && pos[1] >= 0) {
				int flat = pointToPosition((int) ev.getX(), (int) ev.getY());
				View row = getChildAt(flat - getFirstVisiblePosition());
				if (row != null) {
					mFrom = pos;
					mDragView = row;
					mDragBitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()),
							Bitmap.Config.ARGB_8888);
					row.draw(new Canvas(mDragBitmap));
					mDragY = row.getTop();
					mTouchOffset = ev.getY() - row.getTop();
					row.setAlpha(0.3f);
					if (mListener != null) {
						mListener.onPick(pos);
					}
					return true;
				}
			}
		}
		return mFrom != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = ev.getY() - mTouchOffset;
			if (mListener != null) {
				mListener.onDrag(ev.getX(), ev.getY());
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int[] from = mFrom;
			int[] to = childAt(ev.getX(), ev.getY());
			if (mDragView != null) {
				mDragView.setAlpha(1f);
			}
			mFrom = null;
			mDragView = null;
			mDragBitmap = null;
			invalidate();
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != null && mListener != null) {
				if (to[1] < 0) {
					to[1] = 0;
				}
				mListener.onDrop(from, to);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY, null);
		}
	}
}
