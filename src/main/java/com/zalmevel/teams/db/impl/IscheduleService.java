/*
 * Declares local schedule storage: single and list inserts, update, lookup by id, and deletes by
 * id, by list or by time range. Schedules are listed per user, for several users, or by interval.
 * A has-data record per user and day is written by insertHasData and read back by the HasDatas
 * loaders as a list of Long for a time range.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Schedule;

import java.util.ArrayList;
import java.util.List;

public interface IscheduleService {

    public void insertSchedules(ArrayList<Schedule> schedules);

    public void insertSchedule(Schedule schedule);

    public void deletedSchedule(long sTime, long eTime);

    public void deldetedSchedule(String id);

    public void updatelocaSchedule(Schedule schedule);

    public Schedule loadSchedules(String id);

    public void deleteSchedules(List<Schedule> schedules);

    public ArrayList<Schedule> loadSchedules(String userId, long sTime, long eTime);

    public ArrayList<Schedule> loadMultiUserSchedules(List<String> ids, long sTime, long eTime);

    public ArrayList<Schedule> loadScheduleByInterval(long startTime, long endTime);

    ArrayList<Long> loadScheduleHasDatas(String userId, long startTime, long endTime);

    ArrayList<Long> loadMultiUserScheduleHasDatas(List<String> userIds, long startTime, long endTime);

    public void insertHasData(String userId, long splitToDay);

    public void deleteHasDatas(String oid, long sTime, long eTime);
}
