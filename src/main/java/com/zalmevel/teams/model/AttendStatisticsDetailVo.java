/*
 * Serializable record for one attendance statistics entry. It holds numeric ids and an order time
 * as longs; flags for all-day flow, hasNext and the result after appeal; string fields for status,
 * times, day, period, vacation type, reason and totals; location and contact strings; target,
 * module and loc references; and vacation flow info as both a list and a single
 * AttendStatisticsVocationVo. The fields are spread among the accessors, but each has exactly one
 * getter and setter and no derived logic. Longs default to 0, booleans to false, and strings and
 * objects to null when never set.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendStatisticsDetailVo implements Serializable{
	/**
	 * timecardId, periodId and empId are primitive longs, so an unset id reads as 0 and cannot be
	 * told apart from an id of 0.
	 */
	private long timecardId;
	private long periodId;
	private long empId;
	private long orderTime;
	/**
	 * allDayFlow is only a stored flag. Nothing here uses it to clear or fill the start and end
	 * times.
	 */
	private boolean allDayFlow;
	private String handleResult;
	
	public long getTimecardId() {
		return timecardId;
	}
	public void setTimecardId(long timecardId) {
		this.timecardId = timecardId;
	}
	public long getPeriodId() {
		return periodId;
	}
	public void setPeriodId(long periodId) {
		this.periodId = periodId;
	}
	public long getEmpId() {
		return empId;
	}
	public void setEmpId(long empId) {
		this.empId = empId;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public boolean isAllDayFlow() {
		return allDayFlow;
	}
	public void setAllDayFlow(boolean allDayFlow) {
		this.allDayFlow = allDayFlow;
	}
	public String getHandleResult() {
		return handleResult;
	}
	public void setHandleResult(String handleResult) {
		this.handleResult = handleResult;
	}
	private String attendSource;
	/**
	 * hasNext is stored on each entry, and this class attaches no paging behavior to it.
	 */
	private boolean hasNext;
	private String empName;
	/**
	 * resultAfterAppeal is a stored flag only. attendStatus is not recomputed from it.
	 */
	private boolean resultAfterAppeal;
	private String attendStatus;
	/**
	 * attendTime, attendDay, startTime, endTime, day and total are plain strings. No format is
	 * checked here, so any parsing must happen wherever they are read.
	 */
	private String attendTime;
	private String attendDay;
	private String periodName;
	private String vacationType;
	
	private String startTime;
	
	private String endTime;
	
	private String reason;
	
	private String day;
	
	private String total;
	
	/**
	 * flowInfo (a list) and vocationFlowInfo (a single item) are independent fields. Setting one
	 * does not fill or clear the other.
	 */
	private ArrayList<AttendStatisticsVocationVo> flowInfo;
	
	private AttendStatisticsVocationVo vocationFlowInfo;
	
	public String getAttendSource() {
		return attendSource;
	}
	public void setAttendSource(String attendSource) {
		this.attendSource = attendSource;
	}
	public boolean isHasNext() {
		return hasNext;
	}
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public boolean isResultAfterAppeal() {
		return resultAfterAppeal;
	}
	public void setResultAfterAppeal(boolean resultAfterAppeal) {
		this.resultAfterAppeal = resultAfterAppeal;
	}
	public String getAttendStatus() {
		return attendStatus;
	}
	public void setAttendStatus(String attendStatus) {
		this.attendStatus = attendStatus;
	}
	public String getAttendTime() {
		return attendTime;
	}
	public void setAttendTime(String attendTime) {
		this.attendTime = attendTime;
	}
	public String getAttendDay() {
		return attendDay;
	}
	public void setAttendDay(String attendDay) {
		this.attendDay = attendDay;
	}
	public String getPeriodName() {
		return periodName;
	}
	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}
	public String getVacationType() {
		return vacationType;
	}
	public void setVacationType(String vacationType) {
		this.vacationType = vacationType;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public ArrayList<AttendStatisticsVocationVo> getFlowInfo() {
		return flowInfo;
	}
	public void setFlowInfo(ArrayList<AttendStatisticsVocationVo> flowInfo) {
		this.flowInfo = flowInfo;
	}
	public AttendStatisticsVocationVo getVocationFlowInfo() {
		return vocationFlowInfo;
	}
	public void setVocationFlowInfo(AttendStatisticsVocationVo vocationFlowInfo) {
		this.vocationFlowInfo = vocationFlowInfo;
	}
	/**
	 * The coordinates are strings here, unlike the doubles in AttendConfigVo, so any distance
	 * calculation must parse them first. A blank or non-numeric value would fail at that step.
	 */
	private String longitude;
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	/**
	 * latitude and contact are declared after their accessors. The order of declaration has no
	 * effect.
	 */
	private String latitude;
	private String contact;
	
	/**
	 * targetId, module and loc are free strings. Nothing checks them against the other ids in this
	 * object.
	 */
	private String targetId;
	private String module;
	private String loc;
	public String getTargetId() {
		return targetId;
	}
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getLoc() {
		return loc;
	}
	public void setLoc(String loc) {
		this.loc = loc;
	}
}
