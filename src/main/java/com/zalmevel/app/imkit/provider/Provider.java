package com.zalmevel.app.imkit.provider;

/**
 * Hands back a value that the host got (often from another screen), or tells it was cancelled;
 * the same callback as com.zalmevel.teams.imkit.provider.Provider.
 */
public interface Provider<T> extends com.zalmevel.teams.imkit.provider.Provider<T> {
}
