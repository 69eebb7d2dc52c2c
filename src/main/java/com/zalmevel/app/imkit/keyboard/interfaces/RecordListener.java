package com.zalmevel.app.imkit.keyboard.interfaces;

/**
 * Told about the voice key: recording started, a recording (file, length in milliseconds) or its
 * recognised text is done, and the recording dialog shows or hides.
 */
public interface RecordListener {

    void onStartRecord();

    void onFinishRecord(String audioPath, long time);

    void onFinishRecordVoiceToText(String text);

    void onDialogShow(boolean show);
}
