package com.zalmevel.app.schedulelib.utils;

/**
 * The id generator of the schedule library: the app-wide generator in app.util.utils, under the
 * name that this library's callers import.
 */
public class LongIdGenerator extends com.zalmevel.app.util.utils.LongIdGenerator {
}
