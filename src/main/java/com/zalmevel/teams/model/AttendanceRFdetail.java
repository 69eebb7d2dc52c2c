package com.zalmevel.teams.model;

/**
 * Check-in and check-out record for one day. Unlike most sibling models it is not Serializable, so
 * it cannot be passed as a Serializable extra as it stands.
 */
public class AttendanceRFdetail {

	// 上班打卡状态
	private String checkInStatus;

	// 上班打卡时间
	private long checkInTime;

	// 下班打卡状态
	private String checkOutStatus;

	// 下班打卡时间
	private long checkOutTime;
	
	/**
	 * Like both punch times, this is a primitive long and reads 0 when unset.
	 */
	private long daytime;
	
	/**
	 * Exposed as isIsworkday and setIsworkday. Renaming this field changes those bean accessor
	 * names.
	 */
	private boolean isworkday;
	
	/**
	 * @return the checkInStatus
	 */
	public String getCheckInStatus() {
		return checkInStatus;
	}

	/**
	 * @param checkInStatus
	 * the checkInStatus to set
	 */
	public void setCheckInStatus(String checkInStatus) {
		this.checkInStatus = checkInStatus;
	}

	/**
	 * @return the checkInTime
	 */
	public long getCheckInTime() {
		return checkInTime;
	}

	/**
	 * @param checkInTime
	 * the checkInTime to set
	 */
	public void setCheckInTime(long checkInTime) {
		this.checkInTime = checkInTime;
	}

	/**
	 * @return the checkOutStatus
	 */
	public String getCheckOutStatus() {
		return checkOutStatus;
	}

	/**
	 * @param checkOutStatus
	 * the checkOutStatus to set
	 */
	public void setCheckOutStatus(String checkOutStatus) {
		this.checkOutStatus = checkOutStatus;
	}

	/**
	 * @return the checkOutTime
	 */
	public long getCheckOutTime() {
		return checkOutTime;
	}

	/**
	 * @param checkOutTime
	 * the checkOutTime to set
	 */
	public void setCheckOutTime(long checkOutTime) {
		this.checkOutTime = checkOutTime;
	}

	/**
	 * @return the daytime
	 */
	public long getDaytime() {
		return daytime;
	}

	/**
	 * @param daytime the daytime to set
	 */
	public void setDaytime(long daytime) {
		this.daytime = daytime;
	}

	/**
	 * @return the isworkday
	 */
	public boolean isIsworkday() {
		return isworkday;
	}

	/**
	 * @param isworkday the isworkday to set
	 */
	public void setIsworkday(boolean isworkday) {
		this.isworkday = isworkday;
	}
	
}
