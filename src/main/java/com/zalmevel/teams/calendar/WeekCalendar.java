/*
 * Builds a calendar grid inside a LinearLayout, eight cells per row, through the inner adapter: a
 * week-number or empty cell followed by Sunday to Saturday. setCalendar fixes the shown month to
 * its first day, and setViewType picks the layout. The adapter reads mViewType, selectedCalendar
 * and hasDataCalendars afresh each time it binds a cell. Day and week-number cells pass taps to
 * the registered MonthDayClickListener. getMinDate and getMaxDate report dates recorded while
 * cells are drawn, so they stay 0 until those positions have rendered.
 */
package com.zalmevel.teams.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.LunarDateUtil;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The display of the month date
 * 
 */
public class WeekCalendar extends LinearLayout {

	/**
	 * Cell kinds returned by getItemViewType; getView picks the layout and the binder by them.
	 */
	private static final int FIRST_EMPTY = 1;
	private static final int WEEK_ROW = 2;
	private static final int WEEK_OF_YEAR = 3;
	private static final int DAYS = 4;

	private GridView mGridView_Days;

	/**
	 * Used to create day
	 */
	private MonthGridAdapter mAdapter;

	/**
	 * Receives day and week taps; every call site checks it for null, so taps are ignored until
	 * one is set.
	 */
	private MonthDayClickListener monthDayClickListener;

	/**
	 * Layout modes read by getCount, getItemViewType and getItem; in each mode a row holds eight
	 * cells, a leading week-number or empty cell then Sunday to Saturday.
	 */
	static final int VIEW_TYPE_ONLY_WEEK = 0;
	static final int VIEW_TYPE_SELECT_DAY_WEEK = 1;
	static final int VIEW_TYPE_MONTH = 2;
	static final int VIEW_TYPE_ALL = 3;

	private int mViewType = VIEW_TYPE_MONTH;
	/**
	 * Fallback weekday labels; getItem reloads the array from the week string-array resource
	 * before reading it, and position 1 maps to index 0.
	 */
	private String[] DAYS_ARRAY = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public WeekCalendar(Context context) {
		super(context);
		init(null);
	}

	public WeekCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public WeekCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public void setOnMonthDayClickListener(MonthDayClickListener monthDayClickListener) {
		this.monthDayClickListener = monthDayClickListener;
	}

	/**
	 * Sets the type of view
	 * 
	 * @param viewType
	 *            Where viewType one of {@link #VIEW_TYPE_ONLY_WEEK},
	 *            {@link #VIEW_TYPE_MONTH}, {@link #VIEW_TYPE_SELECT_DAY_WEEK}, {@link #VIEW_TYPE_ALL}
	 */
	public void setViewType(int viewType) {
		// Only the cell kinds and count change here; the month held by the adapter is kept.
		this.mViewType = viewType;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Dates that have work to do or data
	 */
	private List<Calendar> hasDataCalendars;

	public void setHasDataCalendars(List<Calendar> hasdataCalendars) {
		// A fresh list is kept, so later edits to the caller's list do not move the markers;
		// passing null clears them.
		hasDataCalendars = new ArrayList<Calendar>();
		if (hasdataCalendars != null) {
			hasDataCalendars.addAll(hasdataCalendars);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	public void addHasDataCalendar(Calendar calendar) {
		// Created lazily because the field stays null until a list is set or a day is added.
		if (hasDataCalendars == null)
			hasDataCalendars = new ArrayList<Calendar>();
		hasDataCalendars.add(calendar);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	private void init(AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		// Attaching to this view lets findViewById below locate the grid inside the inflated
		// layout.
		inflater.inflate(R.layout.calendar_month, this, true);
		mGridView_Days = (GridView) findViewById(R.id.gv_days);
		mAdapter = new MonthGridAdapter();
		mGridView_Days.setAdapter(mAdapter);

		// Touch events on the grid are never consumed here
		mGridView_Days.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * Set the month to display, the default display the current month. <br/>
	 * To display the type of view: <br/>
	 * only week view, only display Week Of Year and Number Day Of week <br/>
	 * month view, only display Week Of Year and Number Day Of Month <br/>
	 * 
	 * @param calendar
	 * @param viewtype
	 */
	public void setCalendar(Calendar calendar, int viewtype) {
		// Stored before showMonthView refreshes the adapter, so the new count and cell kinds apply
		// in the same pass.
		mViewType = viewtype;
		if (calendar == null)
			calendar = Calendar.getInstance();
		try {
			// Works on a copy so the field changes below leave the caller's Calendar as it was.
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(calendar.getTimeInMillis());
			// Both branches zero the time of day, and showMonthView then moves the copy to day 1
			// either way, so the adapter always holds the first of a month; in the select-day mode
			// the week shown comes from selectedCalendar instead.
			if (viewtype == VIEW_TYPE_SELECT_DAY_WEEK) {
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.SECOND, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.MILLISECOND, 0);
			} else {
				calendar1.set(Calendar.DATE, 1);
				calendar1.set(Calendar.HOUR_OF_DAY, 0);
				calendar1.set(Calendar.SECOND, 0);
				calendar1.set(Calendar.MINUTE, 0);
				calendar1.set(Calendar.MILLISECOND, 0);
			}

			showMonthView(calendar1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showMonthView(Calendar calendar) {
		if (calendar != null) {
			// getItem offsets from day 1: its DAY_OF_WEEK decides how many cells from the previous
			// month lead the grid.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			mAdapter.setShowCalendar(calendar);
			mAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Defaults to now; day cells and week numbers are compared to it by date for highlighting, and
	 * the select-day mode builds its week from it.
	 */
	private Calendar selectedCalendar = Calendar.getInstance();

	public void setSelectedCalendar(Calendar selectedCalendar) {
		// Stored as a field-by-field copy, so later changes to the caller's object do not move the
		// selection.
		this.selectedCalendar = evaluteCalendar(selectedCalendar);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Times of the day cells at positions 9 and 55, written by getDayView as those cells are
	 * bound.
	 */
	private long minDate = 0;
	private long maxDate = 0;

	/**
	 * Whether the current is data
	 * 
	 * @param calendar
	 * @return
	 */
	private boolean isHasData(Calendar calendar) {
		// Matches on year, month and day only, so the time of day in stored entries is ignored;
		// the list is scanned once for each day cell.
		if (hasDataCalendars == null || hasDataCalendars.size() < 1) {
			return false;
		}
		boolean hasData = false;
		for (Calendar item : hasDataCalendars) {
			if (item.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
				if (item.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
					if (item.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
						hasData = true;
						break;
					}
				}
			}
		}
		return hasData;
	}

	/**
	 * This adapter is mainly used to create date views
	 * 
	 */
	public class MonthGridAdapter extends BaseAdapter {

		/**
		 * First day of the shown month at midnight; while null, getCount returns 0 and the grid is
		 * empty.
		 */
		private Calendar _calendar;

		public void setShowCalendar(Calendar calendar) {
			_calendar = evaluteCalendar(calendar);
		}

		@Override
		public int getCount() {
			if (_calendar == null)
				return 0;
			// Counts are whole rows of eight: one row for the two week modes, six week rows for
			// the month mode, and a header row plus six week rows otherwise.
			switch (mViewType) {
			case VIEW_TYPE_ONLY_WEEK:
			case VIEW_TYPE_SELECT_DAY_WEEK:
				return 8;
			case VIEW_TYPE_MONTH:// 7*6+6
				return 48;
			case VIEW_TYPE_ALL:// 7*8
				return 56;
			default:
				return 56;
			}

		}

		/*
		 * returns the object to be displayed: null for the empty cell, the week
		 * day name, the week of year as text, or the date of a day cell
		 */
		@Override
		public Object getItem(int position) {
			DAYS_ARRAY = getResources().getStringArray(R.array.week);
			if (getItemViewType(position) == FIRST_EMPTY) {
				return null;
			}
			if (getItemViewType(position) == WEEK_ROW) {
				return DAYS_ARRAY[position - 1];
			}
			if (getItemViewType(position) == WEEK_OF_YEAR) {
				// Text for week-number cells; getWeekOfYearView does not use it and reads the week
				// from the row's first day cell instead.
				if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
					return String.valueOf(selectedCalendar.get(Calendar.WEEK_OF_YEAR));
				} else if (mViewType == VIEW_TYPE_MONTH) {
					return String.valueOf(_calendar.get(Calendar.WEEK_OF_YEAR) + position / 8);
				} else {
					return String.valueOf(_calendar.get(Calendar.WEEK_OF_YEAR) + (position / 8 - 1));
				}

			}
			int offset = 0;
			if (mViewType == VIEW_TYPE_SELECT_DAY_WEEK) {
				long timeInMillis = selectedCalendar.getTimeInMillis();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(timeInMillis);

				int currWeek = calendar.get(Calendar.DAY_OF_WEEK);
				// Selected day minus its DAY_OF_WEEK is the Saturday before, so positions 1 to 7
				// walk Sunday to Saturday. For Wednesday the 10th (DAY_OF_WEEK 4): position 1
				// gives 7 and position 7 gives 13. The day is counted from the selected date
				// itself, so the week stays right when _calendar shows another month.
				offset = calendar.get(Calendar.DAY_OF_MONTH) - currWeek + position;
				// Moving the copy by whole days lets the week cross month ends: for Saturday the
				// 2nd (DAY_OF_WEEK 7), position 1 steps back six days into the previous month.
				calendar.add(Calendar.DATE, position - currWeek);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				return calendar;
			}

			else if (mViewType == VIEW_TYPE_MONTH) {
				// 0,8,16,24,32
				offset = position - (position / 8 + 1) - (_calendar.get(Calendar.DAY_OF_WEEK) - 1);
				offset++;
			} else {
				// Same as the month mode, but seven cells further back for the weekday header row,
				// so position 9 here matches position 1 there.
				offset = position - (position / 8 + 1) - 7 - (_calendar.get(Calendar.DAY_OF_WEEK) - 1);
				offset++;
			}

			// Offsets of 0 and below count back from the last day of the previous month: with a
			// 31-day previous month, -2 becomes the 29th.
			if (offset < 1) {
				// day of the previous month
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, _calendar.get(Calendar.MONTH));
				// Starting from day 1 keeps the month step on a valid date, so getActualMaximum
				// reads the length of the previous month.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				calendar.add(Calendar.MONTH, -1);
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + offset);
				return calendar;
			} else if (offset > _calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
				// day of the next month
				Calendar calendar = Calendar.getInstance();
				// Offsets past the month's length wrap into the next month: offset 33 in a 31-day
				// month sets day 2 here, and the month step below makes it the 2nd of the next
				// month.
				calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, _calendar.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH,
						offset - _calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				calendar.add(Calendar.MONTH, 1);
				return calendar;
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, _calendar.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH, offset);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				return calendar;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Because getItemViewType and getViewTypeCount are declared, the grid hands back
			// recycled views of the same kind, so a layout is inflated only when convertView is
			// missing.
			LayoutInflater inflater = LayoutInflater.from(getContext());

			if (getItemViewType(position) == FIRST_EMPTY) {
				return getEmptyView(position,
						convertView == null ? inflater.inflate(
								R.layout.calendar_item_empty, parent, false) : convertView, parent);
			}
			if (getItemViewType(position) == WEEK_ROW) {
				return getWeekView(position, convertView == null ? inflater.inflate(
						R.layout.calendar_item_week, parent, false) : convertView, parent);
			}
			if (getItemViewType(position) == WEEK_OF_YEAR) {
				return getWeekOfYearView(position, convertView == null ? inflater.inflate(
						R.layout.calendar_item_yearweek, parent, false) : convertView, parent);
			}

			return getDayView(position, convertView == null ? inflater.inflate(
					R.layout.calendar_item_day, parent, false) : convertView, parent);
		}

		/**
		 * Returns the cell type at the given position for the current view type
		 * 
		 * @param position
		 *            the cell position in the grid
		 * @return one of {@link #FIRST_EMPTY}, {@link #WEEK_ROW},
		 *         {@link #WEEK_OF_YEAR}, {@link #DAYS}
		 */
		@Override
		public int getItemViewType(int position) {
			// Every branch below assigns one of the four cell kinds; -1 is only the starting
			// value.
			int viewType = -1;
			switch (mViewType) {
			case VIEW_TYPE_MONTH:
				if (position == 0) {
					// week Of Year
					viewType = WEEK_OF_YEAR;
				} else if (position % 8 == 0) {
					// 0,8,16,24,32
					viewType = WEEK_OF_YEAR;// week Of Year
				} else {
					// Week days for the date
					viewType = DAYS;
				}
				break;
			case VIEW_TYPE_ONLY_WEEK:
				if (position == 0) {
					// empty cell
					viewType = FIRST_EMPTY;
				} else {
					// week Day
					viewType = WEEK_ROW;
				}
				break;
			case VIEW_TYPE_SELECT_DAY_WEEK:
				if (position == 0) {
					// week
					viewType = WEEK_OF_YEAR;
				} else {
					// Week days for the date
					viewType = DAYS;
				}
				break;
			case VIEW_TYPE_ALL:
			default:
				// Row 0 is the header, an empty corner then seven weekday names; after that every
				// multiple of 8 starts a week row with its week number.
				if (position == 0) {
					// empty cell
					viewType = FIRST_EMPTY;
				} else if (position > 0 && position < 8) {
					// week Day
					viewType = WEEK_ROW;
				} else if (position % 8 == 0) {
					// 0,8,16,24,32
					viewType = WEEK_OF_YEAR;// week Of Year
				} else {
					// Week days for the date
					viewType = DAYS;
				}
				break;
			}

			return viewType;
		}

		@Override
		public int getViewTypeCount() {
			// Cell kinds run from 0 up to DAYS.
			return DAYS + 1;
		}

		/**
		 * Empty Cell is used to fill the unused grid, can be used for other
		 * views
		 * 
		 */
		private View getEmptyView(int position, View convertView, ViewGroup parent) {
			TextView empty = (TextView) convertView.findViewById(R.id.tv_empty);

			// The corner cell shows a fixed label whatever its position.
			empty.setText(R.string.schedule_week);
			return convertView;
		}

		/** Day of the week */
		private View getWeekView(int position, View convertView, ViewGroup parent) {
			TextView weekTextView = (TextView) convertView.findViewById(R.id.tv_week);

			if (getItemViewType(position) == FIRST_EMPTY) {
				weekTextView.setText("");
			} else {
				weekTextView.setText((String) getItem(position));
			}
			return convertView;
		}

		/** Set the week of the year */
		private View getWeekOfYearView(int position, View convertView, ViewGroup parent) {
			try {
				final TextView yearWeekTextView = (TextView) convertView
						.findViewById(R.id.tv_year_week);

				// The week number comes from the next cell, the Sunday of the same row, so it
				// follows the dates shown in that row.
				final Calendar calendar = (Calendar) getItem(position + 1);
				final int tempweekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
				if (getItemViewType(position) == FIRST_EMPTY) {
					yearWeekTextView.setText("");
				} else {
					yearWeekTextView.setText(String.valueOf(tempweekOfYear));
				}

				// Set the color value for the selected value
				if (selectedCalendar != null
						&& selectedCalendar.get(Calendar.WEEK_OF_YEAR) == calendar
								.get(Calendar.WEEK_OF_YEAR)
						&& Math.abs(selectedCalendar.getTimeInMillis()
								- calendar.getTimeInMillis()) < 7L * 24 * 60 * 60 * 1000) {
					yearWeekTextView.setTextColor(getContext().getResources().getColor(
							R.color.month_week_of_year_click));
				} else {
					yearWeekTextView.setTextColor(getContext().getResources().getColor(
							R.color.month_week_of_year));
				}

				// Week Click
				yearWeekTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (WeekCalendar.this.monthDayClickListener != null) {
							WeekCalendar.this.monthDayClickListener.onWeekOfYearClick(
									tempweekOfYear, calendar);
						}
					}
				});
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/** Set the date of the month, handle the click event when you click */
		private View getDayView(final int position, View convertView, ViewGroup parent) {
			try {
				CalendarDayView calendarDayView = (CalendarDayView) convertView
						.findViewById(R.id.dayview);
				final Calendar calendar = Calendar.getInstance();
				final Calendar temp = (Calendar) getItem(position);
				calendar.setTimeInMillis(temp.getTimeInMillis());
				String mDay = String.valueOf(calendar.get(Calendar.DATE));
				// get the lunar and holiday festivals
				boolean isSelected = false;
				// Calendar months start at 0, hence the +1 for the lunar lookup; the result is
				// used only when the language is not English.
				String lunarAndHoliday = LunarDateUtil.getLunarDateAndFestival(
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE), calendar.get(Calendar.DAY_OF_WEEK),
						calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH), WeekCalendar.this.getContext());

				// In the 56-cell layout, positions 9 and 55 are the first and last day cells, so
				// the shown range is recorded as they are drawn.
				if (position == 9) {
					WeekCalendar.this.minDate = calendar.getTimeInMillis();
				} else if (position == 55) {
					WeekCalendar.this.maxDate = calendar.getTimeInMillis();
				}

				Calendar now = Calendar.getInstance();
				boolean isCurrentMonth = false;
				// The tap target depends on where the day sits: inside the shown month, after it
				// or before it. Years are compared first when they differ, so a December cell
				// shown before January counts as previous even though its month number is larger.
				if (_calendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
						&& _calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
					isCurrentMonth = true;
					calendarDayView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (WeekCalendar.this.monthDayClickListener != null) {
								WeekCalendar.this.monthDayClickListener.onDayOfMonthClick(
										calendar.get(Calendar.DAY_OF_MONTH), calendar);
							}
						}
					});
				} else {
					// The months differ here, so one of the two listeners is always set and a
					// recycled view never keeps the handler of another cell.
					if (_calendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
						if (_calendar.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)) {
							calendarDayView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (WeekCalendar.this.monthDayClickListener != null) {
										WeekCalendar.this.monthDayClickListener
												.onDayOfMonthNextClick(
														calendar.get(Calendar.DAY_OF_MONTH),
														calendar);
									}
								}
							});
						} else if (_calendar.get(Calendar.MONTH) > calendar.get(Calendar.MONTH)) {
							calendarDayView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (WeekCalendar.this.monthDayClickListener != null) {
										WeekCalendar.this.monthDayClickListener
												.onDayOfMonthPreviousClick(
														calendar.get(Calendar.DAY_OF_MONTH),
														calendar);
									}
								}
							});
						}
					} else {
						if (_calendar.get(Calendar.YEAR) < calendar.get(Calendar.YEAR)) {
							calendarDayView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (WeekCalendar.this.monthDayClickListener != null) {
										WeekCalendar.this.monthDayClickListener
												.onDayOfMonthNextClick(
														calendar.get(Calendar.DAY_OF_MONTH),
														calendar);
									}
								}
							});
						} else if (_calendar.get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
							calendarDayView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (WeekCalendar.this.monthDayClickListener != null) {
										WeekCalendar.this.monthDayClickListener
												.onDayOfMonthPreviousClick(
														calendar.get(Calendar.DAY_OF_MONTH),
														calendar);
									}
								}
							});
						}
					}
				}

				boolean isToday = false;
				// Today and the selection are marked only inside the shown month, so the same date
				// in padding cells stays plain.
				if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
						&& now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
						&& now.get(Calendar.DATE) == calendar.get(Calendar.DATE)
						&& isCurrentMonth) {
					isToday = true;
				}

				// set the status value
				boolean isHasData = false;
				if (isHasData(calendar)) {
					isHasData = true;
				}

				if (selectedCalendar != null
						&& selectedCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
						&& selectedCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
						&& selectedCalendar.get(Calendar.DAY_OF_MONTH) == calendar
								.get(Calendar.DAY_OF_MONTH) && isCurrentMonth) {
					isSelected = true;
				}

				// English shows only the day number; other languages add the lunar date or
				// festival text.
				if (Constants.currentLanguage(getContext()).equals("English")) {
					calendarDayView.setText(mDay, isSelected, isToday, isHasData, isCurrentMonth);
				} else {

					calendarDayView.setText(mDay, lunarAndHoliday, isSelected, isToday, isHasData,
							isCurrentMonth);
				}

			} catch (Exception e) {
				LogUtil.e("MonthCalendar", e.toString());
				// A failing cell yields the view as it stands.
				return convertView;
			}
			return convertView;
		}
	}

	/**
	 * Rebuilds the date field by field on a new instance, so the result shares no state with the
	 * argument; null is returned as null.
	 */
	private Calendar evaluteCalendar(Calendar calendar) {
		if (calendar == null) {
			return null;
		}
		final Calendar temp = Calendar.getInstance();
		temp.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		temp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		temp.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		temp.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		temp.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		temp.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
		temp.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
		calendar = temp;
		return calendar;
	}

	/**
	 * Both return 0 until getDayView has drawn position 9 or 55.
	 */
	public long getMinDate() {
		return minDate;
	}

	public long getMaxDate() {
		return maxDate;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
