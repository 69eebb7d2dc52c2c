package com.zalmevel.teams.attendance.module;

import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.TimeCardFlowInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条考勤记录（签到、签退、外勤），由服务器的 timecard JSON 经Gson解析；
 * timecardStatus 为迟到/早退等状态，flowInfo 为相关的请假等流程
 */
public class Timecard implements Serializable {

	private String id;

	private String timecardId;

	private String type;

	private String timecardStatus;

	private String statusMsg;

	private String attendDay;

	private String attendTime;

	private String attendStatus;

	private String periodName;

	private String checkIn;

	private String checkOut;

	private long addTime;

	private String checkAddress;

	private String loc;

	private String latitude;

	private String longitude;

	private String content;

	private String module;

	private String targetId;

	private String customer;

	private String contact;

	private String appealId;

	private String handleResult;

	private EmployeeInfo user;

	private ArrayList<Attachment> attachments;

	private ArrayList<TimeCardFlowInfo> flowInfo;

	private boolean allDayFlow;

	private String dataStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimecardId() {
		return timecardId;
	}

	public void setTimecardId(String timecardId) {
		this.timecardId = timecardId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTimecardStatus() {
		return timecardStatus;
	}

	public void setTimecardStatus(String timecardStatus) {
		this.timecardStatus = timecardStatus;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	public String getAttendDay() {
		return attendDay;
	}

	public void setAttendDay(String attendDay) {
		this.attendDay = attendDay;
	}

	public String getAttendTime() {
		return attendTime;
	}

	public void setAttendTime(String attendTime) {
		this.attendTime = attendTime;
	}

	public String getAttendStatus() {
		return attendStatus;
	}

	public void setAttendStatus(String attendStatus) {
		this.attendStatus = attendStatus;
	}

	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public String getCheckIn() {
		return checkIn;
	}

	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}

	public String getCheckOut() {
		return checkOut;
	}

	public void setCheckOut(String checkOut) {
		this.checkOut = checkOut;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getCheckAddress() {
		return checkAddress;
	}

	public void setCheckAddress(String checkAddress) {
		this.checkAddress = checkAddress;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAppealId() {
		return appealId;
	}

	public void setAppealId(String appealId) {
		this.appealId = appealId;
	}

	public String getHandleResult() {
		return handleResult;
	}

	public void setHandleResult(String handleResult) {
		this.handleResult = handleResult;
	}

	public EmployeeInfo getUser() {
		return user;
	}

	public void setUser(EmployeeInfo user) {
		this.user = user;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public ArrayList<TimeCardFlowInfo> getFlowInfo() {
		return flowInfo;
	}

	public void setFlowInfo(ArrayList<TimeCardFlowInfo> flowInfo) {
		this.flowInfo = flowInfo;
	}

	public boolean isAllDayFlow() {
		return allDayFlow;
	}

	public void setAllDayFlow(boolean allDayFlow) {
		this.allDayFlow = allDayFlow;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

}
