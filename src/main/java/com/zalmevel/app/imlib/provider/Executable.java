package com.zalmevel.app.imlib.provider;

/**
 * The app version's name for a piece of work run on the IM worker thread; the same as the teams
 * version's.
 */
public interface Executable extends com.zalmevel.teams.imlib.Executable {
}
