package com.zalmevel.teams.utils;

import java.security.SecureRandom;

/**
 * Random non-negative longs (request ids).
 */
public class PositiveRandom {

	private final SecureRandom mRandom = new SecureRandom();

	public long nextNonNegative() {
		return mRandom.nextLong() & Long.MAX_VALUE;
	}
}
