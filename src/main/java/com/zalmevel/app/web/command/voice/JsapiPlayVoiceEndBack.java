/*
 * Speaks text aloud through the loaded IXunFeiWebService and answers the bridge callback only
 * after playback reports completion. A missing request or empty text yields the generic error
 * reply. An unavailable service yields a -1 error and a toast.
 */
package com.zalmevel.app.web.command.voice;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiWebService;
import com.zalmevel.app.util.callback.SimpleCallback;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiPlayVoiceEndBack implements WebProCommand {
    @Override
    public String name() {
        return "playVoiceNeedEndPlayCallback";
    }

    @Override
    public void execute(FragmentActivity activity, View root, JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        if(jsonObject!=null){
            try {

                String text = jsonObject.optString("text");
                // optString gives an empty string when speed is absent, and that value is passed
                // to playVoice unchanged.
                String speed = jsonObject.optString("speed");
                if (!TextUtils.isEmpty(text)) {
                    IXunFeiWebService service = EmobileServiceLoader.load(IXunFeiWebService.class);
                    if(service!=null){
                        // The success reply waits for this callback, so the page hears back when
                        // the service signals completion rather than when playback starts.
                        service.playVoice(text, speed, activity, new SimpleCallback() {
                            @Override
                            public void onCallback() {
                                try {
                                    JSONObject obj = AppJsonUtils.getSuccessObject();
                                    obj.put("errMsg", "playVoice:ok");
                                    callBackFunction.onCallBack(obj.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        AppToast.toastShort(LanguageUtil.getTextFromId("129705", "不支持语音识别"));
                        callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-1, LanguageUtil.getTextFromId("129705", "不支持语音识别")).toString());
                    }


                } else {
                    callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
