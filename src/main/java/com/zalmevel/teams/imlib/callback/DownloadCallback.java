package com.zalmevel.teams.imlib.callback;

import android.net.Uri;

/**
 * Outcome of a file download; onStart is optional.
 */
public abstract class DownloadCallback {

    public void onStart(Uri uri) {
    }

    public abstract void onSuccess(String saveFile);

    public abstract void onFailed();
}
