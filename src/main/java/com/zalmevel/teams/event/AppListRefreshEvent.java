/*
 * Field-less class whose single constructor takes and stores nothing.
 */
package com.zalmevel.teams.event;

public class AppListRefreshEvent {
    public AppListRefreshEvent() {}
}
