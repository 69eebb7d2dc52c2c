package com.zalmevel.app.imlib.callback;

/**
 * The app version's name for the upload callback; the same callback as the teams version's.
 */
public interface UploadCallback extends com.zalmevel.teams.imlib.callback.UploadCallback {
}
