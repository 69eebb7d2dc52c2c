package com.zalmevel.app.schedulelib.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.schedulelib.domain.SemanticIdentifyResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音创建：把识别出的语音文本交给服务端做语义识别，按结果创建安排或备忘
 */
public class CooperateVoiceManager {

    /**
     * The backend's semantic identification of a spoken sentence. The answer's "data" holds
     * "type" ("schedule" or "note") and the SemanticIdentifyResult fields (text, params).
     */
    public static final String SEMANTIC_IDENTIFY_API = "api/cooperate/semantic/identify";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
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
        executor.execute(() -> {
            JSONObject object = EmOkHttp.post()
                    .url(NewAPIConst.toAbsolute(SEMANTIC_IDENTIFY_API))
                    .addParams("text", text)
                    .build()
                    .executeReturnJson();
            JSONObject data = object == null ? null : object.optJSONObject("data");
            if (object == null || object.optInt("code") != 200 || data == null) {
                String reason = object == null ? "" : object.optString("message");
                mainHandler.post(() -> callback.onIdentifyFailed(reason));
                return;
            }
            SemanticIdentifyResult result = GsonUtil.getObject(data.toString(), SemanticIdentifyResult.class);
            if (result != null && TextUtils.isEmpty(result.getText())) {
                result.setText(text);
            }
            boolean isSchedule = "schedule".equals(data.optString("type"));
            mainHandler.post(() -> {
                if (isSchedule) {
                    callback.onVoiceCreateSchedule(result);
                } else {
                    callback.onVoiceCreateNote(result);
                }
            });
        });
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
