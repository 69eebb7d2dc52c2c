package com.zalmevel.app.util.callback;

/**
 * A screen that previews a message and must close when that message is revoked.
 */
public interface OnMessagePreviewRevokeListener {
    void onPreviewRevoke(String uuid);
}
