/*
 * Serializable settings for one attendance address config. It holds flags for which check-in
 * channels are enabled (pc, wifi, app, mobile web, ip), a default-config flag, late and early
 * minute thresholds, an id, a name and a deviation range. There are only accessors, so nothing
 * here checks that the flags and thresholds agree with one another.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class AttendAddressConfigVo implements Serializable{
	private boolean defaultConfig;
	private boolean eteams;
	private boolean pcAttend;
	private boolean wifiAttend;
	private boolean appAttend;
	private boolean mobilewebAttend;
	private boolean ipAttend;
	/**
	 * lateMin and earlyMin are doubles here, while AttendConfigVo stores them as strings, so
	 * copying between the two classes needs parsing or formatting.
	 */
	private double lateMin;
	private double earlyMin;
	private String id;
	/**
	 * The deviation range is a String here but an int in AttendRemind.AttendConfig.
	 */
	private String deviationRange;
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
	/**
	 * The name field is declared after its accessors. Where a field is declared in Java does not
	 * change behavior.
	 */
	private String name;
	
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
	public boolean isEteams() {
		return eteams;
	}
	public void setEteams(boolean eteams) {
		this.eteams = eteams;
	}
	public double getLateMin() {
		return lateMin;
	}
	public void setLateMin(double lateMin) {
		this.lateMin = lateMin;
	}
	public double getEarlyMin() {
		return earlyMin;
	}
	public void setEarlyMin(double earlyMin) {
		this.earlyMin = earlyMin;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
