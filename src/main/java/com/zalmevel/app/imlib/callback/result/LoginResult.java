package com.zalmevel.app.imlib.callback.result;

/**
 * Answer of the engine to a login. Its callers only hand it on.
 */
public class LoginResult {
}
