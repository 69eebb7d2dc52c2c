package com.zalmevel.teams.model;

/**
 * Renaming a constant changes what name() returns and what valueOf accepts.
 */
public enum TeamAuthStauts {
    verified,//已审核
    pendingAudit//待审核
}
