/*
 * Holds one crash entry as the text of its stack trace.
 */
package com.zalmevel.teams.crash.model;

public class CrashCause {
    public String stackTrace;
}
