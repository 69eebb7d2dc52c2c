package com.zalmevel.app.imlib.callback.result;

/**
 * Check-in state of users as the engine returns it. Its callers only hand it on.
 */
public class GetAttendStateResult {
}
