/*
 * Supplies a ListView with YEAR_COUNT rows of SimpleYearView, where row i shows year 1970 + i with
 * the selected month passed along, and turns touches on those rows into a delayed highlight and a
 * tap callback. On ACTION_DOWN onTouch schedules mDoClick after the tap timeout to mark the
 * pressed month. Moving past the touch slop, lifting, cancelling or scrolling removes that pending
 * click. A single tap schedules mDoSingleTapUp, which resolves the month at the down point and
 * calls onMonthTapped. setListView must be called before any touch arrives, since both runnables
 * are posted on mListView.
 */
package com.zalmevel.teams.calendar;

import android.content.Context;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;

public class SimpleYearsAdapter extends BaseAdapter implements
		View.OnTouchListener {

	/**
	 * Rows cover 1970 through 2035 (1970 + 65).
	 */
	protected static final int YEAR_COUNT = 66;

	/**
	 * These delays and the slop are static, so every adapter instance shares them and each
	 * constructor overwrites them.
	 */
	private static float mMovedPixelToCancel; // If we move by this many pixels,
												// cancel the
												// click.

	private static final int mOnTapDelay = 100;

	private static int mOnDownDelay;

	/**
	 * The earliest time after ACTION_DOWN that a tap callback may run: the tap timeout plus
	 * mOnTapDelay.
	 */
	private static int mTotalClickDelay;

	SimpleYearView mClickedView;

	float mClickedXLocation;

	float mClickedYLocation;

	long mClickTime;

	protected Context mContext;

	protected GestureDetector mGestureDetector;

	protected String mHomeTimeZone;

	ListView mListView;

	SimpleYearView mSingleTapUpView;

	/**
	 * Only its month field reaches the row views, and getSelectedMonth returns this live object,
	 * so changes to it appear on the next getView.
	 */
	protected Time mSelectedMonth;
	protected Time mRealSelectedYear = null;

	public SimpleYearsAdapter(Context context) {

		mContext = context;
		ViewConfiguration vc = ViewConfiguration.get(context);

		mMovedPixelToCancel = vc.getScaledTouchSlop();

		mOnDownDelay = ViewConfiguration.getTapTimeout();

		mMovedPixelToCancel = vc.getScaledTouchSlop();
		// How long after ACTION_DOWN we wait for the click to register.
		mTotalClickDelay = mOnDownDelay + mOnTapDelay;

		init();
	}

	/**
	 * 初始化手势监听以及当前选中的月份和年份
	 */
	protected void init() {
		mGestureDetector = new GestureDetector(mContext,
				new CalendarGestureListener());
		mSelectedMonth = new Time();
		mSelectedMonth.setToNow();

		mRealSelectedYear = new Time();
		mRealSelectedYear.set(mSelectedMonth);
	}

	public void setSelectedMonth(Time time) {
		// Copies into the existing object rather than keeping the caller's; call refresh() to
		// redraw.
		mSelectedMonth.set(time);
	}

	public Time getSelectedMonth() {
		return mSelectedMonth;
	}

	protected void refresh() {
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		HashMap<String, Object> params = null;
		if (convertView != null) {
			SimpleYearView simpleYearView = (SimpleYearView) convertView;
			v = simpleYearView;
			// We store the drawing parameters in the view so it can be recycled
			// quick.
			// If they are available, we can set all the params at once and then
			// draw
			// the view.
			params = (HashMap<String, Object>) simpleYearView.getTag();
		} else {
			SimpleYearView simpleYearView = new SimpleYearView(mContext);

			// Set up the new params.
			AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			simpleYearView.setLayoutParams(params2);
			simpleYearView.setClickable(true);

			// Every row routes its touches through onTouch, which keeps one shared pressed-row
			// state for the whole list.
			simpleYearView.setOnTouchListener(this);
			v = simpleYearView;
		}

		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.clear();

		params.put("selected_month",
				this.mSelectedMonth.month);
		// The first row is the year 1970.
		params.put(
				"year",
				position
						+ 1970);
		((SimpleYearView) v).setYearParams(params);
		((SimpleYearView) v).invalidate();

		return v;
	}

	protected class CalendarGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();

		// A completed single tap returns true here, skipping the switch, so the pending highlight
		// is cleared by mDoSingleTapUp instead. Example with a 100 ms tap timeout: total delay 200
		// ms; released 150 ms after down, the runnable waits 50 ms; released after 250 ms, it runs
		// at once.
		if (mGestureDetector.onTouchEvent(event)) {
			mSingleTapUpView = (SimpleYearView) v;
			long delay = System.currentTimeMillis() - mClickTime;
			mListView.postDelayed(mDoSingleTapUp,
					delay > mTotalClickDelay ? 0 : mTotalClickDelay - delay);
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mClickedView = (SimpleYearView) v;
			mClickedXLocation = event.getX();
			mClickedYLocation = event.getY();
			mClickTime = System.currentTimeMillis();
			mListView.postDelayed(mDoClick, mOnDownDelay);
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			clearClickedView((SimpleYearView) v);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			float x = event.getX();
			// Only horizontal travel from the down point is compared with the slop.
			if (Math.abs(x - mClickedXLocation) > mMovedPixelToCancel) {
				clearClickedView((SimpleYearView) v);
			}
			break;
		}

		case 8: // MotionEvent.ACTION_SCROLL
			clearClickedView((SimpleYearView) v);
			break;
		}

		return false;
	}

	private void clearClickedView(SimpleYearView v) {
		mListView.removeCallbacks(mDoClick);
		// Locks on the row, the same lock mDoClick takes while marking it.
		synchronized (v) {
			v.clearClickedMonth();
		}
		mClickedView = null;
	}

	private final Runnable mDoClick = new Runnable() {
		public void run() {
			// Null once the press was cancelled or the click already ran, so a late run does
			// nothing.
			if (mClickedView != null) {
				synchronized (mClickedView) {
					mClickedView.setClickedMonth(mClickedXLocation,
							mClickedYLocation,SimpleYearsAdapter.this.listener);
				}
				mClickedView = null;
				mListView.invalidate();
			}
		}
	};

	private final Runnable mDoSingleTapUp = new Runnable() {
		public void run() {
			if (mSingleTapUpView != null) {
				// Uses the coordinates saved at ACTION_DOWN, not those of the release.
				Time time = mSingleTapUpView.getMonthFromLocation(
						mClickedXLocation, mClickedYLocation);
				if (time != null) {
					onMonthTapped(time);
				}
				clearClickedView(mSingleTapUpView);
				mSingleTapUpView = null;
			}
		}
	};

	protected void onMonthTapped(Time time) {
	}

	public void setListView(ListView listview) {
		this.mListView = listview;
	}

	/**
	 * Creates the holder lazily, then copies the fields so later changes to the argument don't
	 * reach it.
	 */
	public void setRealSelectedYear(Time time) {
		if (mRealSelectedYear == null) {
			mRealSelectedYear = new Time();
		}
		mRealSelectedYear.set(time);
	}

	public Time getRealSelectedYear() {
		return mRealSelectedYear;
	}

	/**
	 * Handed to the row in mDoClick when a month is marked as clicked.
	 */
	private YearMonthSelectListener listener;
	public void setYearMonthSelectListener(YearMonthSelectListener l){
		listener = l;
	}
	@Override
	public int getCount() {
		return YEAR_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so row 0 is 1970.
		return position;
	}

}
