package com.zalmevel.app.imlib.callback.result;

/**
 * A team's IM configuration as the engine returns it. Its callers only hand it on.
 */
public class CorpConfig {
}
