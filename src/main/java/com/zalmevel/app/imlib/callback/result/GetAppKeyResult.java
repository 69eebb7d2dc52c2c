package com.zalmevel.app.imlib.callback.result;

/**
 * The app key the engine returns for a team. Its callers only hand it on.
 */
public class GetAppKeyResult {
}
