package com.zalmevel.app.imlib.callback.result;

/**
 * Answer to an advanced message search. Its callers only hand it on.
 */
public class SearchAdvanceResult {
}
