/*
 * Plain public fields, a user id and three longs, with no checks.
 */
package com.zalmevel.teams.model;

/**日程实体**/

public  class ScheduleMsg {
	public long start;
	public long end;
	public long previousDate;
	public String userId;
}
