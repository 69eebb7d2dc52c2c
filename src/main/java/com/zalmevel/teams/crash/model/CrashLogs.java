/*
 * Collects crash entries in a public list that starts empty, not null.
 */
package com.zalmevel.teams.crash.model;

import java.util.ArrayList;

public class CrashLogs {
    public ArrayList<CrashCause> crashCauses = new ArrayList<>();
}
