// Stand-in for iFlytek MSC (com.iflytek.cloud, no served artifact): hot-word upload callback.
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
