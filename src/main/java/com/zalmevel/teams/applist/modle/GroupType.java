/*
 * Fixed set of five group categories, each carrying a display name string given at construction
 * and read through getDisplayName.
 */
package com.zalmevel.teams.applist.modle;

public enum GroupType {
    operate(""),
    report(""),
    flow(""),
    crm(""),
    other("");

    private String displayName;

    GroupType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
