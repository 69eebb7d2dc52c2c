/*
 * Backs a swipeable list of attendance timecards. setList copies the records, sorts them newest
 * first by addTime and refreshes; the swipe base adapter then calls generateView to inflate a row
 * and attach swipe listeners, and fillValues to bind a timecard to it. Rows whose status is LATE,
 * LEAVEEARLY, MISS or ABSENCE show an exception layout with appeal state and an appeal button, and
 * every other row shows a plain sign-in layout. Clicks and swipe events go to an optional
 * AttendanceAdapterCallback, null-checked at each call. The touch tracking fields are shared by
 * the address listeners of every row.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.AttendStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttendanceTypeAdapter extends BaseSwipeAdapter {
	public static final String TYPE_LATE = "LATE"; // 迟到
	public static final String TYPE_LEAVEEARLY = "LEAVEEARLY"; // 早退
	public static final String TYPE_MISS = "MISS"; // 漏签
	public static final String TYPE_ABSENCE = "ABSENCE"; // 旷工
	public static final String TYPE_OATTEND = "OATTEND"; // 外勤
	public static final String EXTRA_DATE = "EXTRA_DATE";
	/**
	 * View types returned by getItemViewType; they only choose the background of exception rows,
	 * and the first row (position 0) is TYPE_ODD_NUMBER.
	 */
	private static final int TYPE_ODD_NUMBER = 0;
	private static final int TYPE_EVEN_NUMBER = 1;
	private boolean hasDealWith;// 是否已经处理过项布局的显示,有触摸时为false,已处理为true

	private Context mContext;
	private List<Timecard> mList;
	private AttendanceAdapterCallback mAttendanceAdapterCallback;
	private float DownX; // 点击时X坐标
	private float DownY; // 点击时Y坐标
	private long currentMS; // 系统当前时间（毫秒）

	/**
	 * Total absolute travel, in pixels, since the last ACTION_DOWN on an address view, compared
	 * with 20 on ACTION_UP and ACTION_CANCEL to tell a drag from a tap.
	 */
	private float moveX;
	private float moveY;

	public AttendanceTypeAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<Timecard>();
	}

	public void clear() {
		// Swaps in a new empty list, so getCount returns 0 after the refresh.
		mList = new ArrayList<Timecard>();
		notifyDataSetChanged();
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void setList(ArrayList<Timecard> list) {
		// Copies into a new list, so sorting never reorders the caller's list, and later changes
		// to that list don't show until setList runs again.
		mList = new ArrayList<Timecard>();
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
		// Sorting comes before the refresh, so position 0, which gets the "first" marker, is the
		// newest record.
		sort();
		notifyDataSetChanged();
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.view_attendance_type_detail_new, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// Dragging from the right edge reveals the row's hidden view; the listener only forwards
		// start open, start close, update and release to the callback when one is set.
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

			@Override
			public void onStartOpen(SwipeLayout layout) {
				if (mAttendanceAdapterCallback != null) {
					mAttendanceAdapterCallback.onSwipeStartOpen();
				}
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
				if (mAttendanceAdapterCallback != null) {
					mAttendanceAdapterCallback.onSwipeStartClose();
				}
			}

			@Override
			public void onOpen(SwipeLayout layout) {
			}

			@Override
			public void onClose(SwipeLayout layout) {

			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset,
					int topOffset) {
				if (mAttendanceAdapterCallback != null) {
					mAttendanceAdapterCallback.onSwipeUpdate();
				}
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
				if (mAttendanceAdapterCallback != null) {
					mAttendanceAdapterCallback.onHandlerRelease();
				}

			}
		});
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// Runs on every bind, including reused views, so any visibility or text set here stays on
		// the view until a later bind sets it again.
		RelativeLayout ll_un_item_layout = (RelativeLayout) convertView
				.findViewById(R.id.rl_un_item_bg_layout);
		ImageView first = (ImageView) convertView.findViewById(R.id.first);
		RelativeLayout others = (RelativeLayout) convertView
				.findViewById(R.id.others);
		TextView tv_add_time = (TextView) convertView
				.findViewById(R.id.tv_add_time);
		TextView tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
		TextView tv_work_flow = (TextView) convertView
				.findViewById(R.id.relate_workflow_textview);
		LinearLayout ll_item_layout = (LinearLayout) convertView
				.findViewById(R.id.ll_item_layout);
		TextView tv_sign_time = (TextView) convertView
				.findViewById(R.id.tv_sign_time);
		TextView tv_sign_address = (TextView) convertView
				.findViewById(R.id.tv_sign_address);
		TextView check_work_flow = (TextView) convertView
				.findViewById(R.id.check_work_flow);

		TextView tv_address = (TextView) convertView
				.findViewById(R.id.tv_address);
		TextView tv_position = (TextView) convertView
				.findViewById(R.id.position_textveiw);
		TextView tv_appeal = (TextView) convertView.findViewById(R.id.appeal);
		View line = convertView.findViewById(R.id.line);
		// position must be below getCount, or get throws.
		final Timecard timecard = mList.get(position);
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		// Listeners are made again on every bind so they capture this row's timecard and position,
		// not those of an earlier bind.
		check_work_flow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAttendanceAdapterCallback != null) {
					mAttendanceAdapterCallback.onCheckMenuClick(timecard,
							position);
				}
			}
		});
		tv_appeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAttendanceAdapterCallback != null) {
					mAttendanceAdapterCallback.onAppealMenuClick(timecard,
							position);
				}
			}
		});
		// Field work (OATTEND) rows can't be swiped; an empty status leaves the swipe setting from
		// the view's previous bind.
		if (!TextUtils.isEmpty(timecard.getTimecardStatus())) {
			if (AttendanceTypeAdapter.TYPE_OATTEND.equals(timecard
					.getTimecardStatus())) {
				swipeLayout.setSwipeEnabled(false);
			} else {
				swipeLayout.setSwipeEnabled(true);
			}
		}

		// With at least one flow, the check button shows and the label formats the flow count into
		// the close_work_flow_count string.
		if (timecard.getFlowInfo() != null && timecard.getFlowInfo().size() > 0) {
			check_work_flow.setVisibility(View.VISIBLE);
			tv_work_flow.setVisibility(View.VISIBLE);
			tv_work_flow.setText(String.format(
					mContext.getString(R.string.close_work_flow_count),
					timecard.getFlowInfo().size()));
		} else {
			check_work_flow.setVisibility(View.GONE);
			tv_work_flow.setVisibility(View.GONE);
		}

		if (AttendanceTypeAdapter.TYPE_LATE
				.equals(timecard.getTimecardStatus())
				|| AttendanceTypeAdapter.TYPE_LEAVEEARLY.equals(timecard
						.getTimecardStatus())
				|| AttendanceTypeAdapter.TYPE_MISS.equals(timecard
						.getTimecardStatus())
				|| AttendanceTypeAdapter.TYPE_ABSENCE.equals(timecard
						.getTimecardStatus())) {

			ll_un_item_layout.setVisibility(View.VISIBLE);
			ll_item_layout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			// ---------------------------- 签到设置
			if (position == 0) {
				first.setVisibility(View.VISIBLE);
				others.setVisibility(View.GONE);
			} else {
				first.setVisibility(View.GONE);
				others.setVisibility(View.VISIBLE);
			}
			// ---------------------------- 签到设置
			if (getItemViewType(position) == AttendanceTypeAdapter.TYPE_ODD_NUMBER) {
				ll_un_item_layout.setBackgroundResource(R.color.white);
			} else {
				ll_un_item_layout
						.setBackgroundResource(R.color.common_line_bar_background);
			}
			// 设置申诉打卡的状态
			if (!TextUtils.isEmpty(timecard.getHandleResult())) {
				// {UNAPPEAL"未申诉",UNDO"申诉中",AGAINST”驳回“,NORMAL,"通过",RECALL,”撤回“}
				if (timecard.getHandleResult().equals(
						AttendStatus.UNAPPEAL.name())) {
					// An appeal id without a result means an appeal is already filed, so the
					// button is hidden.
					if (!TextUtils.isEmpty(timecard.getAppealId())) {
						tv_mark.setText(R.string.apeal_handling);
						tv_appeal.setVisibility(View.GONE);
					} else {
						tv_mark.setText(R.string.no_appeal_info);
						// 判断下，是否是今天的数据
						try {
							// Both dates are split on "-" into year, month and day and compared as
							// ints, so "05" and "5" are equal. A null attendDay, too few parts or
							// a non-number falls into the catch, and the appeal button is
							// hidden.
							String dateNow = Utility.getCurrentDayOfYearSecond();
							String dateExtral = timecard.getAttendDay();
							String dn[] = dateNow.split("-");
							String de[] = dateExtral.split("-");
							int yearNow = Integer.parseInt(dn[0]);
							int yearExtral = Integer.parseInt(de[0]);
							int monthNow = Integer.parseInt(dn[1]);
							int montExtral = Integer.parseInt(de[1]);
							int dayNow = Integer.parseInt(dn[2]);
							int dayExtral = Integer.parseInt(de[2]);
							// A record from an earlier day shows the appeal button; a record from
							// today hides it, unless attendStatus is SIGN_IN_LATE.
							if (yearNow == yearExtral && monthNow == montExtral
									&& dayNow == dayExtral) {
								tv_mark.setText(R.string.today_can_not_appeal);
								tv_appeal.setVisibility(View.GONE);
								if (!TextUtils
										.isEmpty(timecard.getAttendStatus())
										&& timecard.getAttendStatus().equals(
												"SIGN_IN_LATE")) {
									//当天迟到的打卡，可以申诉
									tv_appeal.setVisibility(View.VISIBLE);
									tv_mark.setText(R.string.no_appeal_info);
								}
							} else {
								tv_appeal.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							tv_appeal.setVisibility(View.GONE);
						}

					}
				} else {
					// Any result other than UNAPPEAL hides the button; the label is then set by
					// the checks below.
					tv_appeal.setVisibility(View.GONE);
				}
				// These checks stand apart from the UNAPPEAL branch; a result matching none of
				// them, and not UNAPPEAL, leaves tv_mark with whatever text the view held before.
				if (timecard.getHandleResult().equals(AttendStatus.UNDO.name())) {
					tv_mark.setText(R.string.apeal_handling);
				}
				if (timecard.getHandleResult()
						.equals(AttendStatus.NORMAL.name())) {
					tv_mark.setText(R.string.appeal_handle_result_pass);
				}
				if (timecard.getHandleResult().equals(
						AttendStatus.AGAINST.name())) {
					tv_mark.setText(R.string.appeal_handle_result_no_pass);
				}
				if (timecard.getHandleResult()
						.equals(AttendStatus.RECALL.name())) {
					tv_mark.setText(R.string.appeal_handle_result_return);
				}
			} else {// 没有处理结果
				// Same same-day rule as above, but with no exception for SIGN_IN_LATE.
				if (!TextUtils.isEmpty(timecard.getAppealId())) {
					tv_mark.setText(R.string.apeal_handling);
					tv_appeal.setVisibility(View.GONE);
				} else {
					// 判断下，是否是今天的数据
					try {
						String dateNow = Utility.getCurrentDayOfYearSecond();
						String dateExtral = timecard.getAttendDay();
						String dn[] = dateNow.split("-");
						String de[] = dateExtral.split("-");
						int yearNow = Integer.parseInt(dn[0]);
						int yearExtral = Integer.parseInt(de[0]);
						int monthNow = Integer.parseInt(dn[1]);
						int montExtral = Integer.parseInt(de[1]);
						int dayNow = Integer.parseInt(dn[2]);
						int dayExtral = Integer.parseInt(de[2]);
						if (yearNow == yearExtral && monthNow == montExtral
								&& dayNow == dayExtral) {
							tv_mark.setText(R.string.today_can_not_appeal);
							tv_appeal.setVisibility(View.GONE);
						} else {
							tv_appeal.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						tv_appeal.setVisibility(View.GONE);
					}

				}
			}
			// Runs after every appeal branch, so an all-day flow hides the button even when those
			// branches showed it.
			if (timecard.getFlowInfo() != null
					&& timecard.getFlowInfo().size() > 0
					&& timecard.isAllDayFlow()
					&& tv_appeal.getVisibility() == View.VISIBLE) {
				tv_appeal.setVisibility(View.GONE);
			}

			// LATE and LEAVEEARLY rows show the sign location and sign time; MISS and ABSENCE rows
			// show the day and period name, with the position label in place of the address.
			if (TYPE_LATE.equals(timecard.getTimecardStatus())
					|| TYPE_LEAVEEARLY.equals(timecard.getTimecardStatus())) {
				tv_address.setVisibility(View.VISIBLE);
				tv_position.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(timecard.getLoc())) {
					tv_address.setText(timecard.getLoc());
				} else {
					tv_address.setText(R.string.no_location_info);
				}
				if (!TextUtils.isEmpty(timecard.getAttendTime())) {
					// A space is taken to mean attendTime already holds a date; otherwise the day
					// is put before it, so "09:05" becomes attendDay + " 09:05".
					if (timecard.getAttendTime().contains(" ")) {
						tv_add_time.setText(timecard.getAttendTime());
					} else {
						tv_add_time.setText(timecard.getAttendDay() + " "
								+ timecard.getAttendTime());
					}
				} else {
					tv_add_time.setText(timecard.getAttendDay());
				}
			} else {
				tv_add_time.setText(timecard.getAttendDay() + " "
						+ timecard.getPeriodName());
				tv_address.setVisibility(View.GONE);
				tv_position.setVisibility(View.VISIBLE);
			}

		} else {

			// Normal rows show only sign time and location; the appeal views aren't touched in
			// this branch.
			ll_item_layout.setVisibility(View.VISIBLE);
			ll_un_item_layout.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);

			// 获取日期
			if (!TextUtils.isEmpty(timecard.getAttendDay())) {
				if (!TextUtils.isEmpty(timecard.getAttendTime())) {
					tv_sign_time.setText(timecard.getAttendDay() + " "
							+ timecard.getAttendTime());
				} else {
					tv_sign_time.setText(timecard.getAttendDay());
				}
			} else {
				// Cleared so a reused view doesn't keep the previous record's time.
				tv_sign_time.setText("");
			}

			if (!TextUtils.isEmpty(timecard.getLoc())) {
				tv_sign_address.setText(timecard.getLoc());
			} else {
				tv_sign_address.setText(R.string.no_location_info);
			}
		}

		// Setting a click listener makes the view clickable, so it takes ACTION_DOWN and goes on
		// getting the MOVE and UP events handled below.
		tv_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Tells a tap from a drag on the address. DOWN stores the start point and zeroes the
		// travel. MOVE adds the absolute change since the last event. UP toggles the swipe layout
		// if either total is over 20, and reports an address click otherwise. For example, x moves
		// of 8, 7 and 9 sum to 24, which toggles the layout. Returning false lets the view and its
		// parents handle the event too.
		tv_address.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hasDealWith = false;
				Log.i("onTouch", "onTouch" + event.getAction());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按动
					Log.i("onTouch", "ACTION_DOWN");
					DownX = event.getX();
					DownY = event.getY();
					moveX = 0;
					moveY = 0;
					currentMS = System.currentTimeMillis(); // 记录系统时间(毫秒)
					break;
				case MotionEvent.ACTION_MOVE: // 移动
					Log.i("onTouch", "ACTION_MOVE");
					moveX += Math.abs((event.getX() - DownX));
					moveY += Math.abs((event.getY() - DownY));
					DownX = event.getX();
					DownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					Log.i("onTouch", "ACTION_UP");
					long currentTimeMS = System.currentTimeMillis(); // 系统当前时间(毫秒)
					long DownTimeMS = currentMS; // 按下时间

					if (moveX > 20 || moveY > 20) {// 点击移动
						if (!hasDealWith) {
							if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
								swipeLayout.open();
							} else {
								swipeLayout.close();
							}
							hasDealWith = true;
						}
					} else {// 没有移动
						if (mAttendanceAdapterCallback != null) {
							mAttendanceAdapterCallback.onAddressClick(timecard);
						}
					}
					break;

				// A cancel, such as when a parent takes over the gesture, can toggle the swipe
				// layout after a drag but never reports an address click.
				case MotionEvent.ACTION_CANCEL:
					Log.i("onTouch", "ACTION_CANCEL");
					if ((moveX > 20 || moveY > 20) && !hasDealWith) {
						if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
							swipeLayout.open();
						} else {
							swipeLayout.close();
						}
						hasDealWith = true;
					}
					break;
				}
				return false;

			}
		});
	}

	@Override
	public int getCount() {
		// Guards against a null list, though the constructor, clear and setList always assign one.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, whatever its position.
		return R.id.swipe;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType can return.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (position + 1) % 2 == 0 ? TYPE_EVEN_NUMBER : TYPE_ODD_NUMBER;
	}

	private void sort() {
		if (mList != null && mList.size() > 0) {
			// Collections.sort is stable, so timecards with equal addTime keep their input order.
			Collections.sort(mList, new Comparator<Timecard>() {
				@Override
				public int compare(Timecard arg0, Timecard arg1) {
					// This sorts newest first by addTime, so 200 comes before 100. Equal times
					// return 0.
					return arg1.getAddTime() > arg0.getAddTime() ? 1
							: (arg1.getAddTime() < arg0.getAddTime() ? -1 : 0);
				}
			});
		}
	}

	public void setAttanceTypeAdapterCallbackCallback(
			AttendanceAdapterCallback callback) {
		// Passing null turns off every forwarded event, since each call site checks for null.
		mAttendanceAdapterCallback = callback;
	}

	public interface AttendanceAdapterCallback {
		void onItemClick(Timecard timecard);

		void onAddressClick(Timecard timecard);

		void onCheckMenuClick(Timecard timecard, int position);

		void onAppealMenuClick(Timecard timecard, int position);

		void onSwipeStartClose();

		void onSwipeStartOpen();

		void onSwipeUpdate();

		void onHandlerRelease();
	}
}
