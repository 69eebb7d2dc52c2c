/*
 * Streams microphone audio to a web page as base64 PCM chunks for the listenAudioPCM bridge
 * command. execute marks the shared ListenerBean as listening and asks for the RECORD_AUDIO
 * permission. Once the permission is granted, realNexo configures the recorder from the request
 * and starts it. Each event (start, every data chunk, then end) is built by returnData, which
 * answers through the bridge callback and also returns the JSON so it can be pushed to the page
 * through the webView listenAudioPCM handler. Recording goes on until a chunk arrives while the
 * shared flag is false; an end event is then sent and the recorder stops.
 */
package com.zalmevel.app.web.command.voice;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.utils.AudioRecorder;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class CommandlistenAudioPCM implements WebProCommand {


    /**
     * Created on the first granted request and kept on this instance, so the recorder that was
     * started is the one the chunk callback stops.
     */
    AudioRecorder audioRecorder;
    CustomWebView webView;

    /**
     * Shared state from DataHelper; its listenAudioPCM flag is checked after every chunk to decide
     * whether recording continues.
     */
    private ListenerBean mListenerBean;

    @Override
    public String name() {
        return "listenAudioPCM";
    }

    @Override
    public void execute(FragmentActivity activity, View root, JSONObject jsonObject, CallBackFunction callBackFunction) {
        mListenerBean = DataHelper.getHelper().getListenerBean();
        webView = root.findViewById(R.id.webview);
        if (mListenerBean != null) {
            // Setting the flag before recording starts keeps the stream alive; once it is cleared,
            // the next chunk ends it.
            mListenerBean.listenAudioPCM = true;
        }
        new EMobilePermission().setRemindMsg(LanguageUtil.getTextFromId(activity, "157486", "录制音频功能需要使用麦克风权限，请允许")).setContext(activity).setPermission(Manifest.permission.RECORD_AUDIO).setCallBack(new PermissionCallBack() {
            @Override
            public void onAllGrant() {
                realNexo(activity, jsonObject, callBackFunction);
            }

            @Override
            public void onAtLeastOneDeny(String... permissions) {
                AppToast.toastShort(LanguageUtil.getTextFromId("207373", "申请失败"));
                // On denial the page gets only the generic error reply, and no start event is
                // sent.
                callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            }

        }).request();
    }

    private void realNexo(Activity activity, JSONObject jsonObject, CallBackFunction callBackFunction) {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        // Missing keys fall back to 16000 Hz, one channel and 100 ms chunks.
        int samplerate = jsonObject.optInt("sampleRate", 16000);
        int channels = jsonObject.optInt("channels", 1);
        int chunkDurationMs = jsonObject.optInt("chunkDurationMs", 100);
        AudioRecorder.RecordConfig config = new AudioRecorder.RecordConfig(
                samplerate,
                channels,
                chunkDurationMs);
        // The start event has no pcm key because returnData skips empty base64, and it is also
        // delivered to callBackFunction.
        String s = returnData(callBackFunction, "start", "");
        if (webView != null) {
            webView.callHandler("listenAudioPCM", s, null);
        }
        audioRecorder.start(activity, config, (chunkPcm, sizeBytes, base64, volumeInfo) -> {
            AppLog.d("TAG", "收到 " + sizeBytes + " 字节, base64长度=" + base64.length()
                    + ", volume=" + (volumeInfo != null ? volumeInfo.volume : 0f)
                    + ", level=" + (volumeInfo != null ? volumeInfo.level : 0));
            String string = returnData(callBackFunction, "data", base64, volumeInfo);
            webView.callHandler("listenAudioPCM", string, null);
            // A null bean counts as stopped, so without shared state the first data chunk is
            // followed at once by end.
            if (mListenerBean == null || !mListenerBean.listenAudioPCM) {
                string = returnData(callBackFunction, "end", "");
                webView.callHandler("listenAudioPCM", string, null);

                audioRecorder.stop();
            }
        });
    }

    private String returnData(CallBackFunction callBackFunction, String event, String base64) {
        return returnData(callBackFunction, event, base64, null);
    }

    /**
     * Every event reaches callBackFunction here, so a single bridge callback receives start, each
     * data chunk and end in turn; the returned string is the same JSON, or whatever had been put
     * before an exception.
     */
    private String returnData(CallBackFunction callBackFunction, String event, String base64, AudioRecorder.VolumeInfo volumeData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", event);
            if (!TextUtils.isEmpty(base64)) {
                jsonObject.put("pcm", base64);
            }
            jsonObject.put("errCode", 0);
            if (volumeData != null) {
                jsonObject.put("volume", volumeData.volume);
                jsonObject.put("level", volumeData.level);
                jsonObject.put("db", volumeData.db);
                jsonObject.put("rms", volumeData.rms);
                jsonObject.put("peak", volumeData.peak);
            }
            AppLog.d("AudioRecorder100ms", "data:" + jsonObject.toString());
            callBackFunction.onCallBack(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
