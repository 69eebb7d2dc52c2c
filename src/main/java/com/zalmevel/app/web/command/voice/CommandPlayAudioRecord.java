/*
 * Handles playAudioRecord by playing either a local file or Base64 audio in AudioDialog. The reply
 * to the page is sent when the dialog is dismissed, not when playback starts.
 */
package com.zalmevel.app.web.command.voice;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.utils.AudioDialog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandPlayAudioRecord implements WebProCommand {

    private String mAudio;
    private String mFilePath;

    @Override
    public String name() {
        return "playAudioRecord";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, final CallBackFunction function) {
        if (null != jsonObj) {
            try {
                AppLog.i("SpeechTag", "PLAY_AUDIO_RECORD:" + jsonObj.toString());
                // Both inputs are cleared on every call so values from a previous request cannot
                // be played again.
                mAudio = null;
                mFilePath = null;
                if (jsonObj.has("audio")) {
                    mAudio = jsonObj.optString("audio");
                }
                if (jsonObj.has("localPath")) {
                    mFilePath = jsonObj.optString("localPath");
                }
                // When neither audio nor localPath is present and non-empty, the call fails
                // immediately with the empty-data message.
                if (TextUtils.isEmpty(mAudio) && TextUtils.isEmpty(mFilePath)) {
                    function.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208434", "音频数据为空")).toString());
                    return;
                }

                //播放音频
                String path = "";

                // localPath takes precedence when both are given; audio is used only when no path
                // was supplied.
                if (!TextUtils.isEmpty(mFilePath)) {
                    path = mFilePath;
                }
                if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(mAudio)) {
                    // The Base64 data is turned into a file named record.mp3 through
                    // Utils.getPathFromBase64, and that path is played.
                    path = Utils.getPathFromBase64(mAudio, "", "record.mp3");
                }

                AudioDialog audioDialog = new AudioDialog(activity);
                audioDialog.setFilePath(path);
                audioDialog.show();
                // Success is reported only once the dialog closes, including when it is dismissed
                // by touching outside it.
                audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        JSONObject response = AppJsonUtils.getSuccessObject();
                        function.onCallBack(response.toString());
                    }
                });
                audioDialog.setCanceledOnTouchOutside(true);

            } catch (Exception e) {
                e.printStackTrace();
                // Errors are reported with the exception's string form; a null request gets no
                // reply at all.
                function.onCallBack(AppJsonUtils.getErrorObject(e.toString()).toString());
            }
        }
    }
}
