/*
 * Caches per-file status strings from the server, keyed by file id, in one process-wide instance.
 * getDeletedFiles walks a list of chat messages and collects file ids from the message kinds that
 * carry files. It asks WeaverIMClient for their statuses and stores each returned id/status pair.
 * The listener passed in then receives only the messages that supplied ids. isFileDeleted and
 * getFileStatus read this cache afterwards, so they answer from whatever earlier queries stored,
 * and give false or 0 for ids never seen.
 */
package com.zalmevel.app.imlib;

import android.text.TextUtils;

import com.uber.autodispose.AutoDisposeConverter;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于获取UIMessage列表中文件的删除状态
 *
 */
public class FileStatusClient {

    /**
     * Shared by every caller through the single instance. Entries are only added or overwritten,
     * never removed, so a newer status for the same id replaces the older one.
     */
    private HashMap<String, String> fileStatusMap = new HashMap<>();
    /**
     * The holder class is initialised on the first call, so the instance is created once, on first
     * use, under the JVM's class-initialisation lock.
     */
    public static FileStatusClient getInstance() {
        return MeetingHolder.sInstance;
    }

    private OnGetFilesStatusSuccess mOnGetFilesStatusSuccess;

   /**
    * Pairs with an empty id or an empty status are dropped, so a blank server entry cannot
    * overwrite a cached status.
    */
   public void putFileStatus(String fileId, String status) {
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(status)) {
            fileStatusMap.put(fileId, status);
        }
    }

    /**
     * 判断文件是否已被删除（状态为 "1"）
     *
     */
    public boolean isFileDeleted(String fileId) {
        // Only the exact string "1" counts as deleted. A null, empty or never-cached id gives
        // false.
        try {
            return !TextUtils.isEmpty(fileId) && TextUtils.equals(fileStatusMap.get(fileId), "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回缓存中文件ID的状态，未知时返回 0
     */
    public int getFileStatus(String fileId) {
        try {
            // For example, a cached "1" gives 1. An id with no entry makes the lookup null, and 0
            // is passed as the parse fallback. An empty id returns 0 without a lookup.
            return TextUtils.isEmpty(fileId) ? 0 : NumberUtil.parseInt(fileStatusMap.get(fileId), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns without any request for a null or empty list, and also when no message yields an id.
     * The listener is called later, on the subscription, and only when the server returns a
     * non-empty array. Unless notNeedVerStatus is true, only messages whose status reports success
     * are examined.
     */
    public void getDeletedFiles(final List<UIMessage> uiMessageList, AutoDisposeConverter<JSONArray> converter,boolean notNeedVerStatus,OnGetFilesStatusSuccess mOnGetFilesStatusSuccess) {
        if (uiMessageList == null) {
            return;
        }
        if (uiMessageList.isEmpty()) {
            return;
        }
        // fileIdList is the request payload. filtedMessageList keeps matching messages in input
        // order, with one entry per message even when a message supplies several ids.
        JSONArray fileIdList = new JSONArray();
        final List<UIMessage> filtedMessageList = new ArrayList<>();

        for (UIMessage uiMessage : uiMessageList) {
            if (uiMessage == null) {
                continue;
            }
            boolean needVerifyMessage = uiMessage.status != null &&uiMessage.status.isSuccess();
            //不需要校验消息发送状态时，所有消息都参与查询
            if(notNeedVerStatus){
                needVerifyMessage = true;
            }
            if(needVerifyMessage) {
                // Types 4, 2 and 7 carry a single file id directly in fileId, and are skipped when
                // it is empty.
                if (uiMessage.messageType == 4
                        || uiMessage.messageType == 2
                        || uiMessage.messageType == 7) {
                    if (!TextUtils.isEmpty(uiMessage.fileId)) {
                        fileIdList.put(uiMessage.fileId);
                        filtedMessageList.add(uiMessage);
                    }
                } else if (uiMessage.messageType == 26) {
                    // A type 26 message may hold several data values. Each image source that
                    // IMUtils.isFileId accepts is queried, and the message is kept once if any
                    // source matched. Exceptions while reading the nested content are printed and
                    // the message is not kept.
                    boolean hasFile = false;
                    try {
                        ArrayList<MsgDataValue> dts = uiMessage.message.getMsgO().getDt();
                        for (MsgDataValue dataValue : dts) {
                            if (dataValue != null && dataValue.getImg() != null && IMUtils.isFileId(dataValue.getImg().getSrc())) {
                                fileIdList.put(dataValue.getImg().getSrc());
                                hasFile = true;
                            }
                        }
                        if (hasFile) {
                            filtedMessageList.add(uiMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (uiMessage.messageType == 1 && uiMessage.replyMessage != null && uiMessage.replyMessage.type == 2) {
                    // A type 1 message is queried only when it replies to a type 2 message, using
                    // the quoted message's file id.
                    if (!TextUtils.isEmpty(uiMessage.replyMessage.fileId)) {
                        fileIdList.put(uiMessage.replyMessage.fileId);
                        filtedMessageList.add(uiMessage);
                    }
                } else if (uiMessage.messageType == 19 && uiMessage.n_related != null && !uiMessage.n_related.isEmpty()) {
                    // Type 19 works like type 26, but over the n_related items, checking each
                    // item's source with IMUtils.isFileId.
                    boolean b = false;
                    for (RelatedItem item : uiMessage.n_related) {
                        if (item != null && IMUtils.isFileId(item.getSrc())) {
                            fileIdList.put(item.getSrc());
                            b = true;
                        }
                    }
                    if (b) {
                        filtedMessageList.add(uiMessage);
                    }
                }
            }
        }

        AppLog.v("sfaafsfa", fileIdList.toString());
        // When nothing matched, no request is made, so the listener is not called.
        if (fileIdList.length() > 0) {
            // The converter scopes the subscription, so disposing it drops the result before the
            // cache or the listener is touched.
            WeaverIMClient.getInstance().getDeletedFiles(fileIdList)
                          .as(converter)
                          .subscribe(new Consumer<JSONArray>() {
                              @Override
                              public void accept(JSONArray jsonArray) throws Exception {

                                  if (jsonArray != null && jsonArray.length() > 0) {
                                      for (int i = 0; i < jsonArray.length(); i++) {
                                          // Each element needs string fields "id" and "status".
                                          // getString throws if either is missing, which ends this
                                          // accept call: later entries are not stored and the
                                          // listener is not called.
                                          JSONObject obj = jsonArray.getJSONObject(i);
                                          if (obj != null) {
                                              String fileId = obj.getString("id");
                                              String status = obj.getString("status");
                                              FileStatusClient.getInstance().putFileStatus(fileId, status);
                                          }
                                      }

                                      // The listener runs after the whole array is cached, so it
                                      // can re-read isFileDeleted for the messages it receives.
                                      if (mOnGetFilesStatusSuccess != null) {
                                          mOnGetFilesStatusSuccess.onFilesStatusMapRefresh(filtedMessageList);
                                      }
                                  }
                              }
                          }, new Consumer<Throwable>() {
                              @Override
                              public void accept(Throwable throwable) throws Exception {
                                  // Failures are only printed. The cache stays unchanged and the
                                  // listener is not called.
                                  throwable.printStackTrace();
                              }
                          });
        }
    }
    /**
     * Receives the subset of messages whose ids were sent, after their statuses were stored.
     */
    public interface OnGetFilesStatusSuccess {
        void onFilesStatusMapRefresh(List<UIMessage> filtedMessageList);
    }

    private static class MeetingHolder {
        private static final FileStatusClient sInstance = new FileStatusClient();
    }

}
