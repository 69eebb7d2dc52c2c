/*
 * Uploads the local file behind a chat message through the IUploadClient registered with
 * WeaverIMClient, then finishes the message with the returned file id. The constructor chooses one
 * of two modes. A first send holds a local Message, and once the file is up it sends that message
 * through WeaverIMClient with callbackWrapper. A resend of a failed message only patches the
 * UIMessage and reports through resendFailCallbackWrapper. Progress and failure are passed to any
 * wrapper that is set and not cancelled. Success and failure both drop the cached upload task for
 * the file path.
 */
package com.zalmevel.app.imlib;

import android.text.TextUtils;

import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.ResendFailMsgCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.UploadCallback;
import com.zalmevel.app.imlib.callback.result.SecretConfigResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.app.imlib.provider.Executable;
import com.zalmevel.app.imlib.provider.IUploadClient;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImGlideCacheHelper;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one file for one message. The callbacks can change after construction, and run fills
 * secretConfigData.
 */
public class MessageUploadTask implements Executable {

    public static final String TAG = "MessageUploadTask";

    private final ChatTarget target;
    private final UIMessage finalUiMsg;
    private final String subTitle;
    private final Message localMessage;
    /**
     * Set by the first constructor or by resetCallback. It is null in resend mode unless reset.
     */
    private CallbackWrapper<SendMessageCallback> callbackWrapper;
    private CallbackWrapper<ResendFailMsgCallback> resendFailCallbackWrapper;

    /**
     * Filled in run from the message and passed to the upload. When non-null, the secret config is
     * removed from the message before it is sent or reported.
     */
    private SecretConfigResult.SecretConfigData secretConfigData;

    public MessageUploadTask(ChatTarget target, Message localMessage,
            UIMessage finalUiMsg, final String subTitle,
            CallbackWrapper<SendMessageCallback> callbackWrapper) {
        this.target = target;
        this.localMessage = localMessage;
        this.finalUiMsg = finalUiMsg;
        this.subTitle = subTitle;
        this.callbackWrapper = callbackWrapper;
    }

    /**
     * Resend mode: with no local message and no subtitle, a successful upload only updates
     * finalUiMsg and calls the resend callback.
     */
    public MessageUploadTask(ChatTarget target, UIMessage finalUiMsg,
            CallbackWrapper<ResendFailMsgCallback> callbackWrapper) {
        this.target = target;
        this.finalUiMsg = finalUiMsg;
        this.localMessage = null;
        this.subTitle = null;
        this.resendFailCallbackWrapper = callbackWrapper;
    }

    /**
     * Upload events read this field when they fire, so once it is replaced, later progress,
     * failure and send results go to the new wrapper.
     */
    public void resetCallback(CallbackWrapper<SendMessageCallback> callback) {
        callbackWrapper = callback;
    }

    @Override
    public void run() throws Exception {
        IUploadClient uploadClient = WeaverIMClient.getUploadClient();
        // Without an upload client, run returns after logging. No callback fires and the message
        // status is left unchanged.
        if (uploadClient == null) {
            WLog.e(TAG, "须设置上传实现");
            return;
        }
        // finalUiMsg.file must be a non-null path, because new File(null) throws
        // NullPointerException.
        File file = new File(finalUiMsg.file);

        String des = "";
        String type = "";
        String localMessageId = "";
        // Description, type, client message id and secret config come from localMessage when
        // present, else from finalUiMsg.message. When neither is available they stay empty strings
        // and null.
        if (localMessage != null) {
            if (localMessage.getMsgO() != null) {
                des = localMessage.getMsgO().getDes();
                type = localMessage.getMsgO().getType();
            }
            localMessageId = localMessage.getCli_msgid();
            secretConfigData = IMUtils.getFileSecretConfigDataFromMessage(localMessage);
            AppLog.i("MessageUploadTask", "localMessageId:" + localMessageId);
        } else if (finalUiMsg != null && finalUiMsg.message != null) {
            if (finalUiMsg.message.getMsgO() != null) {
                des = finalUiMsg.message.getMsgO().getDes();
                type = finalUiMsg.message.getMsgO().getType();
            }
            localMessageId = finalUiMsg.message.getCli_msgid();
            secretConfigData = IMUtils.getFileSecretConfigDataFromMessage(finalUiMsg.message);
        }

        // PERMISSION_DOWNLOAD is a shared enum constant, so setStaticRes changes it for every
        // other user too. The flag is true only when the message type is exactly "21".
        FileDownLoadConfig.DownLoadPermissionType type1 = FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD;
        type1.setStaticRes("21".equals(type));
        // 图片消息在上传之前先准备缩略图缓存

        if (finalUiMsg != null && (finalUiMsg.messageType== 2||( localMessage != null &&  localMessage.getKind()==2001))) {
            // The thumbnail is prepared for UI type 2, or for local message kind 2001, and only
            // when a file path is set.
            if (!TextUtils.isEmpty(finalUiMsg.file)) {
                ImGlideCacheHelper.ensureGlideThumbAsync(finalUiMsg.file, finalUiMsg.entityName);
            }
        }

        // The client message id is passed last, so the upload can be tied to its message.
        uploadClient.upload(target, file, type1, secretConfigData, des, new UploadCallback() {
            @Override
            public void onProgress(int progress) {
                LogUtils.d(TAG, "onProgress: " + progress);
                //设置文件消息的Progress
                if (callbackWrapper != null && !callbackWrapper.isCanceled()) {
                    // In resend mode the status progress is still updated, but no callback is
                    // notified.
                    finalUiMsg.status.setProgress(progress);
                    callbackWrapper.getCallback().onMessageActionMainThread(finalUiMsg);
                }
                if (resendFailCallbackWrapper != null && !resendFailCallbackWrapper.isCanceled()) {
                    finalUiMsg.status.setProgress(progress);
                }
            }

            @Override
            public void onSuccess(String fileId, String extra) {
                LogUtils.d(TAG, "onSuccess, fileId: " + fileId);
                // An empty file id counts as a failure and takes the onFailed path.
                if (TextUtils.isEmpty(fileId)) {
                    onFailed();
                } else {
                    removeCachedUploadTask();
                    if (localMessage != null) {
                        setMsgFileId(localMessage, fileId, extra);
                        // When des is "1" and the type is not "27", a copy built by
                        // transformBurnMessage is sent. Otherwise the local message itself is
                        // sent, with any secret config removed first.
                        if ("1".equals(localMessage.getMsgO()
                                .getDes()) && !localMessage.getMsgO().getType().equals("27")) {
                            Message message = new MessageMapper().transformBurnMessage(
                                    localMessage);
                            try {
                                WeaverIMClient.getInstance()
                                        .sendMessage(target, message, subTitle, callbackWrapper);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If sendMessage throws, the message is marked failed through the
                                // same path as a failed upload.
                                onFailed();
                            }
                        } else {
                            try {
                                if (secretConfigData != null) {
                                    IMUtils.removeFileSecretConfigData(localMessage);
                                }
                                WeaverIMClient.getInstance()
                                        .sendMessage(target, localMessage, subTitle,
                                                callbackWrapper);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onFailed();
                            }
                        }

                    } else {
                        // Resend mode: the file id is written into the wrapped message and the
                        // UIMessage, and id takes the client message id. Nothing is sent here; the
                        // result goes to the resend callback only.
                        setMsgFileId(finalUiMsg.message, fileId, extra);
                        finalUiMsg.fileId = fileId;
                        finalUiMsg.id = finalUiMsg.message.getCli_msgid();
                        if (resendFailCallbackWrapper != null
                                && !resendFailCallbackWrapper.isCanceled()) {
                            if (secretConfigData != null) {
                                IMUtils.removeFileSecretConfigData(finalUiMsg.message);
                            }
                            resendFailCallbackWrapper.getCallback()
                                    .onSuccessMainThread(finalUiMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                LogUtils.e(TAG, "onFailed...");
                // The cached task is removed on failure just as on success, so the path no longer
                // maps to this task.
                removeCachedUploadTask();
                if (callbackWrapper != null && !callbackWrapper.isCanceled()) {
                    finalUiMsg.status.failed();
                    callbackWrapper.getCallback().onMessageActionMainThread(finalUiMsg);
                }
                if (resendFailCallbackWrapper != null
                        && !resendFailCallbackWrapper.isCanceled()) {
                    finalUiMsg.status.failed();
                    resendFailCallbackWrapper.getCallback().onErrorMainThread(finalUiMsg);
                }
            }
        }, localMessageId);
    }

    private void removeCachedUploadTask() {
        // Cached tasks are keyed by the local file path, not by message id.
        AppCache.removeCachedUploadTask(finalUiMsg.file);
    }

    private void setMsgFileId(Message message, String fileId, String ext) {
        // Only the first data value is updated. A null or empty list leaves the message unchanged
        // and skips the path mapping.
        ArrayList<MsgDataValue> dt = message.getMsgO().getDt();
        if (dt != null && !dt.isEmpty()) {
            MsgDataValue dataValue = dt.get(0);
                // Kinds 2001 and 2002 set the image source. Kind 3001 sets the video source and
                // id, and kind 6001 sets the media source. Any other kind sets the file id and
                // source, and takes docType from the extra JSON; for example, {"docType":"pdf"}
                // sets dt to "pdf". Malformed extra JSON is printed and ignored.
                if (message.getKind() == 2001||message.getKind() == 2002) {
                    dataValue.getImg().setSrc(fileId);
                } else if (message.getKind() == 3001) {
                    MsgVideo video = dataValue.getVideo();
                    video.setSrc(fileId);
                    video.setId(fileId);
                } else if (message.getKind() == 6001) {
                    dataValue.getMedia().setSrc(fileId);
                } else {
                    MsgFile msgFile = dataValue.getFile();
                    msgFile.setId(fileId);
                    msgFile.setSrc(fileId);
                    if (!TextUtils.isEmpty(ext)) {
                        try {
                            JSONObject extraJson = new JSONObject(ext);
                            if (extraJson.has("docType")) {
                                msgFile.setDt(extraJson.getString("docType"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            // The id-to-path mapping is recorded only when a local path is set.
            if (!TextUtils.isEmpty(finalUiMsg.file)) {
                //记录文件ID与本地路径的对应关系
                AppCache.cacheFileId2LocalPath(fileId, finalUiMsg.file);
            }

        }
    }
}
