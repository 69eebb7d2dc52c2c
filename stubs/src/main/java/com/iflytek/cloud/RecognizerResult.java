// Stand-in for iFlytek MSC (com.iflytek.cloud, no served artifact): a recognition result (the engine's JSON text).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
