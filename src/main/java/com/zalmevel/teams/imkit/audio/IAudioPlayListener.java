package com.zalmevel.teams.imkit.audio;

import android.net.Uri;

/**
 * Follows the playing of one voice file.
 */
public interface IAudioPlayListener {

    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
