/*
 * Serializable attendance configuration. It holds a location (address, longitude, latitude,
 * deviation range, name), a status, an enable flag for each check-in channel, lists of allowed IP,
 * wifi and wifi MAC entries, update timestamps, a workday type, an institution, late and early
 * minute values and an id. Every field is a plain get/set pair with no validation or defaults, so
 * numbers start at 0.0, flags at false and objects at null. It shares the channel flags, id, name
 * and thresholds with AttendAddressConfigVo, but stores lateMin and earlyMin as strings instead of
 * doubles.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendConfigVo implements Serializable{
	private String address;
	/**
	 * If never set, longitude and latitude stay at 0.0, which cannot be told apart from a real
	 * coordinate of 0.0.
	 */
	private double longitude;
	private double latitude;
	private String deviationRange;
	private String status;
	private boolean pcAttend;
	private boolean wifiAttend;
	private boolean appAttend;
	private boolean mobilewebAttend;
	private boolean defaultConfig;
	
	private boolean ipAttend;
	/**
	 * ipList, wifiList and wifiMacs use the concrete ArrayList type. The getters return the stored
	 * instance, so edits made through a getter change this object.
	 */
	private ArrayList<AttendConfigItemVo> ipList;
	
	private ArrayList<AttendConfigItemVo> wifiList;
	private ArrayList<AttendConfigItemVo> wifiMacs;
	/**
	 * updateTime and lastUpdateTime are kept as strings. Nothing here parses them or checks that
	 * one comes before the other.
	 */
	private String updateTime;
	private String lastUpdateTime;
	private String workdayType;
	private String institution;
	private boolean eteams;
	
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDeviationRange() {
		return deviationRange;
	}
	public void setDeviationRange(String deviationRange) {
		this.deviationRange = deviationRange;
	}
	public String getWorkdayType() {
		return workdayType;
	}
	public void setWorkdayType(String workdayType) {
		this.workdayType = workdayType;
	}
	/**
	 * name, lateMin, earlyMin and id are declared among the accessors. Their position has no
	 * effect.
	 */
	private String name;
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
	public ArrayList<AttendConfigItemVo> getWifiList() {
		return wifiList;
	}
	public void setWifiList(ArrayList<AttendConfigItemVo> wifiList) {
		this.wifiList = wifiList;
	}
	public ArrayList<AttendConfigItemVo> getWifiMacs() {
		return wifiMacs;
	}
	public void setWifiMacs(ArrayList<AttendConfigItemVo> wifiMacs) {
		this.wifiMacs = wifiMacs;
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
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getInstitution() {
		return institution;
	}
	public void setInstitution(String institution) {
		this.institution = institution;
	}
	public boolean isEteams() {
		return eteams;
	}
	public void setEteams(boolean eteams) {
		this.eteams = eteams;
	}
	public boolean isDefaultConfig() {
		return defaultConfig;
	}
	public void setDefaultConfig(boolean defaultConfig) {
		this.defaultConfig = defaultConfig;
	}
	public boolean isIpAttend() {
		return ipAttend;
	}
	public void setIpAttend(boolean ipAttend) {
		this.ipAttend = ipAttend;
	}
	public ArrayList<AttendConfigItemVo> getIpList() {
		return ipList;
	}
	public void setIpList(ArrayList<AttendConfigItemVo> ipList) {
		this.ipList = ipList;
	}
	/**
	 * These are strings, unlike the double thresholds in AttendAddressConfigVo, so any numeric
	 * comparison must parse them first, and a non-numeric value would fail at that step.
	 */
	private String lateMin;
	private String earlyMin;
	public String getLateMin() {
		return lateMin;
	}
	public void setLateMin(String lateMin) {
		this.lateMin = lateMin;
	}
	public String getEarlyMin() {
		return earlyMin;
	}
	public void setEarlyMin(String earlyMin) {
		this.earlyMin = earlyMin;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	private String id;
	
}
