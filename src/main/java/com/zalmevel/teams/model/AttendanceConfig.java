/*
 * Carries one attendance rule set as a serializable bean. It holds a name, a deviation range, a
 * workday type and status, and the accepted Wi-Fi networks. It also holds flags for each client
 * that may record attendance, two update timestamps, and its own and department ids. It only
 * stores and returns values: nothing here ties the Wi-Fi flag to the Wi-Fi list or checks the
 * range.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class AttendanceConfig implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes. Changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 511018540688416769L;
	private String name;
	private int deviationRange;
	private String workdayType;
	private String status;
	/**
	 * The Wi-Fi list is held by reference, so getWifiList returns the very list passed to
	 * setWifiList, and edits made through either side are shared.
	 */
	private List<WIFIInfo> wifiList;
	
	/**
	 * The channel flags default to false, so a fresh config reports every channel as off until it
	 * is set.
	 */
	private boolean pcAttend;
	private boolean wifiAttend;
	private boolean appAttend;
	private boolean mobilewebAttend;
	
	/**
	 * updateTime and lastUpdateTime are independent values; neither setter touches the other.
	 */
	private long updateTime;
    private long lastUpdateTime;
	
	private long id;
	private long departId;
	
	
	public String getName() {
		return name;
	}
	
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	
	
	public int getDeviationRange() {
		return deviationRange;
	}
	
	
	
	public void setDeviationRange(int deviationRange) {
		this.deviationRange = deviationRange;
	}
	
	
	
	public String getWorkdayType() {
		return workdayType;
	}
	
	
	
	public void setWorkdayType(String workdayType) {
		this.workdayType = workdayType;
	}
	
	
	
	public String getStatus() {
		return status;
	}
	
	
	
	public void setStatus(String status) {
		this.status = status;
	}
		
	
	public boolean isPcAttend() {
		return pcAttend;
	}
	
	public void setPcAttend(boolean pcAttend) {
		this.pcAttend = pcAttend;
	}
	
	
	public boolean isWifiAttend() {
		return wifiAttend;
	}



	public void setWifiAttend(boolean wifiAttend) {
		this.wifiAttend = wifiAttend;
	}



	public boolean isAppAttend() {
		return appAttend;
	}



	public void setAppAttend(boolean appAttend) {
		this.appAttend = appAttend;
	}



	public boolean isMobilewebAttend() {
		return mobilewebAttend;
	}



	public void setMobilewebAttend(boolean mobilewebAttend) {
		this.mobilewebAttend = mobilewebAttend;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	
	public long getDepartId() {
		return departId;
	}
	
	public void setDepartId(long departId) {
		this.departId = departId;
	}
	
	public List<WIFIInfo> getWifiList() {
		return wifiList;
	}
	
	public void setWifiList(List<WIFIInfo> wifiList) {
		this.wifiList = wifiList;
	}
	
}
