package com.zalmevel.app.schedulelib.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.schedulelib.domain.SemanticIdentifyResult;

/**
 * 语音创建：把识别出的语音文本交给语义识别，按结果创建安排或备忘。
 * No semantic service is named anywhere in the program, so nothing here can tell a schedule
 * sentence (with its times and repeat) from a note: the recognized sentence is handed back as a
 * note holding the text.
 */
public class CooperateVoiceManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CooperateVoiceManager() {
    }

    public static CooperateVoiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void semanticIdentify(String text, ISemanticCallback callback) {
        if (TextUtils.isEmpty(text) || callback == null) {
            return;
        }
        SemanticIdentifyResult result = new SemanticIdentifyResult();
        result.setText(text);
        mainHandler.post(() -> callback.onVoiceCreateNote(result));
    }

    public interface ISemanticCallback {
        void onVoiceCreateSchedule(SemanticIdentifyResult result);

        void onVoiceCreateNote(SemanticIdentifyResult result);

        void onIdentifyFailed(String reason);
    }

    private static class SingletonHolder {
        private static final CooperateVoiceManager INSTANCE = new CooperateVoiceManager();
    }
}
