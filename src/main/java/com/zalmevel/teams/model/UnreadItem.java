/*
 * Extends DomainEntity with a due-date value and a page count, both reached through plain
 * accessors.
 */
package com.zalmevel.teams.model;

public class UnreadItem extends DomainEntity {
	/**
	 * Protected, so subclasses may write it directly.
	 */
	protected long baseEntityDueDate;
	private int totaltpage;

	public long getBaseEntityDueDate() {
		return baseEntityDueDate;
	}

	public void setBaseEntityDueDate(long baseEntityDueDate) {
		this.baseEntityDueDate = baseEntityDueDate;
	}

	public int getTotaltpage() {
		return totaltpage;
	}

	public void setTotaltpage(int totaltpage) {
		this.totaltpage = totaltpage;
	}

}
