package com.zalmevel.app.imlib.callback.result;

/**
 * A user configuration key. Its callers only hand it on.
 */
public class UserConfigKey {
}
