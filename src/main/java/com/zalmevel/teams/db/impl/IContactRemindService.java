/*
 * Declares storage for ContactRemind records. Inserts, updates and deletes each come as a
 * single-item and a list overload. Reads return one reminder by target id or lists filtered by
 * user, by time window, by several users or by target and Module.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

public interface IContactRemindService {
	public long insertContactRemind(ContactRemind contactRemind);
	public void updateContactRemind(ContactRemind contactRemind);
	public void deleteContactRemind(ContactRemind contactRemind);
	public void insertContactRemind(ArrayList<ContactRemind> contactReminds);
	public void updateContactRemind(ArrayList<ContactRemind> contactReminds);
	public void deleteContactRemind(ArrayList<ContactRemind> contactReminds);
	public ContactRemind loadContactRemind(String targetId);
	public ArrayList<ContactRemind> loadContactReminds(String userId);
	/**
	 * Takes the start and end times as Strings, unlike the multi-user methods, which take them as
	 * long.
	 */
	public ArrayList<ContactRemind> loadAllContactReminds(String userId, String starTime, String endTime);
	public ArrayList<ContactRemind> loadMultiUserContactReminds(List<String> userIds, long starTime, long endTime);
	/**
	 * Returns Long values rather than reminders, for the same user list and time window as
	 * loadMultiUserContactReminds.
	 */
	public ArrayList<Long> loadMultiUserContactRemindsHasData(List<String> userIds, long startTime, long endTime);
	public ArrayList<ContactRemind> loadAllContactRemindsByModule(String userId, String targetId, Module module);
}
