/*
 * Expands a Schedule's repeat rule into concrete dated occurrences, and converts between an
 * occurrence's start and its reminder time. getCalculateSchedules walks each calendar day of a
 * requested range and asks getRepeatSchedules for the occurrences touching that day, dropping
 * duplicates found on several days. getRepeatSchedules branches on the end-repeat kind (end date,
 * repeat count, never) and the repeat kind (day, week, month, year), and measures distances with
 * calculateTimeStamps. Each occurrence is a clone of the rule schedule whose real start and end
 * are shifted by whole days, months or years. getNextScheduleByDate chains these: it shifts the
 * current time by the reminder lead, expands a one-month window from there and picks the first
 * occurrence after it.
 */
package com.zalmevel.teams.common;

import com.zalmevel.teams.model.ReminderType;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Schedule.EndRepeatType;
import com.zalmevel.teams.model.Schedule.RepeatType;
import com.zalmevel.teams.model.Schedule.WeekDay;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Holds no instance fields; every method builds its own Calendar objects through
 * Calendar.getInstance(), so all day, month and weekday arithmetic follows the default time zone
 * and locale.
 */
public class ScheduleUtility {

	/**
	 * Separator between weekday names in the string returned by getWeekCycles().
	 */
	private static final String COMMA_STR = ",";//$NON-NLS-1$

	/**
	 * 获取计算后日程列表（具体到时分）
	 * 
	* @param schedule
	* @param startTime
	* @param endTime
	* @return
	* @throws Exception
	 */
	public List<Schedule> getCalculateSchedules(Schedule schedule,
			long startTime, long endTime) throws Exception {
		// Every return hands back this list, empty when nothing qualifies, never null.
		List<Schedule> calculateList = new ArrayList<Schedule>();

		Calendar calendar = Calendar.getInstance();

		// startDay becomes midnight of startTime's day and endDay becomes 23:59:59.000 of
		// endTime's day, so the range always covers whole days.
		calendar.setTimeInMillis(startTime);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long startDay = calendar.getTimeInMillis();// 开始日期

		calendar.setTimeInMillis(endTime);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);

		long endDay = calendar.getTimeInMillis();// 结束日期

		calendar.clear();

		// Integer division of a span ending at 23:59:59 counts the days after the first: on a day
		// without a clock change, same-day times give 86,399,000 / 86,400,000 = 0, and consecutive
		// days give 172,799,000 / 86,400,000 = 1.
		int intervalDay = (int) ((endDay - startDay) / (24 * 60 * 60 * 1000));// 天数

		if (intervalDay < 0) {
			LogUtil.w(
					"ScheduleUtility",//$NON-NLS-1$
					"intervalDay < 0.it is error date");//$NON-NLS-1$
			return calculateList;
		}

		// A one-off schedule overlapping the open range (startTime, endTime) is returned as a
		// single copy without walking any days; one that does not overlap falls through to the day
		// walk, where getRepeatSchedules applies its own day-based test.
		if (!schedule.isRepeat() && schedule.getRealStart() < endTime
				&& schedule.getRealEnd() > startTime) {
			Schedule ds = (Schedule) schedule.clone();
			ds.setStart(schedule.getRealStart());
			ds.setEnd(schedule.getRealEnd());
			calculateList.add(ds);
			return calculateList;
		}

		// A one-day range needs a single call and no de-duplication; startTime is passed as is
		// because getRepeatSchedules truncates it to its day.
		if (intervalDay == 0) {
			List<Schedule> result = getRepeatSchedules(schedule, startTime);
			if (null != result) {
				calculateList.addAll(result);
			}
		} else {
			// Day i is startDay plus i calendar days; calendar.add keeps local midnight across
			// clock changes, which adding i times 86,400,000 ms would not.
			for (int i = 0; i <= intervalDay; i++) {
				calendar.setTimeInMillis(startDay);
				calendar.add(Calendar.DATE, i);
				List<Schedule> result = getRepeatSchedules(schedule,
						calendar.getTimeInMillis());
				if (null != result && result.size() > 0) {
					for (int j = 0; j < result.size(); j++) {
						// getRepeatSchedules looks back from each day over the occurrence's
						// length, so an occurrence lasting a day or more comes back for each day
						// of the range it reaches; isExist keeps only the first copy.
						if (!isExist(calculateList, result.get(j))) {
							calculateList.add(result.get(j));
						}
					}
				}
			}

		}

		return calculateList;
	}

	/**
	 * 判断当前日程是否在列表中
	 * 
	* @param calculateList
	* @param schedule
	* @return
	 */
	private boolean isExist(List<Schedule> calculateList, Schedule schedule) {
		// A null or empty list, or a null schedule, counts as absent.
		boolean isExist = false;
		if (calculateList == null || calculateList.size() < 1 || schedule == null)
			return isExist;
		// A match needs equal ids (through equals, so each listed element must have a non-null id)
		// plus identical start and end; the scan is linear, so de-duplicating n results costs on
		// the order of n² comparisons.
		for (int i = 0; i < calculateList.size(); i++) {
			if (calculateList.get(i).getId().equals(schedule.getId())
					&& calculateList.get(i).getStart() == schedule.getStart()
					&& calculateList.get(i).getEnd() == schedule.getEnd()) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 由指定时间点距离当前时间最近的日程
	 * 
	* @param schedule
	* @param setReminderTime
	* @return
	 */
	public Schedule getNextScheduleByDate(Schedule schedule,
			long setReminderTime, TmsData newTmsData) {
		// Any null argument or a non-positive setReminderTime returns the given schedule
		// unchanged.
		if (schedule == null || setReminderTime <= 0 || newTmsData == null)
			return schedule;

		// Any exception from the expansion, including a failing clone, is caught, and the method
		// falls back to returning the given schedule.
		try {
			// 由当前时间按提醒类型推算日程时间
			long lastTime = getTimeByLastReminderType(newTmsData,
					System.currentTimeMillis());
			// lastTime is now pushed forward by the reminder lead, the earliest start whose
			// reminder is not yet past: fifteen_minutes_ago at 10:00 gives 10:15. A result of 0
			// means the reminder type is unhandled, and the original schedule is returned.
			if (lastTime > 0) {
				Calendar from = Calendar.getInstance();
				from.setTimeInMillis(lastTime);
				from.set(Calendar.MILLISECOND, 0);
				// Adding one MONTH keeps the day of month where it exists and clamps it otherwise
				// (the 31st plus one month in a 30-day month lands on the 30th), so the window is
				// one calendar month, not a fixed 30 days.
				from.add(Calendar.MONTH, 1);
				long end = from.getTimeInMillis(); // 时间一个月后的时间
				from.clear();
				// Only occurrences inside this window are searched; if the next one lies more than
				// a month after lastTime, no hit is found and the original schedule is returned.
				List<Schedule> list = getCalculateSchedules(schedule, lastTime,
						end);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i) != null) {
							long startTime = list.get(i).getStart();
							LogUtil.d("BlogAlarmReceiver",//$NON-NLS-1$
									"time:"//$NON-NLS-1$
											+ Utility
													.getDateTimeYYYYMMDDHHMMDisplay(lastTime));
							LogUtil.d("BlogAlarmReceiver",//$NON-NLS-1$
									"startTime:"//$NON-NLS-1$
											+ Utility
													.getDateTimeYYYYMMDDHHMMDisplay(startTime));
							// Strictly later: an occurrence starting exactly at lastTime, or one
							// already under way on lastTime's day, is passed over. The first later
							// one in list order wins, and since the list follows the ascending day
							// walk, that is the one starting on the earliest day.
							if (lastTime < startTime) {
								return list.get(i);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return schedule;
	}

	/**
	 * 获取提醒时间
	 * 
	* @param tmsData
	* @param startTime
	* @return
	 */
	public long getReminderTime(TmsData tmsData, long startTime) {
		// Null data or a non-positive start gives 0, as does any reminder type the branches below
		// do not handle; 0 stands for no reminder time.
		if (tmsData != null && startTime > 0) {
			Calendar subDateCalendar = Calendar.getInstance();
			subDateCalendar.setTimeInMillis(startTime);
			// Milliseconds are dropped first, so the result falls on a whole second: a start of
			// 14:00:00.500 with thirty_minutes_ago gives 13:30:00.000.
			subDateCalendar.set(Calendar.MILLISECOND, 0);
			if (tmsData.getReminderType() == ReminderType.five_minutes_ago) {
				subDateCalendar.add(Calendar.MINUTE, -5);// 5分钟前
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.now) {
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.fifteen_minutes_ago) {
				subDateCalendar.add(Calendar.MINUTE, -15);// 15分钟前
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.thirty_minutes_ago) {
				subDateCalendar.add(Calendar.MINUTE, -30);// 30分钟前
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.one_hour_ago) {
				subDateCalendar.add(Calendar.HOUR_OF_DAY, -1);// 1小时前
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.two_hours_ago) {
				subDateCalendar.add(Calendar.HOUR_OF_DAY, -2);// 2小时前
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.one_day_ago) {
				// Day steps go through Calendar, so across a clock change a one-day lead is one
				// calendar day at the same wall-clock time, not always 24 hours.
				subDateCalendar.add(Calendar.DAY_OF_MONTH, -1);// 1天前
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.two_days_ago) {
				subDateCalendar.add(Calendar.DAY_OF_MONTH, -2);// 2天前
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.one_week_ago) {
				subDateCalendar.add(Calendar.DAY_OF_MONTH, -7);// 1周前
				return subDateCalendar.getTimeInMillis();
			}
		}
		return 0l;
	}
	
	/**
	 * 由提醒时间按提醒类型推算日程时间
	 * 
	 * @param tmsData
	 * @param startTime
	 * @return
	 */
	public long getTimeByLastReminderType(TmsData tmsData, long startTime) {
		// Mirror of getReminderTime: the same reminder types add their lead instead of subtracting
		// it, so now 10:00 with one_hour_ago gives 11:00. Null data, a non-positive time or an
		// unhandled type likewise give 0.
		if (tmsData != null && startTime > 0) {
			Calendar subDateCalendar = Calendar.getInstance();
			subDateCalendar.setTimeInMillis(startTime);
			subDateCalendar.set(Calendar.MILLISECOND, 0);
			if (tmsData.getReminderType() == ReminderType.five_minutes_ago) {
				subDateCalendar.add(Calendar.MINUTE, 5);// 5分钟后
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.now) {
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.fifteen_minutes_ago) {
				subDateCalendar.add(Calendar.MINUTE, 15);// 15分钟后
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.thirty_minutes_ago) {
				subDateCalendar.add(Calendar.MINUTE, 30);// 30分钟后
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.one_hour_ago) {
				subDateCalendar.add(Calendar.HOUR_OF_DAY, 1);// 1小时后
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.two_hours_ago) {
				subDateCalendar.add(Calendar.HOUR_OF_DAY, 2);// 2小时后
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.one_day_ago) {
				subDateCalendar.add(Calendar.DAY_OF_MONTH, 1);// 1天后
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.two_days_ago) {
				subDateCalendar.add(Calendar.DAY_OF_MONTH, 2);// 2天后
				return subDateCalendar.getTimeInMillis();

			} else if (tmsData.getReminderType() == ReminderType.one_week_ago) {
				subDateCalendar.add(Calendar.DAY_OF_MONTH, 7);// 1周后
				return subDateCalendar.getTimeInMillis();
			}
		}
		return 0l;
	}

	/**
	 * 获取规则下指定日期的所有日程
	 * 
	* @param schedule
	* @param startTime
	* @return
	* @throws Exception 
	 */
	public List<Schedule> getRepeatSchedules(Schedule schedule, long startTime)
			throws Exception {
		// Never null; stays empty when the day lies outside the rule or when no branch below
		// matches the end-repeat and repeat kinds.
		List<Schedule> repeatList = new ArrayList<Schedule>();

		Calendar calendar = Calendar.getInstance();

		// startDay and endDay bound the requested day, midnight to 23:59:59, whatever time of day
		// startTime carries.
		calendar.setTimeInMillis(startTime);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long startDay = calendar.getTimeInMillis();

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);

		long endDay = calendar.getTimeInMillis();

		calendar.clear();

		long ruleStartTime = schedule.getRealStart();
		long ruleEndTime = schedule.getRealEnd();

		// A rule without a positive real start and end has no occurrences.
		if (ruleStartTime <= 0 || ruleEndTime <= 0) {
			return repeatList;
		}

		// No occurrence starts before the rule's real start, because every interval below must be
		// non-negative, so a day ending before it has none.
		if (endDay < ruleStartTime) {
			return repeatList;
		}

		// ruleDays is one occurrence's length in whole days, truncated: 10:00 to 09:00 next day
		// (23 h) gives 0, 10:00 to 11:00 next day (25 h) gives 1. Each loop below tests the
		// requested day and the ruleDays days before it as possible start days, so an occurrence
		// is also found from the ruleDays days after its start.
		int ruleDays = (int) ((ruleEndTime - ruleStartTime) / (24 * 60 * 60 * 1000));

		if (!schedule.isRepeat()) {
			// A one-off schedule yields its single copy for every day from its start day through
			// its end day.
			if (startDay > ruleEndTime) {
				return repeatList;
			}
			Schedule ds = (Schedule) schedule.clone();
			ds.setStart(schedule.getRealStart());
			ds.setEnd(schedule.getRealEnd());
			repeatList.add(ds);
		} else if (schedule.getEndRepeatType() == EndRepeatType.date) {
			// endRepeatTime is compared with each candidate day's midnight, so an occurrence
			// starting later on the end-repeat day is still kept. The first candidate past that
			// time ends the whole method with the list collected so far.
			long endRepeatTime = schedule.getEndRepeatDate();
			if (schedule.getRepeatType() == RepeatType.everyday) {// 重复类型：每天
				for (int i = 0; i <= ruleDays; i++) {
					// Candidate start day, i days before the requested day and built on a fresh
					// Calendar each pass; i = 0 is the requested day itself.
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					long tTime = calendar.getTimeInMillis(); // 判断时间是否小于等于指定的结束时间
					if (tTime > endRepeatTime) {
						return repeatList;
					}
					// intervalDays is the candidate day minus the rule's start day; it must be
					// non-negative and a multiple of the frequency. For a rule starting on day D
					// at 09:00 with frequency 2, D+4 gives 4 and an occurrence at 09:00 that day,
					// while D+3 gives 3 and is skipped. A frequency of 0 makes % throw
					// ArithmeticException to the caller.
					int intervalDays = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.DATE);
					if (intervalDays >= 0
							&& intervalDays % schedule.getFrequency() == 0) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						// Start and end move by the same number of calendar days, so the
						// occurrence keeps the rule's wall-clock times and its span.
						ruleCalendar.add(Calendar.DATE, intervalDays);
						Schedule ds = (Schedule) schedule.clone();
						ds.setStart(ruleCalendar.getTimeInMillis());
						ruleCalendar.setTimeInMillis(schedule.getRealEnd());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						ds.setEnd(ruleCalendar.getTimeInMillis());
						repeatList.add(ds);
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyMonth) {// 重复类型：每月
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					// The candidate's day of month, and whether it is the last day of its month.
					int tRuleDay = calendar.get(Calendar.DATE);
					boolean tIsRuleLastMonth = tRuleDay == calendar
							.getActualMaximum(Calendar.DATE);
					long tTime = calendar.getTimeInMillis(); // 判断时间是否小于等于指定的结束时间
					if (tTime > endRepeatTime) {
						return repeatList;
					}
					// intervalMonth counts calendar months from the rule start's month to the
					// candidate's, ignoring days; the frequency test picks the month, and the day
					// test below picks the day.
					int intervalMonth = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.MONTH);
					if (intervalMonth >= 0
							&& intervalMonth % schedule.getFrequency() == 0) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						int sRuleDay = ruleCalendar.get(Calendar.DATE);
						boolean sIsRuleLastMonth = sRuleDay == ruleCalendar
								.getActualMaximum(Calendar.DATE);
						if (tRuleDay == ruleCalendar
								.getActualMaximum(Calendar.DATE)) {
							tIsRuleLastMonth = true;
						}
						// The day matches when it equals the rule start's day, or when the rule
						// start and the candidate are each the last day of their month. A rule
						// starting on the 31st of a 31-day month fires on the 28th of a 28-day
						// February, where add(MONTH) clamps the 31st to that 28th; a rule starting
						// on the 30th has no occurrence in that February.
						if (sRuleDay == tRuleDay
								|| (tIsRuleLastMonth && sIsRuleLastMonth)) {
							ruleCalendar.add(Calendar.MONTH, intervalMonth);
							Schedule ds = (Schedule) schedule.clone();
							ds.setStart(ruleCalendar.getTimeInMillis());
							ruleCalendar.setTimeInMillis(schedule.getRealEnd());
							ruleCalendar.add(Calendar.MONTH, intervalMonth);
							ds.setEnd(ruleCalendar.getTimeInMillis());
							repeatList.add(ds);
						}
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyYear) {// 重复类型：每年
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					int tRuleMonth = calendar.get(Calendar.MONTH);
					int tRuleDay = calendar.get(Calendar.DATE);
					boolean tIsRuleLastMonth = tRuleDay == calendar
							.getActualMaximum(Calendar.DATE);
					long tTime = calendar.getTimeInMillis();
					if (tTime > endRepeatTime) {
						return repeatList;
					}
					// intervalYear compares YEAR fields only, so the month and day are checked
					// separately below.
					int intervalYear = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.YEAR);
					if (intervalYear >= 0
							&& intervalYear % schedule.getFrequency() == 0) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						int sRuleMonth = ruleCalendar.get(Calendar.MONTH);
						int sRuleDay = ruleCalendar.get(Calendar.DATE);
						boolean sIsRuleLastMonth = sRuleDay == ruleCalendar
								.getActualMaximum(Calendar.DATE);
						// A rule starting on 29 February matches 28 February in other years,
						// because both are the last day of their month, and add(YEAR) clamps the
						// start to that 28th.
						if (sRuleMonth == tRuleMonth
								&& (tRuleDay == sRuleDay || (tIsRuleLastMonth && sIsRuleLastMonth))) {
							ruleCalendar.add(Calendar.YEAR, intervalYear);
							Schedule ds = (Schedule) schedule.clone();
							ds.setStart(ruleCalendar.getTimeInMillis());
							ruleCalendar.setTimeInMillis(schedule.getRealEnd());
							ruleCalendar.add(Calendar.YEAR, intervalYear);
							ds.setEnd(ruleCalendar.getTimeInMillis());
							repeatList.add(ds);
						}
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyWeek) {// 重复类型：每周
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					long rTime = calendar.getTimeInMillis();
					if (rTime > endRepeatTime) {
						return repeatList;
					}

					String weekCycle = schedule.getWeekCycles();
					weekCycle.split(ScheduleUtility.COMMA_STR);
					int weekIntervalDays = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.DATE);
					// Weeks are counted in whole 7-day steps from the rule start, plus one when
					// the candidate's DAY_OF_WEEK number (Sunday 1 to Saturday 7) is below the
					// start's, so weeks turn over at Sunday. With a Wednesday (4) start, the next
					// Saturday is 3 days on, week 0; the next Monday is 5 days on but 2 < 4, so
					// week 1, which frequency 2 skips.
					int intervalWeek = weekIntervalDays / 7;
					Calendar ruleCalendar2 = Calendar.getInstance();
					ruleCalendar2.setTimeInMillis(schedule.getRealStart());
					int repeatsDay = calendar.get(Calendar.DAY_OF_WEEK);
					int nextDay = ruleCalendar2.get(Calendar.DAY_OF_WEEK);
					if (repeatsDay < nextDay) {
						intervalWeek += 1;
					}
					ruleCalendar2.clear();
					// contains looks for the weekday name as a substring of the whole weekCycles
					// string, not as a separate entry.
					if (weekIntervalDays >= 0
							&& intervalWeek % schedule.getFrequency() == 0
							&& weekCycle.contains(getWeekString(calendar
									.getTimeInMillis()))) {
						int intervalDays = calculateTimeStamps(
								calendar.getTimeInMillis(),
								schedule.getRealStart(), Calendar.DATE);
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						Schedule ds = (Schedule) schedule.clone();
						ds.setStart(ruleCalendar.getTimeInMillis());
						ruleCalendar.setTimeInMillis(schedule.getRealEnd());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						ds.setEnd(ruleCalendar.getTimeInMillis());
						repeatList.add(ds);
					}

				}
			}
		} else if (schedule.getEndRepeatType() == EndRepeatType.number) {// 指定重复次数
			// other is the repeat count. Below, an occurrence's index is its interval divided by
			// the frequency, the first occurrence having index 0, and indexes up to and including
			// other pass; no end date is checked in this branch.
			int other = schedule.getRepeatCount();

			if (schedule.getRepeatType() == RepeatType.everyday) {// 重复类型：每天
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					int intervalDays = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.DATE);
					// With frequency 2 and repeat count 3, intervals 0, 2, 4 and 6 pass as indexes
					// 0 to 3, and interval 8 gives index 4 > 3 and is dropped.
					if (intervalDays >= 0
							&& intervalDays % schedule.getFrequency() == 0
							&& (intervalDays / schedule.getFrequency()) <= other) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						Schedule ds = (Schedule) schedule.clone();
						ds.setStart(ruleCalendar.getTimeInMillis());
						ruleCalendar.setTimeInMillis(schedule.getRealEnd());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						ds.setEnd(ruleCalendar.getTimeInMillis());
						repeatList.add(ds);
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyMonth) {// 重复类型：每月
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					int tRuleDay = calendar.get(Calendar.DATE);
					boolean tIsRuleLastMonth = tRuleDay == calendar
							.getActualMaximum(Calendar.DATE);
					int intervalMonth = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.MONTH);
					if (intervalMonth >= 0
							&& intervalMonth % schedule.getFrequency() == 0
							&& (intervalMonth / schedule.getFrequency()) <= other) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						int sRuleDay = ruleCalendar.get(Calendar.DATE);
						boolean sIsRuleLastMonth = sRuleDay == ruleCalendar
								.getActualMaximum(Calendar.DATE);
						// Same day rule as the end-date monthly branch; the index comes from the
						// month count, so a selected month whose day does not match still uses up
						// an index.
						if (sRuleDay == tRuleDay
								|| (tIsRuleLastMonth && sIsRuleLastMonth)) {
							ruleCalendar.add(Calendar.MONTH, intervalMonth);
							Schedule ds = (Schedule) schedule.clone();
							ds.setStart(ruleCalendar.getTimeInMillis());
							ruleCalendar.setTimeInMillis(schedule.getRealEnd());
							ruleCalendar.add(Calendar.MONTH, intervalMonth);
							ds.setEnd(ruleCalendar.getTimeInMillis());
							repeatList.add(ds);
						}
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyYear) {// 重复类型：每年
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					int tRuleMonth = calendar.get(Calendar.MONTH);
					int tRuleDay = calendar.get(Calendar.DATE);
					boolean tIsRuleLastMonth = tRuleDay == calendar
							.getActualMaximum(Calendar.DATE);
					int intervalYear = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.YEAR);
					if (intervalYear >= 0
							&& intervalYear % schedule.getFrequency() == 0
							&& (intervalYear / schedule.getFrequency()) <= other) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						int sRuleMonth = ruleCalendar.get(Calendar.MONTH);
						int sRuleDay = ruleCalendar.get(Calendar.DATE);
						boolean sIsRuleLastMonth = sRuleDay == ruleCalendar
								.getActualMaximum(Calendar.DATE);
						if (sRuleMonth == tRuleMonth
								&& (sRuleDay == tRuleDay || (tIsRuleLastMonth && sIsRuleLastMonth))) {
							ruleCalendar.add(Calendar.YEAR, intervalYear);
							Schedule ds = (Schedule) schedule.clone();
							ds.setStart(ruleCalendar.getTimeInMillis());
							ruleCalendar.setTimeInMillis(schedule.getRealEnd());
							ruleCalendar.add(Calendar.YEAR, intervalYear);
							ds.setEnd(ruleCalendar.getTimeInMillis());
							repeatList.add(ds);
						}
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyWeek) {

				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					String weekCycle = schedule.getWeekCycles();
					// Unlike the other weekly branches, the split entries are kept here to find
					// the candidate's position in the list.
					String[] repeatCycles = weekCycle
							.split(ScheduleUtility.COMMA_STR);
					int weekIntervalDays = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.DATE);
					int intervalWeek = weekIntervalDays / 7;
					Calendar ruleCalendar2 = Calendar.getInstance();
					ruleCalendar2.setTimeInMillis(schedule.getRealStart());
					int repeatsDay = calendar.get(Calendar.DAY_OF_WEEK);
					int nextDay = ruleCalendar2.get(Calendar.DAY_OF_WEEK);
					if (repeatsDay < nextDay) {
						intervalWeek += 1;
					}
					int nextDate = ruleCalendar2.get(Calendar.DAY_OF_WEEK);
					ruleCalendar2.clear();

					if (weekIntervalDays >= 0
							&& intervalWeek % schedule.getFrequency() == 0
							&& weekCycle.contains(getWeekString(calendar
									.getTimeInMillis()))) {
						// 规则不从周日开始时，把排在首位的周日移到末尾
						if (nextDate != Calendar.SUNDAY && repeatCycles.length > 0
								&& repeatCycles[0].equals(WeekDay.sunday.getName())) {
							// Arrays.asList gives a fixed-size list, so it is copied into an
							// ArrayList before an entry is removed and one appended.
							List<String> cycles = Arrays.asList(repeatCycles);
							List<String> ncycles = new ArrayList<String>(cycles);
							ncycles.remove(0);
							ncycles.add(WeekDay.sunday.getName());
							repeatCycles = ncycles.toArray(new String[ncycles
									.size()]);
						}

						// dateTimes counts every listed weekday in each earlier selected week, and
						// hadDays is the candidate's position in this week's list (0 when no entry
						// equals it exactly); their sum is the candidate's index. With three
						// weekdays listed, frequency 1 and repeat count 4, the second listed day
						// of week 1 gets 3 + 1 = 4 and passes, while the third gets 3 + 2 = 5 and
						// is skipped.
						int dateTimes = (intervalWeek / schedule.getFrequency())
								* repeatCycles.length;
						int hadDays = 0;
						for (int j = 0; j < repeatCycles.length; j++) {
							if (repeatCycles[j].equals(getWeekString(calendar
									.getTimeInMillis()))) {
								hadDays = j;
								break;
							}
						}

						// Only this candidate is skipped; the earlier candidate days are still
						// tested.
						if (dateTimes + hadDays > other) {
							continue;
						}

						int intervalDays = calculateTimeStamps(
								calendar.getTimeInMillis(),
								schedule.getRealStart(), Calendar.DATE);
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						Schedule ds = (Schedule) schedule.clone();
						ds.setStart(ruleCalendar.getTimeInMillis());
						ruleCalendar.setTimeInMillis(schedule.getRealEnd());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						ds.setEnd(ruleCalendar.getTimeInMillis());
						repeatList.add(ds);
					}
				}
			}
		} else if (schedule.getEndRepeatType() == EndRepeatType.never) { // 重复类型：永不
			if (schedule.getRepeatType() == RepeatType.everyday) {// 重复类型：每天
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					int intervalDays = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.DATE);
					if (intervalDays >= 0
							&& intervalDays % schedule.getFrequency() == 0) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						Schedule ds = (Schedule) schedule.clone();
						ds.setStart(ruleCalendar.getTimeInMillis());
						ruleCalendar.setTimeInMillis(schedule.getRealEnd());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						ds.setEnd(ruleCalendar.getTimeInMillis());
						repeatList.add(ds);
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyMonth) {// 重复类型：每月
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					int tRuleDay = calendar.get(Calendar.DATE);
					boolean tIsRuleLastMonth = tRuleDay == calendar
							.getActualMaximum(Calendar.DATE);
					int intervalMonth = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.MONTH);
					if (intervalMonth >= 0
							&& intervalMonth % schedule.getFrequency() == 0) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						int sRuleDay = ruleCalendar.get(Calendar.DATE);
						boolean sIsRuleLastMonth = sRuleDay == ruleCalendar
								.getActualMaximum(Calendar.DATE);
						if (sRuleDay == tRuleDay
								|| (tIsRuleLastMonth && sIsRuleLastMonth)) {
							ruleCalendar.add(Calendar.MONTH, intervalMonth);
							Schedule ds = (Schedule) schedule.clone();
							ds.setStart(ruleCalendar.getTimeInMillis());
							ruleCalendar.setTimeInMillis(schedule.getRealEnd());
							ruleCalendar.add(Calendar.MONTH, intervalMonth);
							ds.setEnd(ruleCalendar.getTimeInMillis());
							repeatList.add(ds);
						}
					}
				}
			} else if (schedule.getRepeatType() == RepeatType.everyYear) {// 每年
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					int tRuleMonth = calendar.get(Calendar.MONTH);
					int tRuleDay = calendar.get(Calendar.DATE);
					boolean tIsRuleLastMonth = tRuleDay == calendar
							.getActualMaximum(Calendar.DATE);
					int intervalYear = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.YEAR);
					if (intervalYear >= 0
							&& intervalYear % schedule.getFrequency() == 0) {// 重复频率
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						int sRuleMonth = ruleCalendar.get(Calendar.MONTH);
						int sRuleDay = ruleCalendar.get(Calendar.DATE);
						boolean sIsRuleLastMonth = sRuleDay == ruleCalendar
								.getActualMaximum(Calendar.DATE);
						if (sRuleMonth == tRuleMonth
								&& (sRuleDay == tRuleDay || (tIsRuleLastMonth && sIsRuleLastMonth))) {
							ruleCalendar.add(Calendar.YEAR, intervalYear);
							Schedule ds = (Schedule) schedule.clone();
							ds.setStart(ruleCalendar.getTimeInMillis());
							ruleCalendar.setTimeInMillis(schedule.getRealEnd());
							ruleCalendar.add(Calendar.YEAR, intervalYear);
							ds.setEnd(ruleCalendar.getTimeInMillis());
							repeatList.add(ds);
						}
					}
				}

			} else if (schedule.getRepeatType() == RepeatType.everyWeek) {// 每周
				for (int i = 0; i <= ruleDays; i++) {
					calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startDay);
					int ei = i;
					if (ei > 0)
						calendar.add(Calendar.DATE, -ei);
					String weekCycle = schedule.getWeekCycles();
					weekCycle.split(ScheduleUtility.COMMA_STR);
					int weekIntervalDays = calculateTimeStamps(
							calendar.getTimeInMillis(), schedule.getRealStart(),
							Calendar.DATE);
					int intervalWeek = weekIntervalDays / 7;
					Calendar ruleCalendar2 = Calendar.getInstance();
					ruleCalendar2.setTimeInMillis(schedule.getRealStart());
					int repeatsDay = calendar.get(Calendar.DAY_OF_WEEK);
					int nextDay = ruleCalendar2.get(Calendar.DAY_OF_WEEK);
					if (repeatsDay < nextDay) {
						intervalWeek += 1;
					}
					ruleCalendar2.clear();
					if (weekIntervalDays >= 0
							&& intervalWeek % schedule.getFrequency() == 0
							&& weekCycle.contains(getWeekString(calendar
									.getTimeInMillis()))) {
						int intervalDays = calculateTimeStamps(
								calendar.getTimeInMillis(),
								schedule.getRealStart(), Calendar.DATE);
						Calendar ruleCalendar = Calendar.getInstance();
						ruleCalendar.setTimeInMillis(schedule.getRealStart());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						Schedule ds = (Schedule) schedule.clone();
						ds.setStart(ruleCalendar.getTimeInMillis());
						ruleCalendar.setTimeInMillis(schedule.getRealEnd());
						ruleCalendar.add(Calendar.DATE, intervalDays);
						ds.setEnd(ruleCalendar.getTimeInMillis());
						repeatList.add(ds);
					}
				}

			}
		}

		return repeatList;
	}

	/**
	 * 计算时间戳间隔值
	 * 
	* @param start
	* @param end
	* @param formatter
	* @return
	 */
	private int calculateTimeStamps(long start, long end, int formatter) {
		// Returns start minus end in the unit chosen by formatter, after moving both to local
		// midnight, and 0 for any other unit. Callers pass the candidate day as start and the
		// rule's real start as end, so a positive value means the candidate is later.
		Calendar ruleCalendar = Calendar.getInstance();

		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTimeInMillis(start);
		tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tempCalendar.set(Calendar.MINUTE, 0);
		tempCalendar.set(Calendar.SECOND, 0);
		tempCalendar.set(Calendar.MILLISECOND, 0);
		long startDay = tempCalendar.getTimeInMillis();

		tempCalendar.setTimeInMillis(end);
		tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tempCalendar.set(Calendar.MINUTE, 0);
		tempCalendar.set(Calendar.SECOND, 0);
		tempCalendar.set(Calendar.MILLISECOND, 0);
		long endDay = tempCalendar.getTimeInMillis();

		int result = 0;
		switch (formatter) {
		case Calendar.DATE:
			// Both values are at midnight, so this is a signed day difference (start minus end),
			// each day taken as 86,400,000 ms and rounded to the nearest whole day.
			result = (int) Math.round((startDay - endDay) / (24d * 60 * 60 * 1000));
			break;
		case Calendar.MONTH:
			ruleCalendar = Calendar.getInstance();
			ruleCalendar.setTimeInMillis(startDay);
			int startMonth = ruleCalendar.get(Calendar.MONTH);
			int startYear = ruleCalendar.get(Calendar.YEAR);

			ruleCalendar.setTimeInMillis(endDay);
			int endMonth = ruleCalendar.get(Calendar.MONTH);
			int endYear = ruleCalendar.get(Calendar.YEAR);

			// Calendar.MONTH is zero-based and days are ignored: March of one year against
			// November of the year before gives (2 - 10) + 12 × 1 = 4.
			result = (startMonth - endMonth) + (12 * (startYear - endYear));
			break;
		case Calendar.YEAR:
			ruleCalendar = Calendar.getInstance();
			ruleCalendar.setTimeInMillis(startDay);
			int startYear2 = ruleCalendar.get(Calendar.YEAR);
			
			ruleCalendar.setTimeInMillis(endDay);
			int endYear2 = ruleCalendar.get(Calendar.YEAR);
			// Only the YEAR fields count: the first day of a year against the last day of the year
			// before already gives 1.
			result = startYear2 - endYear2;
			break;
		default:
			break;
		}

		ruleCalendar.clear();
		return result;
	}

	/**
	 * 获取周设置字符串
	 * 
	* @param time
	* @return
	 */
	private String getWeekString(long time) {
		// Maps the day's DAY_OF_WEEK to the matching WeekDay name, the form searched for in the
		// weekCycles string.
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(time);

		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String weekStr;
		switch (week) {
		case Calendar.SUNDAY:
			weekStr = WeekDay.sunday.getName();
			break;
		case Calendar.MONDAY:
			weekStr = WeekDay.monday.getName();
			break;
		case Calendar.TUESDAY:
			weekStr = WeekDay.tuesday.getName();
			break;
		case Calendar.WEDNESDAY:
			weekStr = WeekDay.wednesday.getName();
			break;
		case Calendar.THURSDAY:
			weekStr = WeekDay.thursday.getName();
			break;
		case Calendar.FRIDAY:
			weekStr = WeekDay.friday.getName();
			break;
		case Calendar.SATURDAY:
			weekStr = WeekDay.saturday.getName();
			break;
		default:
			weekStr = ""; //$NON-NLS-1$
			break;
		}

		return weekStr;
	}

}
