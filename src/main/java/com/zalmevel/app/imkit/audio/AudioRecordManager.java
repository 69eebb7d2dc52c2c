package com.zalmevel.app.imkit.audio;

import android.content.Context;

import java.io.File;

/**
 * The voice recorder of the app IM screens (that of com.zalmevel.teams.imkit.audio). In voice to
 * text mode the speech is turned into text by the recogniser, so the recording itself is dropped
 * instead of being sent as a voice message.
 */
public class AudioRecordManager extends com.zalmevel.teams.imkit.audio.AudioRecordManager {

    private static AudioRecordManager instance;
    private boolean voiceToTextMode;

    private AudioRecordManager(Context context) {
        super(context);
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context);
        }
        return instance;
    }

    public void setVoiceToTextMode(boolean voiceToTextMode) {
        this.voiceToTextMode = voiceToTextMode;
    }

    @Override
    protected void onRecorded(File file, int seconds) {
        if (voiceToTextMode) {
            deleteFile(file);
            return;
        }
        super.onRecorded(file, seconds);
    }
}
