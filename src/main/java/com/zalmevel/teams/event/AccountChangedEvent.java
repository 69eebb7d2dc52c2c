/*
 * Holds one public final boolean, newAccount, set once by the constructor.
 */
package com.zalmevel.teams.event;

public class AccountChangedEvent {
	public final boolean newAccount;
	public AccountChangedEvent(boolean newAccount) {
		this.newAccount = newAccount;
	}
}
