/*
 * Declares storage for schedule repeat records: single and list inserts, deletion by repeat id or
 * by a time range, and loading by a range given as longs.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.ScheduleRepeat;

import java.util.ArrayList;

public interface IscheduleRepeatService {

    public void insert(ArrayList<ScheduleRepeat> scheduleRepeats);

    public void insert(ScheduleRepeat scheduleRepeat);

    public void delete(String repeatid);

    public void delete(long startTime, long endTime);

    public ArrayList<ScheduleRepeat> loadScheduleRepeat(long startTime, long endTime);
}
