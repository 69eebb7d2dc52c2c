package com.zalmevel.teams.imkit.audio;

import android.net.Uri;

/**
 * The views of a voice recording: its tips (recording, time running out, too short, cancel) and
 * its result (file and length in seconds).
 */
public interface IAudioRecordListener {

    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);
}
