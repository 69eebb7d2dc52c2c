package com.zalmevel.app.imlib.constant;

/**
 * Extra data that travels with a merged forward to a topic group; its callers only hand it on.
 */
public class ForwardExtraData {
}
