package com.zalmevel.teams.model;

/**
 * Work center menu categories; their order is the order of the filter menu rows.
 */
public enum MenuCategory {
    TANK, WORKFLOW, WORKTARGET, CUSTOMER, DOCUMENT, SCHEDULE, RECORD, NONE;

    public String getName() {
        return name().toLowerCase();
    }
}
