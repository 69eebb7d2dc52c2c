/*
 * Expands a schedule entry into the concrete occurrences that meet a query window given as epoch
 * milliseconds, returning a clone of the schedule for each with its start and end set.
 * buildRepeatAgenda handles single entries and daily, monthly and yearly repetition itself, and
 * hands weekly repetition to handleWeekRepeat, which checks each weekday occurrence through
 * innerHandleWeek. For count-limited repetition, calculateNeedRepeatTimes first works out how many
 * occurrences remain after those that passed before the window. That remaining count is then
 * threaded through the loops and decremented as occurrences are added. All date arithmetic uses a
 * Calendar in the default time zone.
 */
package com.zalmevel.teams.common;

import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Schedule.EndRepeatType;
import com.zalmevel.teams.model.Schedule.WeekDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state apart from a static constant, so one instance can serve any number of
 * calls.
 */
@Deprecated
public class SchduleBuilder {

	/**
	 * Separator between weekday names in the schedule's weekCycles string, such as
	 * "monday,friday"; each piece must match a WeekDay constant name exactly for valueOf.
	 */
	private final static String COMMA_STR=",";
	
	/**
	 * Returns the occurrences that meet the window from paramStartDate to paramEndDate. The list
	 * is empty when the real start or end is not positive, or when a count limit is already used
	 * up. Repetition walks forward from the real start until an occurrence starts after
	 * paramEndDate, adding at most one occurrence per pass.
	 */
	@Deprecated
	public List<Schedule> buildRepeatAgenda(Schedule schedule,long paramStartDate,long paramEndDate) throws Exception{
		List<Schedule> buildResults=new ArrayList<Schedule>();
		long startDate=schedule.getRealStart();
		long endDate=schedule.getRealEnd();
		
		if(startDate<=0||endDate<=0)return buildResults;
		
		//如果不重复则直接返回
		if(!schedule.isRepeat()){
			// A single entry is kept when it overlaps the window at all, inclusive at both ends:
			// for a 10:00–12:00 window, an entry from 11:00 to 13:00 is returned, and so is one
			// ending exactly at 10:00.
			if(schedule.getRealStart()<=paramEndDate&&schedule.getRealEnd()>=paramStartDate){
			Schedule newSchedule=(Schedule) schedule.clone();
			newSchedule.setStart(schedule.getRealStart());
			newSchedule.setEnd(schedule.getRealEnd());
			buildResults.add(newSchedule);
			}
			return buildResults;
		}
		//重复类型-每天、按周、按月、按年
		Schedule.RepeatType repeatType=schedule.getRepeatType();
		//结束类型-从不、次数、日期
		EndRepeatType endRepeatType=schedule.getEndRepeatType();
		//重复间隔，几天、几周、几年
		int frequency=schedule.getFrequency();
		
		// Stays 0 unless the end type is a count; the other end types never read it, even after it
		// is passed on to the weekly code.
		int needRepeatTimes=0;
		
		long endRepeatDate=schedule.getEndRepeatDate();
		//判断时间段内需要重复的次数
		if(endRepeatType==EndRepeatType.number){
			needRepeatTimes=calculateNeedRepeatTimes(schedule,paramStartDate,paramEndDate);
			// -1 means more occurrences passed before the window than the count allows, and 0
			// means exactly all of them did; either way nothing remains to show.
			if(needRepeatTimes==-1||needRepeatTimes==0)return buildResults;
		}
		
		//如果有重复
		int step=0;
		// step counts intervals from the real start and begins at 1, so the first date produced
		// lies one interval after it; the loop ends once an occurrence starts after the window.
		while(paramEndDate>=startDate){
			++step;
			DayDelta dayDelta=new DayDelta();
			switch(repeatType){
			case everyday:
				dayDelta.setDays(frequency*step);
				break;
			// Weekly repetition runs its own loop over the chosen weekdays, so this returns on the
			// first pass with whatever handleWeekRepeat built.
			case everyWeek:
				buildResults.addAll(handleWeekRepeat(schedule, paramStartDate, paramEndDate,needRepeatTimes));
				return buildResults;
			case everyMonth:
				dayDelta.setMonths(frequency*step);
				break;
			case everyYear:
				dayDelta.setYears(frequency*step);
				break;
			}
			// Each step is counted from the first occurrence, so a clamped month day does not
			// stick: 31 January plus one month gives 28 February, and plus two gives 31 March.
			startDate=rebulidDate(schedule.getRealStart(), dayDelta);
			endDate=rebulidDate(schedule.getRealEnd(), dayDelta);
			switch(endRepeatType){
			case never:
				// Kept when its start or its end lies inside the window, both inclusive; an
				// occurrence that starts before the window and ends after it meets neither test.
				if(!(startDate>=paramStartDate&&startDate<=paramEndDate)&&!(endDate>=paramStartDate&&endDate<=paramEndDate)){
					continue;
				}
				Schedule newAgenda=(Schedule) schedule.clone();
				newAgenda.setStart(startDate);
				newAgenda.setEnd(endDate);
				
				buildResults.add(newAgenda);
				break;
			case number:
				if(!(startDate>=paramStartDate&&startDate<=paramEndDate)&&!(endDate>=paramStartDate&&endDate<=paramEndDate)){
					continue;
				}
				// Once the remaining count reaches 0, later passes add nothing, but the loop still
				// runs until the start passes the window.
				if(needRepeatTimes>0){
					newAgenda=(Schedule) schedule.clone();
					newAgenda.setStart(startDate);
					newAgenda.setEnd(endDate);
					--needRepeatTimes;
					buildResults.add(newAgenda);
				}
				break;
			case date:
				//在某日期之前 重复结束
				if(startDate>endRepeatDate||paramStartDate>startDate||paramEndDate<endDate){
					continue;
				}
				newAgenda=(Schedule) schedule.clone();
				newAgenda.setStart(startDate);
				newAgenda.setEnd(endDate);
				
				buildResults.add(newAgenda);
				
				break;
			}
		}
		
		return buildResults;
	}

	
	//星期的整体重复逻辑
	private List<Schedule> handleWeekRepeat(Schedule agenda,long paramStartDate,long paramEndDate,
			int repeatTimes) throws Exception{
		
		List<Schedule> results=new ArrayList<Schedule>();
		
		long startDate=agenda.getRealStart();
		long endDate=agenda.getRealEnd();
		// Every generated occurrence keeps the original length: a real start of 09:00 and end of
		// 10:30 gives 5,400,000 ms, added to each new start.
		long agendaTimeClaps=endDate-startDate;
		
		int frequency=agenda.getFrequency();
		String weekCycles=agenda.getWeekCycles();
		// split yields at least one piece, and valueOf throws IllegalArgumentException for any
		// piece that is not exactly a WeekDay constant name, including an empty or space-padded
		// one.
		String[] strCycleArray=weekCycles.split(COMMA_STR);
		//指定第一天的参照
		WeekDay[] cycleArray=new WeekDay[strCycleArray.length];
		for(int i=0;i<strCycleArray.length;i++){
			WeekDay weekDay=WeekDay.valueOf(strCycleArray[i]);
			cycleArray[i]=weekDay;
		}
		
		
		// When Sunday leads a list of several days it moves to the end, so sunday,monday,friday is
		// visited as monday,friday,sunday; only the first Sunday entry moves.
		if(cycleArray.length>1&&cycleArray[0]==WeekDay.sunday){
			List<WeekDay> cycleList=Arrays.asList(cycleArray);
			List<WeekDay> tempCycleList=new ArrayList<WeekDay>(cycleList);
			
			tempCycleList.remove(WeekDay.sunday);
			tempCycleList.add(WeekDay.sunday);
			
			// The list has the same length as cycleArray, so toArray writes into that array in
			// place.
			tempCycleList.toArray(cycleArray);
			tempCycleList.clear();
		}
		
		// Each pass computes one date per chosen weekday from the same base startDate, then moves
		// the base to the latest of them; the loop ends once that latest start is after the
		// window.
		while(paramEndDate>=startDate){
		//循环周重复
			
			//判定其中一星期中有的日期
			Calendar instance=Calendar.getInstance();
			instance.setTimeInMillis(startDate);
			instance.get(Calendar.DAY_OF_WEEK);
			instance.clear();
			
			List<Long> startDateList=new ArrayList<Long>();
			List<Long> endDateList=new ArrayList<Long>();
			long nextStartDate=0l;
			long nextEndDate=0l;
			for(WeekDay dayStr:cycleArray){
				switch(dayStr){
				case sunday:
					nextStartDate=DateUtils.getNextDate(startDate, Calendar.SUNDAY, frequency);
					nextEndDate=new Date(nextStartDate+agendaTimeClaps).getTime();
					
					break;
				case monday:
					nextStartDate=DateUtils.getNextDate(startDate, Calendar.MONDAY, frequency);
					nextEndDate=new Date(nextStartDate+agendaTimeClaps).getTime();
					
					break;
				case tuesday:
					nextStartDate=DateUtils.getNextDate(startDate, Calendar.TUESDAY, frequency);
					nextEndDate=new Date(nextStartDate+agendaTimeClaps).getTime();
					
					break;
				case wednesday:
					nextStartDate=DateUtils.getNextDate(startDate, Calendar.WEDNESDAY, frequency);
					nextEndDate=new Date(nextStartDate+agendaTimeClaps).getTime();
					
					break;
				case thursday:
					nextStartDate=DateUtils.getNextDate(startDate, Calendar.THURSDAY, frequency);
					nextEndDate=new Date(nextStartDate+agendaTimeClaps).getTime();
					
					break;
				case friday:
					nextStartDate=DateUtils.getNextDate(startDate, Calendar.FRIDAY, frequency);
					nextEndDate=new Date(nextStartDate+agendaTimeClaps).getTime();
					
					break;
				case saturday:
					nextStartDate=DateUtils.getNextDate(startDate, Calendar.SATURDAY, frequency);
					nextEndDate=new Date(nextStartDate+agendaTimeClaps).getTime();
					
					break;
				}
				startDateList.add(nextStartDate);
				endDateList.add(nextEndDate);
				
				// repeatTimes takes the value innerHandleWeek returns, so a count limit is used up
				// across weekdays and passes in visiting order.
				repeatTimes=innerHandleWeek(results, agenda, nextStartDate, nextEndDate, paramStartDate, paramEndDate, repeatTimes);
				
			}
			// The maximum does not depend on visiting order, so the base moves to the latest date
			// however the weekdays are arranged.
			startDate=fetchMaxDate(startDateList);
			endDate=fetchMaxDate(endDateList);
			startDateList.clear();
			endDateList.clear();
		}
		
		return results;
	}
	
	/**
	 * Returns a rotated copy of cycleArray that begins at the first entry falling later in the
	 * week than the given Calendar day, with Sunday counted last; the entries before it follow at
	 * the end. For monday,wednesday,friday and TUESDAY, wednesday is at index 1, giving
	 * wednesday,friday,monday. For SUNDAY, an unmatched day value or no later entry, the copy
	 * keeps the original order.
	 */
	private WeekDay[] sortCycleArrayByDate(int dateIndex,WeekDay[] cycleArray){
		WeekDay[] newCycleArray=new WeekDay[cycleArray.length];
		int startIndex=0;
		switch(dateIndex){
		case Calendar.SUNDAY:
			System.arraycopy(cycleArray, 0, newCycleArray, 0, cycleArray.length);
			return newCycleArray;
		case Calendar.MONDAY:
			for(int i=0;i<cycleArray.length;i++){
				WeekDay day=cycleArray[i];
				if(day==WeekDay.tuesday||day==WeekDay.wednesday||day==WeekDay.thursday||
						day==WeekDay.friday||day==WeekDay.saturday||day==WeekDay.sunday){
					startIndex=i;
					break;
				}
			}
			break;
		case Calendar.TUESDAY:
			for(int i=0;i<cycleArray.length;i++){
				WeekDay day=cycleArray[i];
				if(day==WeekDay.wednesday||day==WeekDay.thursday||day==WeekDay.friday||
						day==WeekDay.saturday||day==WeekDay.sunday){
					startIndex=i;
					break;
				}
			}
			break;
		case Calendar.WEDNESDAY:
			for(int i=0;i<cycleArray.length;i++){
				WeekDay day=cycleArray[i];
				if(day==WeekDay.thursday||day==WeekDay.friday||day==WeekDay.saturday||day==WeekDay.sunday){
					startIndex=i;
					break;
				}
			}
			break;
		case Calendar.THURSDAY:
			for(int i=0;i<cycleArray.length;i++){
				WeekDay day=cycleArray[i];
				if(day==WeekDay.friday||day==WeekDay.saturday||day==WeekDay.sunday){
					startIndex=i;
					break;
				}
			}
			break;
		case Calendar.FRIDAY:
			for(int i=0;i<cycleArray.length;i++){
				WeekDay day=cycleArray[i];
				if(day==WeekDay.saturday||day==WeekDay.sunday){
					startIndex=i;
					break;
				}
			}
			break;
		case Calendar.SATURDAY:
			for(int i=0;i<cycleArray.length;i++){
				WeekDay day=cycleArray[i];
				if(day==WeekDay.sunday){
					startIndex=i;
					break;
				}
			}
			break;
		}
		
		System.arraycopy(cycleArray,startIndex,newCycleArray,0,cycleArray.length-startIndex);
		System.arraycopy(cycleArray,0,newCycleArray,cycleArray.length-startIndex,startIndex);
		
		return newCycleArray;
	}
	
	/**
	 * The list must hold at least one entry, because get(0) throws IndexOutOfBoundsException on an
	 * empty list; handleWeekRepeat adds one entry per weekday, and there is always at least one.
	 */
	private long fetchMaxDate(List<Long> dateList){
		long maxDate=dateList.get(0);
		for(int i=1;i<dateList.size();i++){
			long eachItem=dateList.get(i);
			if(eachItem>maxDate){
				maxDate=eachItem;
			}
		}
		
		return maxDate;
	}
	
	/**
	 * Applies the end-type rules of buildRepeatAgenda to one weekly occurrence and appends a clone
	 * to rendaAgendas when it qualifies. The returned count is one less than repeatTimes only when
	 * a count-limited occurrence was added; otherwise it is unchanged.
	 */
	private int innerHandleWeek(List<Schedule> rendaAgendas,Schedule agenda,long startDate,long endDate,
					long paramStartDate,long paramEndDate,int repeatTimes) throws Exception{
		int needRepeatTimes=repeatTimes;
		
		Schedule newAgenda;
		EndRepeatType endRepeatType=agenda.getEndRepeatType();
		long endRepeatDate=agenda.getEndRepeatDate();
		switch(endRepeatType){
		case never:
			if(!(startDate>=paramStartDate&&startDate<=paramEndDate)&&!(endDate>=paramStartDate&&endDate<=paramEndDate)){
				break;
			}
			newAgenda=(Schedule) agenda.clone();
			newAgenda.setStart(startDate);
			newAgenda.setEnd(endDate);
			
			rendaAgendas.add(newAgenda);
			break;
		case number:
			if(!(startDate>=paramStartDate&&startDate<=paramEndDate)&&!(endDate>=paramStartDate&&endDate<=paramEndDate)){
				break;
			}
			if(repeatTimes>0){
				newAgenda=(Schedule) agenda.clone();
				newAgenda.setStart(startDate);
				newAgenda.setEnd(endDate);
				--needRepeatTimes;
				rendaAgendas.add(newAgenda);
			}
			break;
		case date:
			//在某日期之前 重复结束
			if(startDate>endRepeatDate||paramStartDate>startDate||paramEndDate<endDate){
				break;
			}
			newAgenda=(Schedule) agenda.clone();
			newAgenda.setStart(startDate);
			newAgenda.setEnd(endDate);
			
			rendaAgendas.add(newAgenda);
			
			break;
		}
		return needRepeatTimes;
	}
	
	/**
	 * Returns repeatCount when the window covers the whole first occurrence. Otherwise it returns
	 * repeatCount minus the occurrences judged to have passed before paramStartDate, or -1 when
	 * that number exceeds repeatCount.
	 */
	private int calculateNeedRepeatTimes(Schedule schedule,long paramStartDate,long paramEndDate){
		long startDate=schedule.getRealStart();
		long endDate=schedule.getRealEnd();
		
		int interval=(int) (endDate-startDate)/86400000;
		
		Schedule.RepeatType repeatType=schedule.getRepeatType();
		int frequency=schedule.getFrequency();
		int repeatCount=schedule.getRepeatCount();
		
		String weekCycles=schedule.getWeekCycles();
		
		int needRepeatTimes=repeatCount;
		// Passed occurrences are counted only when the window starts after the first occurrence
		// starts, or ends before that occurrence ends.
		if(paramStartDate>startDate||paramEndDate<endDate){
			int alreadyRepeatTimes=0;
			switch(repeatType){
			// For a first start on 1 March 09:00, frequency 2 and a window starting 10 March
			// 09:00, integer division of 9 days by 2 days gives 4 passed occurrences.
			case everyday:
				// The divisor uses long arithmetic, and frequency 0 throws ArithmeticException.
				alreadyRepeatTimes=(int) ((paramStartDate-startDate)/(frequency*24L*60*60*1000));
				break;
			case everyWeek:
				//根据已循环次数计算当前循环的时间
				while(endDate<=paramEndDate){
					String[] strCycleArray=weekCycles.split(COMMA_STR);
					//指定第一天的参照
					WeekDay[] cycleArray=new WeekDay[strCycleArray.length];
					for(int i=0;i<strCycleArray.length;i++){
						WeekDay weekDay=WeekDay.valueOf(strCycleArray[i]);
						cycleArray[i]=weekDay;
					}
					
					if(cycleArray.length>1&&cycleArray[0]==WeekDay.sunday){
						List<WeekDay> cycleList=Arrays.asList(cycleArray);
						List<WeekDay> tempCycleList=new ArrayList<WeekDay>(cycleList);
						
						tempCycleList.remove(WeekDay.sunday);
						tempCycleList.add(WeekDay.sunday);
						
						cycleArray=tempCycleList.toArray(new WeekDay[tempCycleList.size()]);
						tempCycleList.clear();
					}
					
					//判定其中一星期中有的日期
					Calendar instance=Calendar.getInstance();
					instance.setTimeInMillis(startDate);
					instance.get(Calendar.DAY_OF_WEEK);
					instance.clear();
					
					for(WeekDay dayStr:cycleArray){
						switch(dayStr){
						case sunday:
							startDate=DateUtils.getNextDate(startDate, Calendar.SUNDAY, frequency);
							endDate=DateUtils.getIntervalDate(startDate, endDate, interval);
							if(endDate<paramStartDate){
								++alreadyRepeatTimes;
							}
							break;
						case monday:
							startDate=DateUtils.getNextDate(startDate, Calendar.MONDAY, frequency);
							endDate=DateUtils.getIntervalDate(startDate, endDate, interval);
							if(endDate<paramStartDate){
								++alreadyRepeatTimes;
							}
							break;
						case tuesday:
							startDate=DateUtils.getNextDate(startDate, Calendar.TUESDAY, frequency);
							endDate=DateUtils.getIntervalDate(startDate, endDate, interval);
							if(endDate<paramStartDate){
								++alreadyRepeatTimes;
							}
							break;
						case wednesday:
							startDate=DateUtils.getNextDate(startDate, Calendar.WEDNESDAY, frequency);
							endDate=DateUtils.getIntervalDate(startDate, endDate, interval);
							if(endDate<paramStartDate){
								++alreadyRepeatTimes;
							}
							break;
						case thursday:
							startDate=DateUtils.getNextDate(startDate, Calendar.THURSDAY, frequency);
							endDate=DateUtils.getIntervalDate(startDate, endDate, interval);
							if(endDate<paramStartDate){
								++alreadyRepeatTimes;
							}
							break;
						case friday:
							startDate=DateUtils.getNextDate(startDate, Calendar.FRIDAY, frequency);
							endDate=DateUtils.getIntervalDate(startDate, endDate, interval);
							if(endDate<paramStartDate){
								++alreadyRepeatTimes;
							}
							break;
						case saturday:
							startDate=DateUtils.getNextDate(startDate, Calendar.SATURDAY, frequency);
							endDate=DateUtils.getIntervalDate(startDate, endDate, interval);
							if(endDate<paramStartDate){
								++alreadyRepeatTimes;
							}
							break;
						}
					}
					
				}
				break;
			case everyMonth:
				// Divides the time since the first start by frequency months, a month being the
				// span from endDate to the same time one month later; an end on 15 April makes it
				// 30 days.
				alreadyRepeatTimes=(int) ((paramStartDate-startDate)/(frequency*calculateTimeStamps(endDate,Calendar.MONTH)));
				break;
			case everyYear:
				// A year is measured from endDate the same way, giving 366 days when the span
				// contains 29 February and 365 otherwise.
				alreadyRepeatTimes=(int) ((paramStartDate-startDate)/(frequency*calculateTimeStamps(endDate,Calendar.YEAR)));
				break;
			}
			// With repeatCount 10, 4 passed occurrences leave 6, and exactly 10 leave 0, which
			// buildRepeatAgenda treats as nothing left.
			if(alreadyRepeatTimes>repeatCount){
				needRepeatTimes=-1;
			}else{
				needRepeatTimes=repeatCount-alreadyRepeatTimes;
			}
		}
		
		return needRepeatTimes;
	}
	
	
	/**
	 * Shifts dateArg by the delta's years, months, days, hours and minutes, in that order, through
	 * Calendar.add in the default time zone, and returns 0 when dateArg is 0 or the delta is null.
	 * Each add carries into higher fields, so 23:30 plus 45 minutes lands on the next day.
	 */
	private long rebulidDate(long dateArg,DayDelta dayDelta){
		long result=0;
		if(dateArg==0||dayDelta==null){
			return result;
		}
		Calendar instance=Calendar.getInstance();
		try{
			instance.setTimeInMillis(dateArg);
			instance.add(Calendar.YEAR, dayDelta.getYears());
			instance.add(Calendar.MONTH, dayDelta.getMonths());
			instance.add(Calendar.DATE, dayDelta.getDays());
			instance.add(Calendar.HOUR, dayDelta.getHours());
			instance.add(Calendar.MINUTE,dayDelta.getMinutes());
			result=instance.getTimeInMillis();
		}finally{
			instance.clear();
		}
		return result;
	}
	
	//计算年和月的时间戳
	private long calculateTimeStamps(long dateArg,int field){
		long result=0l;
		
		if(dateArg==0)return result;
		
		Calendar instance=Calendar.getInstance();
		instance.setTimeInMillis(dateArg);
		
		switch(field){
		case Calendar.YEAR:
			instance.set(Calendar.YEAR, instance.get(Calendar.YEAR)+1);
			instance.set(Calendar.MONTH, instance.get(Calendar.MONTH));
			instance.set(Calendar.DATE, instance.get(Calendar.DAY_OF_MONTH));
			instance.set(Calendar.HOUR_OF_DAY, instance.get(Calendar.HOUR_OF_DAY));
			instance.set(Calendar.MINUTE,instance.get(Calendar.MINUTE));
			break;
		case Calendar.MONTH:
			instance.set(Calendar.YEAR, instance.get(Calendar.YEAR));
			instance.set(Calendar.MONTH, instance.get(Calendar.MONTH)+1);
			instance.set(Calendar.DATE, instance.get(Calendar.DAY_OF_MONTH));
			instance.set(Calendar.HOUR_OF_DAY, instance.get(Calendar.HOUR_OF_DAY));
			instance.set(Calendar.MINUTE,instance.get(Calendar.MINUTE));
			break;
		}
		
		result=instance.getTimeInMillis()-dateArg;
		
		return result;
	}
}
