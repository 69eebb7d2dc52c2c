/*
 * Parses a message-sync result covering one or more single chats into a SyncMessageResult. When
 * the result holds exactly one chat with messages, those messages are split into own and others'.
 * A second native query for read status is then issued under a fresh sequence id, with
 * SingleMsgReadStatusCallback registered to finish it. In every other case the result goes
 * straight to the caller. The caller's onSuccess runs once either way, even when the read-status
 * query fails.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetSigMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.SingleChatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMultiSingleMsgCallbackParser extends CallbackParser {
    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        // Also covers a null callback, since instanceof is false for null. Without a callback,
        // nothing is delivered.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        WLog.d(TAG, "SyncMultiSingleMsgCallbackParser...");
        ResultCallback<SyncMessageResult> resultCallback = (ResultCallback<SyncMessageResult>) callback;
        // 10003 is let through here, so the sync data is still delivered after the base class has
        // sent the disconnect notice.
        if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 10003) {
            resultCallback.onError(errorMsg);
        } else {
            SyncMessageResult resultObject = new SyncMessageResult();

            if (callbackJson.has("datas")) {
                JSONArray dataArr = callbackJson.getJSONArray("datas");
                ArrayList<SingleChatData> chatDatas = GsonUtil.getObjects(dataArr.toString(), SingleChatData.class);
                ArrayList<Message> othersMsgs = new ArrayList<>();
                ArrayList<Message> selfMsgs = new ArrayList<>();
                // For example, two chat entries make this false: messages are still decoded, but
                // neither list is filled and onSuccess is called directly.
                final boolean isSingleChat = chatDatas.size() == 1 && chatDatas.get(0).getDatas() != null;
                // The first entry identifies the peer, and an empty array yields "". The 10000
                // comparisons below are then false.
                final String from_cid = chatDatas.size() > 0 ? chatDatas.get(0).getFrom_cid() : "";
                final String from_uid = chatDatas.size() > 0 ? chatDatas.get(0).getFrom_uid() : "";
                for (SingleChatData chat : chatDatas) {
                    List<Message> msgs = chat.getDatas();
                    if (msgs != null) {
                        for (Message msg : msgs) {
                            Msg msgO = GsonUtil.getObject(msg.getMsg(), Msg.class);
                            msg.setMsgO(msgO);

                            if (isSingleChat) {
                                if (isFromMe(msg)) {
                                    selfMsgs.add(msg);
                                } else {
                                    // Others' messages start as read. The read-status callback
                                    // flips them back to false when their id appears in
                                    // recv_msgids.
                                    msg.setRead_status(true);
                                    othersMsgs.add(msg);
                                }
                            }
                        }
                    }
                }
                // A missing is_last_page means false. The sequence flag is only set when
                // is_sequence is present.
                resultObject.setLastPage(callbackJson.has("is_last_page") && callbackJson.getBoolean("is_last_page"));
                if (callbackJson.has("is_sequence")) {
                    resultObject.setSequence(callbackJson.getBoolean("is_sequence"));
                }
                resultObject.setChats(chatDatas);

                WLog.d(TAG, "SyncMultiSingleMsgCallbackParser... 他人 size：" + othersMsgs.size()
                        + "，自己 size：" + selfMsgs.size());

                if (isSingleChat) {
                    // The new id is obtained before the query so the same value can be registered
                    // below with the follow-up callback.
                    long seqId = IMEngine.getInstance().GetSeqId();
                    // cid/uid "10000" is the helper conversation
                    if (from_cid.equals("10000") && from_uid.equals("10000")) {
                        if (othersMsgs.isEmpty()) {
                            resultCallback.onSuccess(resultObject);
                            return;
                        } else {
                            // Only others' message ids are sent for the helper conversation, and
                            // the second argument is empty.
                            IMEngine.getInstance().GetHelperMsgReadStatusByMsgid(seqId, "", getJsonMsgidList(othersMsgs));
                        }
                    } else if ((!othersMsgs.isEmpty() || !selfMsgs.isEmpty()) && !(from_cid.equals(me.getCid()) && from_uid.equals(me.getUid()))) {
                        IMEngine.getInstance().GetSigMsgReadStatusByMsgid(seqId, from_cid, from_uid, getJsonMsgidList(selfMsgs), getJsonMsgidList(othersMsgs));
                    }else {
                        resultCallback.onSuccess(resultObject);
                        return;
                    }
                    // Registered after the request call. The reply to seqId then completes
                    // resultCallback through this object.
                    SingleMsgReadStatusCallback queryReadStatusCallback = new SingleMsgReadStatusCallback(othersMsgs, selfMsgs, resultCallback, resultObject);
                    CallbackHandler.registerCallback(seqId, queryReadStatusCallback);
                } else {
                    resultCallback.onSuccess(resultObject);
                }
            }else {
                // No "datas" key still succeeds, with an empty chat list.
                resultObject.setChats(new ArrayList<SingleChatData>());
                resultCallback.onSuccess(resultObject);
            }
        }
    }

    /**
     * Holds the message lists, which alias the Message objects inside resultObject, so the flags
     * set here change the result that is passed on. Both outcomes end in resultCallback.onSuccess.
     */
    private static class SingleMsgReadStatusCallback extends ResultCallback<GetSigMsgReadStatusResult> {

        private ArrayList<Message> othersMsgs;
        private ArrayList<Message> selfMsgs;
        private ResultCallback<SyncMessageResult> resultCallback;
        private SyncMessageResult resultObject;

        public SingleMsgReadStatusCallback(ArrayList<Message> othersMsgs, ArrayList<Message> selfMsgs, ResultCallback<SyncMessageResult> resultCallback, SyncMessageResult resultObject) {
            this.othersMsgs = othersMsgs;
            this.selfMsgs = selfMsgs;
            this.resultCallback = resultCallback;
            this.resultObject = resultObject;
        }

        @Override
        public void onSuccess(GetSigMsgReadStatusResult statusResult) {
            WLog.d(CallbackParser.TAG, "SyncMultiSingleMsgCallbackParser...GetSigMsgReadStatusByMsgid...onSuccess");
            List<GetSigMsgReadStatusResult.ReadStatus> datas = statusResult.getDatas();
            List<String> recv_msgids = statusResult.getRecv_msgids();

            // Maps message id to whether the status equals 1. Duplicate ids keep the last entry.
            Map<String, Boolean> selfReadedMap = new ArrayMap<>();
            if (datas != null && !datas.isEmpty()) {
                for (GetSigMsgReadStatusResult.ReadStatus data : datas) {
                    selfReadedMap.put(data.getMsgid(), data.getStatus() == 1);
                }
            }
            for (Message selfMsg : selfMsgs) {
                Boolean selfReaded = selfReadedMap.get(selfMsg.getSer_msgid());
                // An own message counts as read (unread_num 0) only with an explicit status 1. Ids
                // absent from the reply get 1.
                selfMsg.setUnread_num(selfReaded != null && selfReaded ? 0 : 1);
            }

            if (recv_msgids != null && !recv_msgids.isEmpty()) {
                for (Message othersMsg : othersMsgs) {
                    if (recv_msgids.contains(othersMsg.getSer_msgid())) {
                        othersMsg.setRead_status(false);
                    }
                }
            }
            resultCallback.onSuccess(resultObject);
        }

        @Override
        public void onError(ErrorMsg error) {
            WLog.d(CallbackParser.TAG, "SyncMultiSingleMsgCallbackParser...GetSigMsgReadStatusByMsgid...onError");
            // On failure the defaults from parse stay: others' messages read, own unread_num
            // untouched.
            resultCallback.onSuccess(resultObject);
        }
    }

}
