/*
 * Handles stopVoice by asking the loaded IXunFeiWebService to stop speech and then stop its work
 * for this activity, then replying success. When no service is available, it shows a toast and
 * replies with a -1 error.
 */
package com.zalmevel.app.web.command.voice;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiWebService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandStopVoice implements WebProCommand {

    @Override
    public String name() {
        return "stopVoice";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, final CallBackFunction function) {
        try {
            AppLog.i("speech", "stopVoice");
            // The request body is only logged, so a null or empty request still stops playback.
            if (null != jsonObj) {
                AppLog.i("SpeechTag", "STOP_VOICE:" + jsonObj.toString());
            }
            IXunFeiWebService xunFeiWebService = EmobileServiceLoader.load(IXunFeiWebService.class);
            if (null != xunFeiWebService) {
                // stopVoice is called before stop(activity), and the reply is sent only after both
                // return.
                xunFeiWebService.stopVoice();
                xunFeiWebService.stop(activity);
                function.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("129705", "不支持语音识别"));
                function.onCallBack(AppJsonUtils.getErrorObject(-1, LanguageUtil.getTextFromId("129705", "不支持语音识别")).toString());
            }
        } catch (Exception e) {
            // Exceptions are only printed, leaving the page without a reply.
            e.printStackTrace();
        }
    }
}
