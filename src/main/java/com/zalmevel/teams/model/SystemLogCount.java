/*
 * Keeps one long counter per module in a Serializable bean, plus a separate overall total and two
 * Module references. getCountByModule maps a Module constant to its counter. allCount is stored as
 * given by setAllCount and is not derived from the other counters.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class SystemLogCount implements Serializable {
	/**
	 * Fixed so serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 2246591473615412963L;
	
	private long task ;
	private long document ;
	private long customer ;
	private long workflow ;
	private long mainline ;
	private long tag ;
	/**
	 * The explicit zero initializers match the default for long, so every counter starts at zero.
	 */
	private long workreport =0;
	private long contract = 0;
	private long production = 0;
	private long contact = 0;
	private long clue = 0;
	private long saleChance = 0;
	private long competitor = 0;
	private long formdatareport = 0;
	private long calendar = 0;
	private long allCount;
	/**
	 * These are only stored and returned through accessors; nothing in this class reads them.
	 */
	private Module modules;
	private Module maxModules;
	
	/**
	 * Each listed constant returns its own counter, and all returns allCount. Any other constant
	 * falls to default and yields 0. A null module throws NullPointerException, as any switch on a
	 * null enum does. For example, getCountByModule(Module.clue) returns the value last passed to
	 * setClue, or 0 if setClue was never called.
	 */
	public long getCountByModule(Module module) {
		switch (module) {
		case task:
			return task;
		case document:
			return document;
		case customer:
			return customer;
		case calendar:
			return calendar;
		case workflow:
			return workflow;
		case mainline:
			return mainline;
		case workreport:
			return workreport;
		case contract:
			return contract;
		case tag:
			return tag;
		case production:
			return production;
		case contact:
			return contact;
		case clue:
			return clue;
		case saleChance:
			return saleChance;
		case competitor:
			return competitor;
		case formdatareport :
			return formdatareport;
		case all:
			return allCount;
		default:
			break;
		}
		return 0;
	}

	public long getContract() {
		return contract;
	}

	public void setContract(long contract) {
		this.contract = contract;
	}

	public long getProduction() {
		return production;
	}

	public void setProduction(long production) {
		this.production = production;
	}

	public long getContact() {
		return contact;
	}

	public void setContact(long contact) {
		this.contact = contact;
	}

	public long getClue() {
		return clue;
	}

	public void setClue(long clue) {
		this.clue = clue;
	}

	public long getSaleChance() {
		return saleChance;
	}

	public void setSaleChance(long saleChance) {
		this.saleChance = saleChance;
	}

	public long getCompetitor() {
		return competitor;
	}

	public void setCompetitor(long competitor) {
		this.competitor = competitor;
	}

	public long getFormdatareport() {
		return formdatareport;
	}

	public void setFormdatareport(long formdatareport) {
		this.formdatareport = formdatareport;
	}

	public long getCalendar() {
		return calendar;
	}

	public void setCalendar(long calendar) {
		this.calendar = calendar;
	}		

	public long getTask() {
		return task;
	}

	public void setTask(long task) {
		this.task = task;
	}

	public long getDocument() {
		return document;
	}

	public void setDocument(long document) {
		this.document = document;
	}

	public long getCustomer() {
		return customer;
	}

	public void setCustomer(long customer) {
		this.customer = customer;
	}

	public long getWorkflow() {
		return workflow;
	}

	public void setWorkflow(long workflow) {
		this.workflow = workflow;
	}

	public long getMainline() {
		return mainline;
	}

	public void setMainline(long mainline) {
		this.mainline = mainline;
	}

	public long getTag() {
		return tag;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}

	public long getAllCount() {
		return allCount;
	}

	/**
	 * Setting this leaves the per-module counters unchanged, and setting those does not update it.
	 */
	public void setAllCount(long allCount) {
		this.allCount = allCount;
	}

	public Module getModules() {
		return modules;
	}

	public void setModules(Module modules) {
		this.modules = modules;
	}

	public Module getMaxModules() {
		return maxModules;
	}

	public void setMaxModules(Module maxModules) {
		this.maxModules = maxModules;
	}

	public long getWorkreport() {
		return workreport;
	}

	public void setWorkreport(long workreport) {
		this.workreport = workreport;
	}
}
