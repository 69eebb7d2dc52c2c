/*
 * Handles the web bridge command getAudioRecord, which records audio and answers through the
 * stored callback. With the recording dialog shown (hideUI false, the default), it asks for the
 * RECORD_AUDIO permission, opens AudioDialog capped at maxTime, and reports the returned file or a
 * cancel. With hideUI true it follows the action field instead. applyPermission only asks for the
 * permission, start begins recording via RecordManager and replies at once, and stop ends
 * recording and replies when the result file arrives. Every successful recording is reported
 * through onReturnJson, in the form chosen by resultType.
 */
package com.zalmevel.app.web.command.voice;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.utils.AudioDialog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;

import org.json.JSONObject;

public class CommandGetAudioRecord implements WebProCommand {
    /**
     * These options are overwritten only when the request contains the key, so a value set by an
     * earlier call on the same instance stays in effect for later calls that omit it.
     */
    private boolean mHideUI = false;
    private CallBackFunction mFunction;
    private String mAction = "";
    private int mResultType = 0;
    /**
     * Default recording limit passed to AudioDialog when the request gives no maxTime.
     */
    private int mMaxTime = 35;

    @Override
    public String name() {
        return "getAudioRecord";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, CallBackFunction function) {
        try {
            // The callback is kept in a field because the permission, dialog and recorder
            // listeners reply later, after execute has returned.
            mFunction = function;
            if (jsonObj.has("hideUI")) {
                mHideUI = jsonObj.optBoolean("hideUI");
            }
            if (jsonObj.has("action")) {
                mAction = jsonObj.optString("action");
            }
            if (jsonObj.has("resultType")) {
                mResultType = jsonObj.optInt("resultType");//返回的结果类型 0 base64 1地址
            }
            if (jsonObj.has("maxTime")) {
                mMaxTime = jsonObj.optInt("maxTime");
            }

            if (!mHideUI) {
                new EMobilePermission().setContext(activity)
                        .setPermission(Manifest.permission.RECORD_AUDIO).setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        //显示弹窗后 拿到录音文件的路径
                        AudioDialog audioDialog = new AudioDialog(activity);
                        // The dialog is opened only after the permission is granted, and its path
                        // or cancel is forwarded to the shared reply methods.
                        audioDialog.setMaxTime(mMaxTime);
                        audioDialog.show();
                        audioDialog.setCanceledOnTouchOutside(true);
                        audioDialog.setCallBack(new AudioDialog.AudioRecordCallBack() {
                            @Override
                            public void onReturnFile(String path) {
                                onReturnJson(path);
                            }

                            @Override
                            public void onCancel() {//取消录音
                                onCancelJson();
                            }
                        });
                    }

                    @Override
                    public void onAtLeastOneDeny(String... permission) {
                        try {
                            // A denied permission is reported with code -10, distinct from the -1
                            // used for cancel and failures.
                            JSONObject response = AppJsonUtils.getErrorObject(-10, LanguageUtil.getTextFromId("208431", "录音权限拒绝"));
                            mFunction.onCallBack(response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).request();
                // The dialog path replies only from its callbacks, so execute returns here without
                // a reply of its own.
                return;
            } else {//无交互getAudioRecord
                // applyPermission replies success or -10 after the permission result and does not
                // record.
                if ("applyPermission".equals(mAction)) {//录音授权
                    new EMobilePermission().setContext(activity)
                            .setPermission(Manifest.permission.RECORD_AUDIO).setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            try {
                                JSONObject response = AppJsonUtils.getSuccessObject();
                                response.put("errMsg", LanguageUtil.getTextFromId("74233", "授权成功"));
                                mFunction.onCallBack(response.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAtLeastOneDeny(String... permission) {
                            try {
                                JSONObject response = AppJsonUtils.getErrorObject(-10, LanguageUtil.getTextFromId("208431", "录音权限拒绝"));
                                mFunction.onCallBack(response.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).request();
                }

                if ("start".equals(mAction)) {
                    //开始录音
                    RecordManager.getInstance().start();
                    // start replies success immediately; the recording itself is delivered on a
                    // later stop.
                    mFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                } else if ("stop".equals(mAction)) {
                    //停止录音
                    RecordManager.getInstance().stop();
                    // The result listener is registered after stop is called, and a null result
                    // file produces no reply at all.
                    RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
                        @Override
                        public void onResult(File result) {
                            if (result != null) {
                                // Utils.deleteAllFileByFilter is given the recording directory and
                                // the new file's path before the result is reported.
                                Utils.deleteAllFileByFilter(FilePathType.audioRecordMp3Path, result.getAbsolutePath());
                                onReturnJson(result.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        } catch (
                Exception ex) {
            ex.printStackTrace();
            try {
                // Any exception while reading options or starting work is reported as code -1 with
                // the exception message.
                function.onCallBack(AppJsonUtils.getErrorObject(-1, String.valueOf(ex.getMessage())).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 返回json数据 录音成功
     */
    private void onReturnJson(String path) {
        try {
            JSONObject response = AppJsonUtils.getSuccessObject();
            // duration is computed from the file itself. resultType 0 embeds the file as Base64 in
            // localData, and any other value returns only filePath.
            response.put("duration", Utils.getAudioFileVoiceTime(path));
            if (mResultType == 0) {
                response.put("localData", Utils.mp3ToBase64(path));
            } else {
                response.put("filePath", path);
            }
            mFunction.onCallBack(response.toString());
            AppLog.i("RecordManager", "onReturnFile" + response.toString());

        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If reading or encoding the file fails, the caller still gets a -1 reply with the
                // error message.
                mFunction.onCallBack(AppJsonUtils.getErrorObject(-1, String.valueOf(e.getMessage())).toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 录音取消
     */
    private void onCancelJson() {
        try {
            // A cancel from the dialog is reported as an error with code -1.
            JSONObject response = AppJsonUtils.getErrorObject(-1, LanguageUtil.getTextFromId("208433", "取消录音"));
            mFunction.onCallBack(response.toString());
            AppLog.i("RecordManager", "onReturnFile" + response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
