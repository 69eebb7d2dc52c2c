/*
 * Debug log entry points, plain and with format arguments; both bodies are empty.
 */
package com.zalmevel.teams.teamshare.timesSquare;

final class Logr {
    public static void d(String s) {
    }

    public static void d(String message, Object... args) {
    }
    
}
