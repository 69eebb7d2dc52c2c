package com.zalmevel.app.imlib.sdk;

import android.content.Context;
import android.util.Log;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.parser.session.GetSessionCallbackParser;
import com.zalmevel.app.imlib.callback.parser.userinfo.SearchUserRobotListCallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.request.BaseClient;
import com.zalmevel.app.schedulelib.sdk.parser.CooperateResultParser;
import com.zalmevel.app.schedulelib.sdk.result.BatchCreateResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateNoteGroupResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateNoteResult;
import com.zalmevel.app.schedulelib.sdk.result.CreateScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteGroupResult;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteResult;
import com.zalmevel.app.schedulelib.sdk.result.GetScheduleResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNoteGroupsResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The object handed to IMEngine.InitIMSdk: the engine answers each AsyncCall on AsyncCallback with
 * the request key ({"reqid","opcode"}) and the result JSON. An answer to a request sent with
 * nativeRequestForLocal goes to the callback kept under its key; any other answer goes to the
 * parser of its operation, which finds the request's callback by its reqid.
 */
public class SdkPluginImpl {

    private static final String TAG = "IM_SDK";

    private static final Map<String, ResultCallback<JSONObject>> REQ_CALLBACKS = new ConcurrentHashMap<>();
    private static final Map<Integer, CallbackParser> PARSERS = new HashMap<>();

    static {
        PARSERS.put(SdkOpCode.kOPGetHomeSessionList.getCode(), new GetSessionCallbackParser());
        PARSERS.put(SdkOpCode.kOPSearchUserRobotList.getCode(), new SearchUserRobotListCallbackParser());
        PARSERS.put(SdkOpCode.kOPCreateSchedule.getCode(), new CooperateResultParser<>(CreateScheduleResult.class));
        PARSERS.put(SdkOpCode.kOPSyncAllSchedule.getCode(), new CooperateResultParser<>(SyncAllSchedulesResult.class));
        PARSERS.put(SdkOpCode.kOPGetSchedule.getCode(), new CooperateResultParser<>(GetScheduleResult.class));
        PARSERS.put(SdkOpCode.kOPBatchCreateSchedule.getCode(), new CooperateResultParser<>(BatchCreateResult.class));
        PARSERS.put(SdkOpCode.kOPCreateNote.getCode(), new CooperateResultParser<>(CreateNoteResult.class));
        PARSERS.put(SdkOpCode.kOPSyncAllNote.getCode(), new CooperateResultParser<>(SyncAllNotesResult.class));
        PARSERS.put(SdkOpCode.kOPGetNote.getCode(), new CooperateResultParser<>(GetNoteResult.class));
        PARSERS.put(SdkOpCode.kOPBatchCreateNote.getCode(), new CooperateResultParser<>(BatchCreateResult.class));
        PARSERS.put(SdkOpCode.kOPCreateNoteGroup.getCode(), new CooperateResultParser<>(CreateNoteGroupResult.class));
        PARSERS.put(SdkOpCode.kOPSyncNoteGroup.getCode(), new CooperateResultParser<>(SyncAllNoteGroupsResult.class));
        PARSERS.put(SdkOpCode.kOPGetNoteGroup.getCode(), new CooperateResultParser<>(GetNoteGroupResult.class));
    }

    private static class SingletonHolder {
        private static final SdkPluginImpl INSTANCE = new SdkPluginImpl();
    }

    private Context context;
    private String version;
    private String defaultUrl;

    public static SdkPluginImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context, String version, String defaultUrl) {
        this.context = context == null ? null : context.getApplicationContext();
        this.version = version;
        this.defaultUrl = defaultUrl;
    }

    /** The request key that IMEngine.AsyncCall gets for this operation and sequence id. */
    public static String getReqKey(int code, long seqId) {
        return String.format(Locale.ENGLISH, BaseClient.keyFormat, seqId, code);
    }

    public static void registerReqCallback(String reqKey, ResultCallback<JSONObject> callback) {
        REQ_CALLBACKS.put(reqKey, callback);
    }

    /**
     * Called by the engine with the answer to one AsyncCall.
     */
    public boolean AsyncCallback(String reqKey, String result) {
        try {
            JSONObject key = new JSONObject(reqKey);
            JSONObject json = result == null || result.isEmpty() ? new JSONObject() : new JSONObject(result);
            long reqId = key.optLong("reqid");
            int opcode = key.optInt("opcode");
            json.put("reqid", reqId);
            json.put("opcode", opcode);
            ResultCallback<JSONObject> local = REQ_CALLBACKS.remove(getReqKey(opcode, reqId));
            if (local != null) {
                JSONObject ret = json.optJSONObject("ret");
                if (ret == null || ret.optInt("ret") == 0) {
                    local.onSuccess(json);
                } else {
                    local.onError(new ErrorMsg(ret.optInt("ret"), ret.optString("ret_msg")));
                }
                return true;
            }
            CallbackParser parser = PARSERS.get(opcode);
            if (parser != null) {
                parser.parse(json);
                return true;
            }
            // Operations that only succeed or fail.
            Object callback = CallbackMap.getCallback(reqId);
            if (callback instanceof Callback) {
                JSONObject ret = json.optJSONObject("ret");
                if (ret == null || ret.optInt("ret") == 0) {
                    ((Callback) callback).onSuccess();
                } else {
                    ((Callback) callback).onError(new ErrorMsg(ret.optInt("ret"), ret.optString("ret_msg")));
                }
            } else {
                Log.e(TAG, "no parser for opcode " + opcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
