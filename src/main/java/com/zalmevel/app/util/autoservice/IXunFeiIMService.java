package com.zalmevel.app.util.autoservice;

import android.media.AudioRecord;

import com.zalmevel.app.util.speech.IXunFeiSpeechRecognizerListener;

/**
 * Provided by the speech module for the IM voice input: records the microphone and hands the
 * recognized text of a session (reqId) to a listener.
 */
public interface IXunFeiIMService {
    AudioRecord initAudioRecord();

    void setSpeechServiceListener(AudioRecord audioRecord, long reqId, IXunFeiSpeechRecognizerListener listener);

    void stopListen(long reqId);

    void stopRecord(long reqId);

    void release();

    void onDestroy();
}
