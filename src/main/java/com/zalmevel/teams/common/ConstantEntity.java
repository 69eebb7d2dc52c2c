package com.zalmevel.teams.common;

/**
 * Shared enumerations.
 */
public class ConstantEntity {

	/** What a blog's reference list shows: its comments or its system log. */
	public enum BlogReferenceSelection {
		comment, systemlog;

		public String getName() {
			return name();
		}
	}
}
