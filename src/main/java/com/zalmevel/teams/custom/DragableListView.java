package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmevel.teams.adapter.ScheduleMonthAdapter.MonthViewItem;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;

/**
 * A list whose rows can be swiped open to show their actions (see BaseSwipeListViewListener),
 * and, when an update listener is set, moved: a long press lifts a row of the week view
 * (ScheduleMonthAdapter) and dropping it on another row reports both rows to the listener as
 * schedules (id, start, end, all day, empty for a day without entries), or null for a row that is
 * no schedule (a task, a contact reminder, form data).
 */
public class DragableListView extends ListView {

	public interface UpdateListener {
		void update(Object oldObj, Object newObj);
	}

	private final SwipeRowHelper mSwipe = new SwipeRowHelper(this);
	private UpdateListener mUpdateListener;
	private int mFrom = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private float mDragY;
	private float mTouchOffset;
	private View mDragView;

	public DragableListView(Context context) {
		this(context, null);
	}

	public DragableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mUpdateListener == null) {
					return false;
				}
				mFrom = position;
				mDragView = view;
				mDragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
						Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(mDragBitmap));
				mDragY = view.getTop();
				mTouchOffset = -1;
				view.setAlpha(0.3f);
				invalidate();
				return true;
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mSwipe.setListener(listener);
	}

	public void setOnUpdateListener(UpdateListener listener) {
		mUpdateListener = listener;
	}

	public void closeLastSwipedView() {
		mSwipe.closeOpen();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mFrom != INVALID_POSITION) {
			return true;
		}
		return mSwipe.onIntercept(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom != INVALID_POSITION) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (mTouchOffset < 0) {
					mTouchOffset = ev.getY() - mDragY;
				}
				mDragY = ev.getY() - mTouchOffset;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int from = mFrom;
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (mDragView != null) {
					mDragView.setAlpha(1f);
				}
				mFrom = INVALID_POSITION;
				mDragView = null;
				mDragBitmap = null;
				invalidate();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from
						&& mUpdateListener != null) {
					mUpdateListener.update(toSchedule(getItemAtPosition(from)), toSchedule(getItemAtPosition(to)));
				}
				return true;
			default:
				return true;
			}
		}
		return mSwipe.onTouch(ev) || super.onTouchEvent(ev);
	}

	private static Schedule toSchedule(Object item) {
		if (!(item instanceof MonthViewItem)) {
			return null;
		}
		MonthViewItem row = (MonthViewItem) item;
		if (!row.isEmpty && row.module != Module.calendar) {
			return null;
		}
		Schedule schedule = new Schedule();
		schedule.setId(row.id);
		schedule.setStart(row.start);
		schedule.setEnd(row.end);
		schedule.setAllDay(row.isAllDay);
		schedule.setEmpty(row.isEmpty);
		return schedule;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (mSwipe.getListener() != null) {
			mSwipe.getListener().onClickFrontView(this, view, position);
		}
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY, null);
		}
	}
}
