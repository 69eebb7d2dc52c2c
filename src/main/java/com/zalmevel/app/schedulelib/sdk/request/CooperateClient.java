/*
 * Singleton request facade for the schedule, note and note-group operations. Each method builds a
 * JSON string and passes it to the inherited nativeRequest with an SdkOpCode, an operation name
 * and the caller's callback, then returns that call's boolean unchanged. The three single-item
 * create methods serialize a wrapped model themselves, and every other method expects the caller
 * to pass the JSON already built. Calls that return data take a ResultCallback typed to the
 * matching result class, while delete and update calls take a plain Callback.
 */
package com.zalmevel.app.schedulelib.sdk.request;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.request.BaseClient;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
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
import com.zalmevel.app.schedulelib.sdk.wrap.CooperateWrapData;
import com.zalmevel.app.schedulelib.sdk.wrap.CooperateWrapNg;
import com.zalmevel.app.util.cache.GsonUtil;

/**
 * @description 用于协同模块的请求
 */
public class CooperateClient extends BaseClient {

    /**
     * Private so that instances come only from getInstance.
     */
    private CooperateClient() {

    }

    /**
     * Holder idiom: the JVM creates the instance when SingletonHolder is first initialized, which
     * is the first getInstance call, and class initialization runs this creation once even with
     * concurrent callers.
     */
    private static class SingletonHolder {
        private static final CooperateClient instance = new CooperateClient();
    }

    public static CooperateClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 创建一个schedule
     */
    public boolean createSchedule(ScheduleData scheduleData, ResultCallback<CreateScheduleResult> callback) {
        // The JSON sent is the serialized CooperateWrapData holding scheduleData, rather than
        // scheduleData serialized on its own.
        CooperateWrapData<ScheduleData> wrapData = new CooperateWrapData<ScheduleData>(scheduleData);
        String dataStr = GsonUtil.toJson(wrapData);
        return nativeRequest(dataStr, SdkOpCode.kOPCreateSchedule, "CreateSchedule", callback);
    }

    /**
     * 协同拉取所有schedule
     */
    public boolean syncAllSchedules(String dataStr, ResultCallback<SyncAllSchedulesResult> callback) {
        // dataStr is sent as given, so its JSON shape is the caller's responsibility.
        return nativeRequest(dataStr, SdkOpCode.kOPSyncAllSchedule, "SyncAllSchedule", callback);
    }

    /**
     * 协同拉取所有note
     */
    public boolean syncAllNotes(String dataStr, ResultCallback<SyncAllNotesResult> callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPSyncAllNote, "SyncAllNote", callback);
    }

    /**
     * 创建note
     */
    public boolean createNote(NoteData noteData, ResultCallback<CreateNoteResult> callback) {
        CooperateWrapData<NoteData> wrapData = new CooperateWrapData<NoteData>(noteData);
        String dataStr = GsonUtil.toJson(wrapData);
        return nativeRequest(dataStr, SdkOpCode.kOPCreateNote, "CreateNote", callback);
    }

    /**
     * 创建note group
     */
    public boolean createNoteGroup(NoteGroupData noteGroupData, ResultCallback<CreateNoteGroupResult> callback) {
        // Keep CooperateWrapNg here: the other create methods use CooperateWrapData, and the
        // wrapper type decides what JSON reaches nativeRequest.
        CooperateWrapNg<NoteGroupData> wrapNg = new CooperateWrapNg<NoteGroupData>(noteGroupData);
        String dataStr = GsonUtil.toJson(wrapNg);
        return nativeRequest(dataStr, SdkOpCode.kOPCreateNoteGroup, "CreateNoteGroup", callback);
    }

    /**
     * 协同拉取所有note group
     */
    public boolean syncAllNoteGroups(String dataStr, ResultCallback<SyncAllNoteGroupsResult> callback) {
        // The op code and name here are kOPSyncNoteGroup and "SyncNoteGroup", not the longer form
        // the method name suggests, so search by these when tracing the request.
        return nativeRequest(dataStr, SdkOpCode.kOPSyncNoteGroup, "SyncNoteGroup", callback);
    }

    /**
     * 获取schedule详情
     */
    public boolean getSchedule(String dataStr, ResultCallback<GetScheduleResult> callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPGetSchedule, "GetSchedule", callback);
    }

    /**
     * 获取笔记详情
     */
    public boolean getNote(String dataStr, ResultCallback<GetNoteResult> callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPGetNote, "GetNote", callback);
    }

    /**
     * 获取笔记组详情
     */
    public boolean getNoteGroup(String dataStr, ResultCallback<GetNoteGroupResult> callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPGetNoteGroup, "GetNoteGroup", callback);
    }

    /**
     * 协同删除schedule
     */
    public boolean deleteSchedule(String dataStr, Callback callback) {
        // Deletes take a plain Callback with no result type, unlike the get and create calls.
        return nativeRequest(dataStr, SdkOpCode.kOPDelSchedule, "DelSchedule", callback);
    }

    /**
     * 协同删除note
     */
    public boolean deleteNote(String dataStr, Callback callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPDelNote, "DelNote", callback);
    }

    /**
     * 协同删除note group
     */
    public boolean deleteNoteGroup(String dataStr, Callback callback) {
        // The op code here is kOPDeleteNoteGroup, while the other two deletes use the kOPDel
        // prefix.
        return nativeRequest(dataStr, SdkOpCode.kOPDeleteNoteGroup, "DeleteNoteGroup", callback);
    }

    /**
     * 批量创建schedule
     */
    public boolean batchCreateSchedule(String dataStr, ResultCallback<BatchCreateResult> callback) {
        // Both batch creates share BatchCreateResult, so its list serves schedules and notes
        // alike.
        return nativeRequest(dataStr, SdkOpCode.kOPBatchCreateSchedule, "BatchCreateSchedule", callback);
    }

    /**
     * 批量创建note
     */
    public boolean batchCreateNote(String dataStr, ResultCallback<BatchCreateResult> callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPBatchCreateNote, "BatchCreateNote", callback);
    }

    /**
     * 更新schedule
     */
    public boolean updateSchedule(String dataStr, Callback callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPUpdateSchedule, "UpdateSchedule", callback);
    }

    /**
     * 更新note
     */
    public boolean updateNote(String dataStr, Callback callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPUpdateNote, "UpdateNote", callback);
    }

    /**
     * 更新note group
     */
    public boolean updateNoteGroup(String dataStr, Callback callback) {
        return nativeRequest(dataStr, SdkOpCode.kOPUpdateNoteGroup, "UpdateNoteGroup", callback);
    }

}
