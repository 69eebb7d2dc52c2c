package com.zalmevel.app.imlib.callback.result;

/**
 * Answer of the engine to a request for its SDK info. Its callers only hand it on.
 */
public class GetSdkInfoResult {
}
