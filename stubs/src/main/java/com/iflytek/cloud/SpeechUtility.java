// Stand-in for iFlytek MSC (com.iflytek.cloud, no served artifact): the SDK set-up with the app id. Nothing
// is loaded: the engine stays unavailable and the recognizers report so.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
