// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, no served artifact): receives the finished recording.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
