package com.zalmevel.teams.imkit.listener;

/**
 * Base of the behaviour listeners that a host hands to an IM fragment: told once the fragment's
 * view exists, so the host can dress it (e.g. set the refresh header).
 */
public interface FragmentListener {

	public void onViewCreated();
}
