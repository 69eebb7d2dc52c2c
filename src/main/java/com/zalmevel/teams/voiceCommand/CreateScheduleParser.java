/*
 * Turns a spoken sentence into a create-schedule command with a start and an end time. parse first
 * requires one of the keyword substrings. It then tries the explicit "create schedule" form, whose
 * remainder becomes the title and whose time runs from now to one hour later. Otherwise it runs
 * the large time pattern and shifts a Calendar, starting at the current moment, by the captured
 * day, weekday, period of day, hour and minute. The numeral helpers at the bottom turn Chinese
 * digits into numbers for hours and weekdays, and the returned command's execute reads the stored
 * times to open the schedule editor.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.model.Module;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CreateScheduleParser extends CommandParser {

	private static String schedulePattern = "(安排|开会|约会|预订|日程|拜访|联系|面试|召开|会议|见面|培训|讨论|交流|访问)";

	private static String contentPattern = "([\\w\\W]*)";

	/**
	 * Re-run on the captured day text only to tell whether group 1 came from the weekday
	 * alternative; its own groups are never read.
	 */
	private static String dayOfWeekPattern = "(这|这个|本|上|上上|下|下下)?[星期|周]([一二三四五六天日])";

	/**
	 * Likewise tells whether group 1 came from the month-day alternative; month and day are then
	 * read from groups 2 and 3 of the main matcher.
	 */
	private static String dayOfMonthPattern = "(\\d{1,2})月(\\d{1,2})[日|号]";

	private static String dayPattern = "今天|明天|后天";

	private static String todayPattern = "(上午|早上|凌晨|中午|下午|晚上|夜晚)";

	private static String hourPattern = "(10|11|12|[1-9]|一|二|两|三|四|五|六|七|八|九|十|十一|十二)点";

	private static String minutePattern = "(半|一刻|[0-5][0-9])?分?";

	// 分组：1 日期，2/3 月日，4 前缀，5 星期|周，6 星期几，7 上下午，8 小时，9 分钟，10 内容
	private static String pattern = "(?:安排)?(今天|明天|后天|(\\d{1,2})月(\\d{1,2})[日|号]|(这|这个|本|上|上上|下|下下)?(星期|周)([一二三四五六天日])?)?(上午|早上|凌晨|中午|下午|晚上|夜晚)?(10|11|12|[1-9]|一|二|两|三|四|五|六|七|八|九|十一|十二|十)?点?(半|一刻|[0-5][0-9])?分?([\\w\\W]*)";

	/**
	 * Explicit form: a create verb followed by 日程. Everything after it becomes the title, and no
	 * time is parsed from it.
	 */
	private static String pattern2 = "^(?:建|新建|创建|安排)日程(.*)$";

	/**
	 * Substring gate for parse, which includes spoken variants such as 开个会 and 见个面. An utterance
	 * containing none of these is rejected before any regex runs.
	 */
	private static List<String> scheduleKeyList = Arrays.asList("安排", "开会",
			"开个会", "约会", "约个会", "预订", "日程", "拜访", "联系", "面试", "召开", "会议",
			"见面", "见个面", "培训", "讨论", "交流", "访问");

	CreateScheduleParser(Context context) {
		super(context);
	}

	@Override
	public VoiceCommand parse(final String originString) {
		boolean isScheChar = false;
		for (String schedule : scheduleKeyList) {
			if (originString.contains(schedule)) {
				isScheChar = true;
				break;
			}
		}
		if (!isScheChar) {
			return null;
		}

		// execute runs later and passes the whole utterance, plus the start and end times stored
		// below, into the schedule-creation intent.
		final VoiceCommand command = new VoiceCommand(originString, 9) {
			@Override
			public void execute(VoiceCommandActivity context) {
				context.startActivity(OpenIntentUtilty.createScheduleIntent(
						context, originString, getStartTime(), getEndTime()));
				CreateScheduleParser.this.pendingTransition(context);
			}

		};

		String moduleName = this.mContext.getString(R.string.str_calendar);

		// A disabled calendar module only records the failure text; parsing continues and the
		// times and response are still filled in.
		if (this.mDisabledModuleList.contains(Module.calendar)) {
			command.setFailure(this.mContext.getString(
					R.string.voice_command_failure_create, moduleName,
					moduleName));
		}

		Calendar calendar = Calendar.getInstance();
		// Checked before the time pattern because that pattern, having only optional groups and a
		// catch-all tail, matches every string.
		if (Pattern.matches(pattern2, originString)) {
			Matcher matcher = Pattern.compile(pattern2).matcher(originString);
			if (matcher.find()) {
				String schedule = matcher.group(1);
				command.setTargetString(schedule);
			}

			if (TextUtils.isEmpty(command.getTargetString())) {
				command.setResponse(this.mContext.getString(
						R.string.voice_command_response_create2, moduleName));
			} else {
				command.setResponse(this.mContext.getString(
						R.string.voice_command_response_create,
						command.getTargetString(), moduleName));
			}

			// Start is the current moment and end is exactly one hour later, e.g. 14:05 gives
			// 14:05 to 15:05.
			command.setStartTime(calendar.getTimeInMillis());
			calendar.add(Calendar.HOUR_OF_DAY, 1);
			command.setEndTime(calendar.getTimeInMillis());
			return command;
		} else
			if (Pattern.matches(pattern, originString)) {
				Matcher matcher = Pattern.compile(pattern).matcher(
						originString);
				if (matcher.find()) {

					String day = matcher.group(1);
					String todayTime = matcher.group(7);
					String hour = matcher.group(8);

					String minute = matcher.group(9);

					// This also returns null for utterances that only name a period such as 下午开会,
					// since group 7 is not part of this test.
					if (day == null && hour == null && minute == null) {
						return null;// 正则表达式中没有匹配到时间
					}

					// 今天 needs no branch because the calendar already holds today's date.
					if (day != null && day.length() > 0) {
						if ("明天".equals(day)) {
							calendar.add(Calendar.DAY_OF_YEAR, 1);
						} else if ("后天".equals(day)) {
							calendar.add(Calendar.DAY_OF_YEAR, 2);
						} else if (Pattern.compile(dayOfMonthPattern)
								.matcher(day).find()) {
							String month = matcher.group(2);
							String dayOfMonth = matcher.group(3);
							int monthNumber;
							int dayNumber;
							try {
								monthNumber = Integer.valueOf(month);
							} catch (Exception e) {
								monthNumber = parseChinese2Number(month);
							}

							try {
								dayNumber = Integer.valueOf(dayOfMonth);
							} catch (Exception e) {
								dayNumber = parseChinese2Number(dayOfMonth);
							}

							// Calendar months are zero-based, so 5月20日 sets MONTH 4 and day 20
							// while keeping the current year.
							calendar.set(Calendar.MONTH, monthNumber - 1);
							calendar.set(Calendar.DAY_OF_MONTH, dayNumber);
						} else if (Pattern.compile(dayOfWeekPattern)
								.matcher(day).find()) {
							String percipitalWord = matcher.group(4);
							String dayOfWeek = matcher.group(6);
							// The 这, 这个 and 本 prefixes, or no prefix at all, leave the week
							// unchanged; 上 and 下 shift by whole weeks before the weekday is
							// applied.
							if ("这".equals(percipitalWord)
									|| "这个".equals(percipitalWord)
									|| "本".equals(percipitalWord)) {

							} else if ("上".equals(percipitalWord)) {
								calendar.add(Calendar.DAY_OF_YEAR, -7);
							} else if ("上上".equals(percipitalWord)) {
								calendar.add(Calendar.DAY_OF_YEAR, -14);
							} else if ("下".equals(percipitalWord)) {
								calendar.add(Calendar.DAY_OF_YEAR, 7);
							} else if ("下下".equals(percipitalWord)) {
								calendar.add(Calendar.DAY_OF_YEAR, 14);
							}

							if (dayOfWeek != null && dayOfWeek.length() > 0) {
								int dayNumber = parseChineseChar2WeekdayNumber(dayOfWeek);
								// Converts Calendar's Sunday-first numbering (Sunday 1, Monday 2)
								// to Monday 1 through Sunday 7, matching
								// parseChineseChar2WeekdayNumber. Example: 下周三 on a Friday adds 7
								// days, then 3 - 5 = -2, landing on Wednesday of next week.
								int currentWeekday = calendar
										.get(Calendar.DAY_OF_WEEK);
								if (currentWeekday == 1) {
									currentWeekday = 7;
								} else {
									currentWeekday--;
								}
								calendar.add(Calendar.DAY_OF_YEAR, dayNumber
										- currentWeekday);
							}

						}
					}

					// -1 means no period word was heard, which later selects the 24-hour reading
					// of the hour.
					int todayTimeNumber = -1;
					if (todayTime != null && todayTime.length() > 0) {
						if ("上午".equals(todayTime) || "早上".equals(todayTime)
								|| "凌晨".equals(todayTime)) {
							todayTimeNumber = Calendar.AM;
						} else if ("中午".equals(todayTime)
								|| "下午".equals(todayTime)
								|| "晚上".equals(todayTime)
								|| "夜晚".equals(todayTime)) {
							todayTimeNumber = Calendar.PM;
						}
					}

					int hourNumber = -1;
					int minuteNumber = 0;
					if (hour != null && hour.length() > 0) {
						try {
							hourNumber = Integer.valueOf(hour);
						} catch (Exception e) {
							// Digits parse directly, while Chinese numerals such as 两 or 十一 throw
							// on valueOf and fall back to the numeral converter, giving 2 and 11.
							hourNumber = parseChinese2Number(hour);
						}

					}

					if (minute != null && minute.length() > 0) {
						if ("半".equals(minute)) {
							minuteNumber = 30;
						} else if ("一刻".equals(minute)) {
							minuteNumber = 15;
						} else {

							try {
								minuteNumber = Integer.valueOf(minute);
							} catch (Exception e) {
								minuteNumber = parseChinese2Number(minute);
							}
						}

					}

					// Time is only set when an hour was heard, so a date alone keeps the current
					// clock time. Seconds and milliseconds stay those of the current moment in
					// every case.
					if (hourNumber != -1) {
						if (todayTimeNumber == -1) {
							// Without a period word the hour is taken as 24-hour, so 3点 means
							// 03:00.
							calendar.set(Calendar.HOUR_OF_DAY, hourNumber);
						} else {
							calendar.set(Calendar.AM_PM, todayTimeNumber);
							// 中午 reduces 12 to 0 so that 中午12点 with PM gives 12:00. Other periods
							// pass the hour unchanged, e.g. 下午3点半 gives 15:30.
							calendar.set(Calendar.HOUR, "中午".equals(todayTime) ? hourNumber % 12 : hourNumber);
						}
						calendar.set(Calendar.MINUTE, minuteNumber);
					}

					// Group 10 is whatever text follows the time, e.g. 开会 in 明天3点开会, and it may be
					// empty.
					command.setTargetString(matcher.group(10));

					command.setStartTime(calendar.getTimeInMillis());
					// End is one hour after the start, even when only a date was given.
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					command.setEndTime(calendar.getTimeInMillis());
					command.setResponse(this.mContext
							.getString(R.string.voice_command_response_create_schedule));
					return command;
				}
			}
		return null;
	}

	/**
	 * 转换 0~99 的整数
	 */
	private static int parseChinese2Number(String string) {
		// Branches on where 十 sits. When it is absent, the text is read as a single numeral. When
		// it comes first, the result is ten plus the rest, so 十 is 10 and 十二 is 12.
		int shinider = string.indexOf("十");
		if (shinider == -1) {
			int value = parseChineseChar2Number(string);
			return value;
		} else if (shinider == 0) {
			String value = string.substring(1);
			if (value.length() == 0) {
				return 10;
			} else {
				return 10 + parseChineseChar2Number(value);
			}

		} else if (shinider == 1) {
			String shi = string.substring(0, shinider);
			int shiInt = parseChineseChar2Number(shi);
			String value = string.substring(shinider);
			int valueInt = parseChineseChar2Number(value);
			return shiInt * 10 + valueInt;
		}
		// A 十 at any index past 1 returns 0.
		return 0;
	}

	/**
	 * 0-10
	 */
	private static int parseChineseChar2Number(String string) {
		// Accepts exactly one character. Anything else, including multi-character strings, throws
		// IllegalArgumentException, which propagates out of parse's catch blocks to its caller.
		if ("一".equals(string)) {
			return 1;
		} else if ("二".equals(string) || "两".equals(string)) {
			return 2;
		} else if ("三".equals(string)) {
			return 3;
		} else if ("四".equals(string)) {
			return 4;
		} else if ("五".equals(string)) {
			return 5;
		} else if ("六".equals(string)) {
			return 6;
		} else if ("七".equals(string)) {
			return 7;
		} else if ("八".equals(string)) {
			return 8;
		} else if ("九".equals(string)) {
			return 9;
		} else if ("十".equals(string)) {
			return 10;
		} else if ("零".equals(string)) {
			return 0;
		}

		throw new IllegalArgumentException("无法识别的汉字");
	}

	private static int parseChineseChar2WeekdayNumber(String string) {
		// Weekdays run from Monday 1 to Sunday 7, with both 天 and 日 meaning Sunday.
		if ("天".equals(string) || "日".equals(string)) {
			return 7;
		} else {
			return parseChineseChar2Number(string);
		}

	}

}
