/*
 * Base class for turning one JSON callback from the native IM layer into Java objects. parse()
 * fills the protected fields in a fixed order: the sequence id, the callback registered under it,
 * an ErrorMsg built from the "ret" block, and the login user. Subclasses call super.parse first
 * and then read these fields. An error code of 10003 also pushes a DISCONNECTED status to the
 * connection listener before any subclass logic runs. The static helpers build JSON request
 * strings and hand out the listeners held by NativeClient.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.IConnectionStatusListener;
import com.zalmevel.teams.imlib.IReceiveMessageListener;
import com.zalmevel.teams.imlib.NativeClient;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackParser {
    public static final String TAG = "CallbackParser";
    /**
     * Whatever object was registered under seqId. It is null when nothing was registered, and
     * subclasses cast it to their expected callback type.
     */
    protected Object callback;
    protected long seqId;
    protected ErrorMsg errorMsg;
    protected User me;

    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        this.seqId = getSeqId(callbackJson);
        callback = CallbackHandler.getCallback(seqId);
        // The lookup comes before unregistering, so the reference is already held in the field
        // when the entry is dropped.
        CallbackHandler.unregisterCallback(seqId);
        errorMsg = getResultMsg(callbackJson);
        me = CallbackHandler.getLoginUser();

        // Only the disconnect notice is sent here. Subclass parsing still runs afterwards with the
        // same errorMsg.
        if (errorMsg.getErrorCode() == 10003) {
            WLog.e(TAG, getClass().getSimpleName() + " return 10003");
            getConnectionStatusListener().onChanged(ConnectionStatus.DISCONNECTED.getValue());
        }
    }

    /**
     * A missing "imcbseqid" key yields 0, so the callback lookup is done with id 0.
     */
    protected static long getSeqId(JSONObject callbackJson) throws JSONException {
        if (callbackJson.has("imcbseqid")) {
            return callbackJson.getLong("imcbseqid");
        }
        return 0;
    }

    /**
     * The defaults of -1 and the parse-error text survive when "ret" is absent or a JSONException
     * is thrown. A zero code gets an empty message. A non-zero code takes "ret_msg" when present,
     * otherwise the table text for that code, with null or empty normalized to "". For example,
     * {"ret":{"ret":5}} gives code 5 with getErrorMsgFromCode(5), or "".
     */
    protected static ErrorMsg getResultMsg(JSONObject callbackJson) {
        int ret = -1;
        String ret_msg = "内部解析错误！";
        try {
            if (callbackJson.has("ret")) {
                JSONObject retJsonWrap = callbackJson.getJSONObject("ret");
                ret = retJsonWrap.getInt("ret");
                if (ret != 0) {
                    if (retJsonWrap.has("ret_msg")) {
                        ret_msg = retJsonWrap.getString("ret_msg");
                    } else {
                        ret_msg = CallbackHandler.getErrorMsgFromCode(ret);
                        if (TextUtils.isEmpty(ret_msg)) {
                            ret_msg = "";
                        }
                    }
                } else {
                    ret_msg = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ErrorMsg(ret, ret_msg);
    }

    /**
     * Needs me to be set, so parse must have run first. Both cid and uid must match, and a null
     * message gives false.
     */
    protected boolean isFromMe(Message msgO) {
        return msgO != null
                && TextUtils.equals(msgO.getFrom_cid(), me.getCid())
                && TextUtils.equals(msgO.getFrom_uid(), me.getUid());
    }


    /**
     * Skips messages whose cli_msg_status is not 0. An empty or fully filtered list yields "[]".
     */
    public static String getJsonMsgidList(List<Message> selfMsgs) {
        JSONArray msgidsJsonArr = new JSONArray();
        for (Message selfMsg : selfMsgs) {
            // only messages whose client status is 0
            if (selfMsg.getCli_msg_status() == 0) {
                msgidsJsonArr.put(selfMsg.getSer_msgid());
            }
        }
        return msgidsJsonArr.toString();
    }

    /**
     * Produces {"groups":[{"group":time}]}. A put failure is only printed, leaving a possibly
     * partial object.
     */
    public String getJsgroups(long time) {
        JSONObject jsgroups = new JSONObject();
        try {
            JSONArray groups = new JSONArray();
            JSONObject group = new JSONObject();
            group.put("group", time);
            groups.put(0,group);

            jsgroups.put("groups",groups);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsgroups.toString();
    }

    public static IConnectionStatusListener getConnectionStatusListener(){
        return NativeClient.getConnectionStatusListener();
    }

    public static IReceiveMessageListener getReceiveMessageListener() {
        return NativeClient.getReceiveMessageListener();
    }


}
