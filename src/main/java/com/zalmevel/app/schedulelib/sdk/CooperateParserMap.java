package com.zalmevel.app.schedulelib.sdk;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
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

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 协同模块各操作码对应的结果解析器
 */
public class CooperateParserMap {

    private final Map<Integer, CallbackParser> parsers = new ConcurrentHashMap<>();

    private CooperateParserMap() {
    }

    public static CooperateParserMap getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fills the map; running it again only puts the same parsers back.
     */
    public void init() {
        put(SdkOpCode.kOPCreateSchedule, CreateScheduleResult.class);
        put(SdkOpCode.kOPSyncAllSchedule, SyncAllSchedulesResult.class);
        put(SdkOpCode.kOPGetSchedule, GetScheduleResult.class);
        put(SdkOpCode.kOPBatchCreateSchedule, BatchCreateResult.class);
        put(SdkOpCode.kOPCreateNote, CreateNoteResult.class);
        put(SdkOpCode.kOPSyncAllNote, SyncAllNotesResult.class);
        put(SdkOpCode.kOPGetNote, GetNoteResult.class);
        put(SdkOpCode.kOPBatchCreateNote, BatchCreateResult.class);
        put(SdkOpCode.kOPCreateNoteGroup, CreateNoteGroupResult.class);
        put(SdkOpCode.kOPSyncNoteGroup, SyncAllNoteGroupsResult.class);
        put(SdkOpCode.kOPGetNoteGroup, GetNoteGroupResult.class);
    }

    public CallbackParser getParser(int opcode) {
        return parsers.get(opcode);
    }

    private <T> void put(SdkOpCode opCode, Class<T> clazz) {
        parsers.put(opCode.getCode(), new CooperateResultParser<>(clazz));
    }

    private static class SingletonHolder {
        private static final CooperateParserMap INSTANCE = new CooperateParserMap();
    }
}
