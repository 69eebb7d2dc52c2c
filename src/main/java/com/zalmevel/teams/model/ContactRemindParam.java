/*
 * Serializable input for acting on the reminder named by remindId, holding two parallel groups of
 * values: the real contact (contact id, time, visit type, description) and the next contact (the
 * same four). Every value, times included, is a String, so formatting is up to whoever fills it.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class ContactRemindParam implements Serializable {

	private String remindId;
	
	private String realContactId;
	
	/**
	 * Held as text, unlike the long realContactTime in ContactRemind; converting between the two
	 * happens outside this class.
	 */
	private String realContactTime;

	private String realVisitType;
	
	private String realDescription;
	
	private String nextContactId;
	
	private String nextVisitType;
	
	private String nextContactTime;
	
	private String nextDescription;

	/**
	 * These CustomerPropery objects sit beside the string fields realVisitType and nextVisitType;
	 * no setter here updates the other, so callers must keep each pair in agreement themselves.
	 */
	private CustomerPropery realType;
	private CustomerPropery nextType;

	public String getRealContactTime() {
		return realContactTime;
	}

	public void setRealContactTime(String realContactTime) {
		this.realContactTime = realContactTime;
	}

	public String getRealVisitType() {
		return realVisitType;
	}

	public void setRealVisitType(String realVisitType) {
		this.realVisitType = realVisitType;
	}

	public String getRealContactId() {
		return realContactId;
	}

	public void setRealContactId(String realContactId) {
		this.realContactId = realContactId;
	}

	public String getRealDescription() {
		return realDescription;
	}

	public void setRealDescription(String realDescription) {
		this.realDescription = realDescription;
	}

	public String getNextContactId() {
		return nextContactId;
	}

	public void setNextContactId(String nextContactId) {
		this.nextContactId = nextContactId;
	}

	public String getNextVisitType() {
		return nextVisitType;
	}

	public void setNextVisitType(String nextVisitType) {
		this.nextVisitType = nextVisitType;
	}

	public String getNextContactTime() {
		return nextContactTime;
	}

	public void setNextContactTime(String nextContactTime) {
		this.nextContactTime = nextContactTime;
	}

	public String getNextDescription() {
		return nextDescription;
	}

	public void setNextDescription(String nextDescription) {
		this.nextDescription = nextDescription;
	}

	public String getRemindId() {
		return remindId;
	}

	public void setRemindId(String remindId) {
		this.remindId = remindId;
	}
	public CustomerPropery getRealType() {
		return realType;
	}

	public void setRealType(CustomerPropery realType) {
		this.realType = realType;
	}
	public CustomerPropery getNextType() {
		return nextType;
	}

	public void setNextType(CustomerPropery nextType) {
		this.nextType = nextType;
	}
	
}
