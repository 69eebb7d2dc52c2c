/*
 * Handles playAudioRecordByPath, which plays the file at localPath in AudioDialog and replies
 * success when the dialog is dismissed; unlike playAudioRecord, it accepts no Base64 data.
 */
package com.zalmevel.app.web.command.voice;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.utils.AudioDialog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandPlayAudioRecordByPath implements WebProCommand {

    private String path;

    @Override
    public String name() {
        return "playAudioRecordByPath";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, final CallBackFunction function) {
        if (null != jsonObj) {
            try {
                AppLog.i("SpeechTag", "PLAY_AUDIO_RECORD:" + jsonObj.toString());
                // path is reset to null when the key is absent, so a path from an earlier request
                // is not reused.
                if (jsonObj.has("localPath")) {
                    path = jsonObj.optString("localPath");
                } else {
                    path = null;
                }
                // An absent or empty localPath is answered with the empty-data error instead of
                // opening the dialog.
                if (!TextUtils.isEmpty(path)) {
                    AudioDialog audioDialog = new AudioDialog(activity);
                    audioDialog.setFilePath(path);
                    audioDialog.show();
                    // The reply waits for dismissal, so the page hears back only after the user
                    // closes the player or touches outside it.
                    audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            JSONObject response = AppJsonUtils.getSuccessObject();
                            function.onCallBack(response.toString());
                        }
                    });
                    audioDialog.setCanceledOnTouchOutside(true);
                } else {
                    function.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil
                            .getTextFromId("208434", "音频数据为空")).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures reply with the exception text; a null request produces no reply.
                function.onCallBack(AppJsonUtils.getErrorObject(e.toString()).toString());
            }
        }
    }
}
