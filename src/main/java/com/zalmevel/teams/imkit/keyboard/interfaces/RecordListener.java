package com.zalmevel.teams.imkit.keyboard.interfaces;

/**
 * Told when the voice key starts a recording and when a recording is done (file and length in
 * milliseconds).
 */
public interface RecordListener {

    void onStartRecord();

    void onFinishRecord(String audioPath, long time);
}
