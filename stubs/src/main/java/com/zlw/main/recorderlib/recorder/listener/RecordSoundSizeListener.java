// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, no served artifact): receives the input level (0-100) while recording.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
