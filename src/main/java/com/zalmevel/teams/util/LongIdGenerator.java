package com.zalmevel.teams.util;

/**
 * Unique, increasing ids for local objects: the current time in milliseconds, or one more than
 * the last id when that is not larger.
 */
public class LongIdGenerator implements IdGenerator<Long> {

	private static long sLast = 0;

	@Override
	public Long generate() {
		synchronized (LongIdGenerator.class) {
			long id = System.currentTimeMillis();
			if (id <= sLast) {
				id = sLast + 1;
			}
			sLast = id;
			return id;
		}
	}
}
