/*
 * Declares storage for Attendance records: single or bulk insert, and a query by month string,
 * user id and an isEnd flag.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Attendance;

import java.util.ArrayList;

public interface IAttendanceService {

	public void insertAttendance(Attendance attendance);

	public void insertAttendance(ArrayList<Attendance> attendances);
	
	public ArrayList<Attendance> getAttendances(String month, String userid, boolean isEnd);
}
