package com.zalmevel.app.imlib.provider;

/**
 * The app version's name for the upload client; the same as the teams version's.
 */
public interface IUploadClient extends com.zalmevel.teams.imlib.IUploadClient {
}
