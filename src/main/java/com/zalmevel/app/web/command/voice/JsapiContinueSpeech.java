/*
 * Runs continuous speech recognition through the loaded IXunFeiWebService and streams the results
 * to the page. execute answers the bridge callback with success at once, applies the vad_bos,
 * vad_eos and asr_ptt settings from the request, and starts listening. onResult pushes the
 * accumulated text on onContinueSpeech and, on the final result, sends continueSpeechend with an
 * optional recording path and duration. onVolumeChanged forwards levels on changeVoice, and
 * onError also reports on continueSpeechend. When the service cannot be loaded, the page gets a -1
 * error instead.
 */
package com.zalmevel.app.web.command.voice;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiWebService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.speech.SpeechCallback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.io.File;

import org.json.JSONObject;

public class JsapiContinueSpeech implements WebProCommand {

    private String mVoicePath;
    private CustomWebView webView;
    /**
     * Text gathered across onResult calls; reset at each execute so a new session does not carry
     * the previous session's text.
     */
    private String listenText = "";

    /**
     * Defaults passed to the service when a request omits these keys. A value given by one call
     * stays for later calls on this instance that omit the key.
     */
    private String vad_bos = "2000";
    private String vad_eos = "5000";
    private String asr_ptt = "1";




    @Override
    public String name() {
        return "continueSpeech";
    }

    @Override
    public void execute(FragmentActivity activity, View root, JSONObject jsonObject, CallBackFunction callBackFunction) {
        if(jsonObject!=null){
            AppLog.i("SpeechTag", "CONTINUESPEECH:" + jsonObject.toString());
        }
        // The bridge callback is answered here, before listening starts; recognition output and
        // errors reach the page through webView handlers instead.
        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
        IXunFeiWebService service = EmobileServiceLoader.load(IXunFeiWebService.class);
        if(service!=null){
            service.createSpeechUtil(activity);
            // The WebView is looked up once and then reused across calls on this instance.
            if (webView == null) {
                webView = root.findViewById(R.id.webview);
            }
            listenText = "";
            // A null request is replaced so the reads below fall back to empty strings, and
            // needAudio falls back to false.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            String bosTmp = jsonObject.optString("vad_bos");
            String eosTmp= jsonObject.optString("vad_eos");
            String asrPtt = jsonObject.optString("asr_ptt");
            boolean needAudio  = jsonObject.optBoolean("needAudio");
            if (StringUtil.isNotEmpty(bosTmp)) {
                vad_bos = bosTmp;
            }
            if (StringUtil.isNotEmpty(eosTmp)) {
                vad_eos = eosTmp;
            }
            if (StringUtil.isNotEmpty(asrPtt)) {
                asr_ptt = asrPtt;
            }
            service.setNeedAudio(needAudio);
            service.setVad_bos(vad_bos);
            service.setVad_eos(vad_eos);
            service.setAsr_ptt(asr_ptt);

            service.startListening(new SpeechCallback() {
                @Override
                public void onResult(String result, boolean isEnd) {
                    try {

                        AppLog.i("speech", "onResult" + result);
                        // Results are appended and the whole text so far is sent each time: pieces
                        // "ab" then "cd" produce payloads with result "ab" and then "abcd".
                        listenText += result;
                        JSONObject obj = AppJsonUtils.getSuccessObject();
                        obj.put("errMsg", "onContinueSpeech:ok");
                        obj.put("result", listenText);
                        webView.callHandler("onContinueSpeech", obj.toString(), null);
                        if (isEnd) {
                            // The same object is reused, so the end payload still carries the full
                            // result text, with errMsg replaced.
                            obj.put("errMsg", "continueSpeechend:ok");
                            if (service != null) {
                                mVoicePath = service.getmVoicePath();
                            }
                            // The path and duration are added only when the request asked for
                            // audio and the file exists; a failure here is printed and the end
                            // event is still sent.
                            if (needAudio) {
                                if (StringUtil.isNotEmpty(mVoicePath)) {
                                    try {
                                        File mFileVoice = new File(mVoicePath);
                                        if (mFileVoice.exists()) {
                                            obj.put("localPath", mVoicePath);
                                            obj.put("duration",Utils.getAudioFileVoiceTime(mVoicePath));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            AppLog.i("onResult", obj.toString());
                            webView.callHandler("continueSpeechend", obj.toString(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVolumeChanged(int volume, byte[] data) {
                    try {
                        AppLog.i("onVolumeChanged", volume + "");
                        // The volume is sent as a bare number string, not as JSON.
                        webView.callHandler("changeVoice", volume + "", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    try {
                        JSONObject obj = new JSONObject();
                        // Errors use the same continueSpeechend handler as normal completion. They
                        // are told apart by errorCode -10 and by having no errMsg.
                        obj.put("errorCode", -10);
                        obj.put("description", error);
                        webView.callHandler("continueSpeechend", obj.toString(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            AppToast.toastShort(LanguageUtil.getTextFromId("129705", "不支持语音识别"));
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-1, LanguageUtil.getTextFromId("129705", "不支持语音识别")).toString());
        }
    }
}
