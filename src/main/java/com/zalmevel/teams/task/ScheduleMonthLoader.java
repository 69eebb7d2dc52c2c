package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.common.ScheduleUtility;
import com.zalmevel.teams.db.ScheduleRepeatDao;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schdule_Days;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ScheduleRepeat;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads calendar occurrences and tasks for several users in a date range. It can also load the
 * days that hold any data around that range.
 */
public class ScheduleMonthLoader extends AsyncTaskLoader<Schdule_Days> {
	private Context mContext;
	private Schdule_Days mData;
	private ScheduleManage scheduleManage;
	private TaskManage taskManage;
	private ScheduleRepeatDao repeatDao;

	private List<String> userIds;
	private List<Module> showModules;
	private long startDate;
	private long endDate;
	private boolean isAllLoad = false;

	public ScheduleMonthLoader(Context context, List<String> userIds,
			long startDate, long endDate, boolean isAllLoad,
			List<Module> showModules) {
		super(context);
		mContext = context;
		scheduleManage = ScheduleManage.getInstance(mContext);
		taskManage = TaskManage.getInstance(mContext);
		repeatDao = ScheduleRepeatDao.getInstance(mContext);
		this.userIds = userIds;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isAllLoad = isAllLoad;
		this.showModules = showModules;
	}

	@Override
	public Schdule_Days loadInBackground() {
		Schdule_Days schdule_Days = new Schdule_Days();
		try {
			// A null showModules throws here, and the outer catch then returns an empty result.
			if (showModules.contains(Module.calendar)) {
				ArrayList<Schedule> scheduleResult = new ArrayList<Schedule>();
				// 加载对应的数据，以填充日历类
				ArrayList<Schedule> scheduleList = scheduleManage
						.loadMultiUserSchedules(userIds, startDate, endDate);
				if (scheduleList != null && scheduleList.size() > 0) {
					for (Schedule schedule : scheduleList) {
						// This inner try means a schedule that fails to expand loses only its own
						// occurrences.
						try {
							// Each schedule is expanded into its occurrences from startDate on, so
							// the stored list holds occurrences rather than source schedules.
							List<Schedule> tempList = new ScheduleUtility()
									.getRepeatSchedules(schedule,
											startDate);
							if (tempList != null && tempList.size() > 0) {
								scheduleResult.addAll(tempList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				schdule_Days.setSchedules(scheduleResult);
				ArrayList<ScheduleRepeat> scheduleRepeats = new ArrayList<ScheduleRepeat>();
				// A null scheduleList throws here. The outer catch then skips tasks and days,
				// although schedules have already been set.
				for (Schedule schedule : scheduleList) {
					ScheduleRepeat repeat = new ScheduleRepeat();
					repeat.setStart(schedule.getStart());
					repeat.setEnd(schedule.getEnd());
					repeat.setTargetId(schedule.getId());
					scheduleRepeats.add(repeat);
				}
				// One ScheduleRepeat per source schedule, holding its start, end and id, is
				// written on every calendar load.
				repeatDao.insert(scheduleRepeats);
			}
			if(showModules.contains(Module.task)){
				List<Task> tasks = taskManage.loadMultiUserTasks(userIds,
						startDate, endDate);
				schdule_Days.setTasks(tasks);
			}
			if (isAllLoad) {
				// 加载从上月25日到下月12日之间有数据的日期
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(startDate);
				calendar.add(Calendar.MONTH, -1);
				calendar.set(Calendar.DAY_OF_MONTH, 25);
				long startDayDate = calendar.getTimeInMillis();
				calendar.setTimeInMillis(startDate);
				calendar.add(Calendar.MONTH, 1);
				calendar.set(Calendar.DAY_OF_MONTH, 12);
				long endDayDate = calendar.getTimeInMillis();
				ArrayList<Long> daysResult = scheduleManage
						.loadMultiUserScheduleHasDatas(userIds,
								startDayDate, endDayDate);
				daysResult.addAll(taskManage.loadMultiUserTasksHasData(
						userIds, startDayDate, endDayDate));
				// The HashSet drops days that appear in both the schedule and task results, and
				// the order of the resulting list is not defined.
				Set<Long> tempSet = new HashSet<Long>(daysResult);
				schdule_Days.setDays(new ArrayList<Long>(tempSet));
			}
		} catch (Exception e) {
			// Any failure returns whatever was filled before it, so the caller may receive a
			// partial result.
			e.printStackTrace();
		} 
		return schdule_Days;
	}

	@Override
	public void onCanceled(Schdule_Days data) {
		super.onCanceled(data);
		onReleaseResources(mData);
	}

	@Override
	public void deliverResult(Schdule_Days data) {
		if (isReset()) {
			// An async query came in while the loader is reset. We
			// don't need the result.
			onReleaseResources(mData);
			return;
		}

		Schdule_Days oldData = mData;
		// mData is the cached result that onStartLoading redelivers, so it must be set before the
		// started check.
		mData = data;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}

		// At this point we can release the resources associated with
		// 'oldData' if needed; now that the new result is delivered we
		// know that it is no longer in use.
		if (oldData != null && oldData != data) {
			onReleaseResources(oldData);
		}
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		// Ensure the loader is stopped
		onStopLoading();

		// At this point we can release the resources associated with 'mData'
		// if needed.
		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (mData != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mData);
		}
		if (takeContentChanged() || mData == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(Schdule_Days data) {
		// Nothing to release here.
	}

}
