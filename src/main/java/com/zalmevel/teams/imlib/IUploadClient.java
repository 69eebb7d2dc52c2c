package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.callback.UploadCallback;

import java.io.File;

/**
 * Uploads the files of outgoing messages; the app registers one with
 * WeaverIMClient.registerIUploadClient.
 */
public interface IUploadClient {

    void upload(File file, UploadCallback callback);
}
