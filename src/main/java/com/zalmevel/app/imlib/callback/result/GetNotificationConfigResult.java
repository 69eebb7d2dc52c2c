package com.zalmevel.app.imlib.callback.result;

/**
 * The user's notification settings as the engine returns them. Its callers only hand it on.
 */
public class GetNotificationConfigResult {
}
