/*
 * Keeps speech-recognition settings in one process-wide instance and forwards voice-to-text and
 * speech-to-text requests to the shared NativeCommonClient. setIflysdkAppId should run before any
 * request whose status is 0, because only those requests get the app id and websocket URL filled
 * in from the stored fields. Each request is sent as the JSON form of its parameter object, keyed
 * by its audio id parsed as a long, with an op code that selects the recognition mode.
 */
package com.zalmevel.app.emlib.sdk;

import android.text.TextUtils;

import com.zalmevel.app.emcommonlib.sdk.CommonSdkCallback;
import com.zalmevel.app.emcommonlib.sdk.EmOpCode;
import com.zalmevel.app.emcommonlib.sdk.NativeCommonClient;
import com.zalmevel.app.iflytek.speech.AppSpeechRecognizer;
import com.zalmevel.app.iflytek.speech.SpeechUtil;
import com.zalmevel.app.iflytek.speech.bean.SpeechToTxtParam;
import com.zalmevel.app.iflytek.speech.bean.VoiceToTxtParam;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;

public class NativeEmSdkClient {

    private String iflysdkAppId = "";
    private String rtasrUrl;
    private String iatUrl;
    private String iatApiKey;
    private String iatApiSecret;
    private String rtasrAppId;
    private String rtasrApiSecret;

    private String xfWsUrl = "wss://iat-api.xfyun.cn/v2/iat";
    private String xfHost = "https://iat-api.xfyun.cn/v2/iat";
    private String xfRtasrWsUrl = "ws://rtasr.xfyun.cn/v1/ws";
    private String encIatAppKey = "";
    private String encIatAppSec = "";

    /**
     * Holder idiom: the JVM initializes this nested class only on the first getInstance call, so
     * the instance is created lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final NativeEmSdkClient sInstance = new NativeEmSdkClient();
    }

    /**
     * 设置讯飞语音识别应用的appId
     * @param appId 应用Id
     */
    public void setIflysdkAppId(String appId, String rtasrUrl, String iatUrl, String iatApiKey, String iatApiSecret, String rtasrAppId, String rtasrApiSecret) {
        this.iflysdkAppId = appId;
        this.rtasrUrl = rtasrUrl;
        this.iatUrl = iatUrl;
        this.iatApiKey = iatApiKey;
        this.iatApiSecret = iatApiSecret;
        this.rtasrAppId = rtasrAppId;
        this.rtasrApiSecret = rtasrApiSecret;
        // Clearing the cached decrypted key and secret makes getIatUrl decrypt the newly passed
        // values on its next call instead of reusing ones derived from the previous settings.
        this.encIatAppKey = "";
        this.encIatAppSec = "";
    }

    public static NativeEmSdkClient getInstance() {
        return SingletonHolder.sInstance;
    }

    public long getTraceId() {
        return NativeCommonClient.getInstance().getTraceId();
    }

    /**
     * When both the encrypted API key and secret are set, the URL is built by
     * AppSpeechRecognizer.getIatUrl from xfHost and the decrypted pair; otherwise the preset
     * iatUrl is returned unchanged.
     */
    private String getIatUrl(){
        if (!TextUtils.isEmpty(iatApiKey) && !TextUtils.isEmpty(iatApiSecret)) {
            // Decryption runs only while either cached value is empty, so after one successful
            // pass later calls reuse the cached results.
            if (TextUtils.isEmpty(encIatAppKey) || TextUtils.isEmpty(encIatAppSec)) {
                String key = SpeechUtil.unvq();
                try {
                    encIatAppKey = AppEncrptyUtils.rsaDecrypt(iatApiKey, key);
                    encIatAppSec = AppEncrptyUtils.rsaDecrypt(iatApiSecret, key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return AppSpeechRecognizer.getIatUrl(xfHost, encIatAppKey, encIatAppSec);
        }
        return iatUrl;
    }

    /**
     * 使用语音识别，语音转文字功能
     * @param param VoiceToTxtParam
     * @param callback 回调
     * @return 是否以发送
     */
    public boolean voiceToTxt(VoiceToTxtParam param, CommonSdkCallback callback) {
        // Only status 0 gets appId and wsUrl filled in; requests with any other status are
        // serialized exactly as the caller passed them.
        if(param.status == 0){
            param.appId = iflysdkAppId;
            param.wsUrl = getIatUrl();
        }
        // Returns nativeRequest's result; the audio id string becomes the numeric request key, and
        // kOPIflytekVoiceToTxt selects this mode.
        return NativeCommonClient.getInstance().nativeRequest(NumberUtil.parseLong(param.audioId), GsonUtil.toJson(param), EmOpCode.kOPIflytekVoiceToTxt, callback);
    }

    public boolean speechToTxt(SpeechToTxtParam param, CommonSdkCallback callback) {
        // Same status-0 rule as voiceToTxt, but only wsUrl is set, taken directly from rtasrUrl
        // with no decryption.
        if(param.status == 0){
            param.wsUrl = rtasrUrl;
        }
        return NativeCommonClient.getInstance().nativeRequest(NumberUtil.parseLong(param.audioId), GsonUtil.toJson(param), EmOpCode.kOPIflytekSpeechToTxt, callback);
    }
}
