/*
 * Serializable rule bundle for attendance. It holds a wifi display flag, one AttendConfigVo, a
 * list of AttendAddressVo entries, an appeal permission flag, an IP attendance flag with an IP
 * address string, and a config id. Every member is a plain field with a getter and setter.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AttendRuleVo implements Serializable{
	private boolean showAttendWifi;
	private AttendConfigVo config;
	private ArrayList<AttendAddressVo> addrs;
	private boolean appealAcl;
	/**
	 * This ipAttend is separate from config.ipAttend. Nothing in this class keeps the two in sync.
	 */
	private boolean ipAttend;
	private String ipAddress;
	/**
	 * configId is stored apart from config.getId(), and nothing here checks that they match.
	 */
	private String configId;
	public String getConfigId() {
		return configId;
	}
	public void setConfigId(String configId) {
		this.configId = configId;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public boolean isShowAttendWifi() {
		return showAttendWifi;
	}
	public void setShowAttendWifi(boolean showAttendWifi) {
		this.showAttendWifi = showAttendWifi;
	}
	public boolean isIpAttend() {
		return ipAttend;
	}
	public void setIpAttend(boolean ipAttend) {
		this.ipAttend = ipAttend;
	}
	public boolean isAppealAcl() {
		return appealAcl;
	}
	public void setAppealAcl(boolean appealAcl) {
		this.appealAcl = appealAcl;
	}
	public AttendConfigVo getConfig() {
		return config;
	}
	public void setConfig(AttendConfigVo config) {
		this.config = config;
	}
	public ArrayList<AttendAddressVo> getAddrs() {
		return addrs;
	}
	public void setAddrs(ArrayList<AttendAddressVo> addrs) {
		this.addrs = addrs;
	}
}
