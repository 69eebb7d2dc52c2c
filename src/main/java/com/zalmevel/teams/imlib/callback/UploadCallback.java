package com.zalmevel.teams.imlib.callback;

/**
 * Progress and outcome of a file upload made through the registered IUploadClient.
 */
public interface UploadCallback {

    void onProgress(int progress);

    void onSuccess(String fileId, String extra);

    void onFailed();
}
