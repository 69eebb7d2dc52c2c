package com.zalmevel.teams.activity;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Extra data kept with the values of a hellocharts chart. ContactStatisticsActivity was written
 * against a modified hellocharts whose SliceValue carried an object (the row a tapped slice opens);
 * the served library has none, so the screen keeps it here. Values are keyed by identity: their
 * equals/hashCode follow the (animated) numbers, and the chart hands its touch listener the same
 * instances it was given.
 */
class ChartValueExtras<V, E> {

	private final Map<V, E> mExtras = new IdentityHashMap<V, E>();

	void put(V value, E extra) {
		if (value != null) {
			mExtras.put(value, extra);
		}
	}

	E get(V value) {
		return value == null ? null : mExtras.get(value);
	}
}
