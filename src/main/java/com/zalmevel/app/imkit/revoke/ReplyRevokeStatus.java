package com.zalmevel.app.imkit.revoke;

/**
 * The state of the message that a reply quotes: still there, revoked, or deleted.
 */
public enum ReplyRevokeStatus {
    NORMAL,
    REVOKE,
    DELETE
}
