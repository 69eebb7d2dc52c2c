/*
 * Implements the server side of the ICoopHandler binder interface by forwarding each remote call
 * to the CooperateClient singleton and relaying the outcome back through the caller's binder
 * callback. Every method returns CooperateClient's boolean at once and wraps the remote callback
 * in a local ResultCallback or Callback that passes onSuccess or onError through unchanged. If the
 * remote callback is null, the outcome is dropped. A RemoteException raised while calling back,
 * for example when the calling process has died, is logged under COOP_SDK and swallowed. One
 * shared instance exists per process, and CooperateService calls init before returning it from
 * onBind.
 */
package com.zalmevel.app.schedulelib.ipc;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.ICoopHandler;
import com.zalmevel.app.schedulelib.sdk.CooperateParserMap;
import com.zalmevel.app.schedulelib.sdk.callback.IBatchCreateCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteGroupCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateScheduleCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.request.CooperateClient;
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
import com.zalmevel.app.util.log.AppLog;

public class CoopLibHandlerStub extends ICoopHandler.Stub {
    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private CoopLibHandlerStub() {
    }

    /**
     * Created lazily on the first call. The JVM initializes SingletonHolder only once, so
     * concurrent first callers still receive a single instance without explicit locking.
     */
    public static CoopLibHandlerStub getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Sets up CooperateParserMap's shared instance. CooperateService calls this on every onBind,
     * so it can run more than once in the same process.
     */
    public void init() {
        CooperateParserMap.getInstance().init();
    }


    private static class SingletonHolder {
        private static final CoopLibHandlerStub instance = new CoopLibHandlerStub();
    }

    /**
     * The returned boolean is whatever CooperateClient.createSchedule returns when it accepts the
     * request. The created schedule arrives later through the wrapped callback.
     */
    @Override
    public boolean createSchedule(ScheduleData scheduleData, ICreateScheduleCallback callback) {
        return CooperateClient.getInstance().createSchedule(scheduleData, new ResultCallback<CreateScheduleResult>() {
            @Override
            public void onSuccess(CreateScheduleResult result) {
                // A caller may pass no callback; the null check then turns both success and error
                // into no-ops.
                if (callback != null) {
                    try {
                        // This calls into the client process. A RemoteException means the reply
                        // could not be delivered; it is only logged, so it never propagates into
                        // CooperateClient's code that invoked onSuccess.
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        // Passes the ErrorMsg unchanged to the caller. As on the success path, a
                        // delivery failure is only logged.
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * ids is passed through as one string without inspection. The relay works like
     * createSchedule's: the boolean is returned now and the SyncAllSchedulesResult or error is
     * forwarded later.
     */
    @Override
    public boolean syncAllSchedules(String ids, ISyncAllSchedulesCallback callback) {
        return CooperateClient.getInstance().syncAllSchedules(ids, new ResultCallback<SyncAllSchedulesResult>() {
            @Override
            public void onSuccess(SyncAllSchedulesResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Same relay as syncAllSchedules, for notes. ids goes to CooperateClient untouched, and the
     * SyncAllNotesResult or ErrorMsg reaches the remote callback only if that callback is
     * non-null.
     */
    @Override
    public boolean syncAllNotes(String ids, ISyncAllNotesCallback callback) {
        return CooperateClient.getInstance().syncAllNotes(ids, new ResultCallback<SyncAllNotesResult>() {
            @Override
            public void onSuccess(SyncAllNotesResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Forwards noteData as received over binder. The CreateNoteResult or ErrorMsg is relayed back,
     * with callback delivery failures logged and dropped.
     */
    @Override
    public boolean createNote(NoteData noteData, ICreateNoteCallback callback) {
        return CooperateClient.getInstance().createNote(noteData, new ResultCallback<CreateNoteResult>() {
            @Override
            public void onSuccess(CreateNoteResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }

            }
        });
    }

    /**
     * Same pattern as createNote, for a note group. The boolean comes directly from
     * CooperateClient.createNoteGroup.
     */
    @Override
    public boolean createNoteGroup(NoteGroupData noteGroupData, ICreateNoteGroupCallback callback) {
        return CooperateClient.getInstance().createNoteGroup(noteGroupData, new ResultCallback<CreateNoteGroupResult>() {
            @Override
            public void onSuccess(CreateNoteGroupResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }

            }
        });
    }

    /**
     * Group counterpart of syncAllNotes. The SyncAllNoteGroupsResult is handed over unchanged.
     */
    @Override
    public boolean syncAllNoteGroups(String ids, ISyncAllNoteGroupsCallback callback) {
        return CooperateClient.getInstance().syncAllNoteGroups(ids, new ResultCallback<SyncAllNoteGroupsResult>() {
            @Override
            public void onSuccess(SyncAllNoteGroupsResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Single-item lookup by id. The GetScheduleResult or ErrorMsg is forwarded as is, and any
     * RemoteException from the callback is caught inside the relay rather than thrown from this
     * method.
     */
    @Override
    public boolean getSchedule(String id, IGetScheduleCallback callback) throws RemoteException {
        return CooperateClient.getInstance().getSchedule(id, new ResultCallback<GetScheduleResult>() {
            @Override
            public void onSuccess(GetScheduleResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Note counterpart of getSchedule, relaying a GetNoteResult.
     */
    @Override
    public boolean getNote(String id, IGetNoteCallback callback) throws RemoteException {
        return CooperateClient.getInstance().getNote(id, new ResultCallback<GetNoteResult>() {
            @Override
            public void onSuccess(GetNoteResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Note-group counterpart of getSchedule, relaying a GetNoteGroupResult.
     */
    @Override
    public boolean getNoteGroup(String id, IGetNoteGroupCallback callback) {
        return CooperateClient.getInstance().getNoteGroup(id, new ResultCallback<GetNoteGroupResult>() {
            @Override
            public void onSuccess(GetNoteGroupResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Uses the payload-free Callback and ICallback pair, so success reports only that the deletion
     * finished. s is handed straight to CooperateClient.deleteSchedule.
     */
    @Override
    public boolean deleteSchedule(String s, ICallback callback) throws RemoteException {
        return CooperateClient.getInstance().deleteSchedule(s, new Callback() {
            @Override
            public void onSuccess() {
                // Same null guard as the result-carrying relays; without it a caller that passes
                // no callback would cause a NullPointerException inside CooperateClient's
                // completion path.
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Note counterpart of deleteSchedule; success carries no data.
     */
    @Override
    public boolean deleteNote(String s, ICallback callback) throws RemoteException {
        return CooperateClient.getInstance().deleteNote(s, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Note-group counterpart of deleteSchedule, with the same null guard and logging.
     */
    @Override
    public boolean deleteNoteGroup(String s, ICallback callback) {
        return CooperateClient.getInstance().deleteNoteGroup(s, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * dataJson is forwarded as unparsed text. The outcome comes back as a single BatchCreateResult
     * for the whole batch.
     */
    @Override
    public boolean batchCreateSchedule(String dataJson, IBatchCreateCallback callback) {
        return CooperateClient.getInstance().batchCreateSchedule(dataJson, new ResultCallback<BatchCreateResult>() {
            @Override
            public void onSuccess(BatchCreateResult result) {
                if (callback != null) {
                    try {
                        // A failure to deliver the batch result is only logged, so the caller then
                        // never learns the outcome of the batch.
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Shares IBatchCreateCallback and BatchCreateResult with batchCreateSchedule, so a caller can
     * tell the two results apart only by which method it called.
     */
    @Override
    public boolean batchCreateNote(String dataJson, IBatchCreateCallback callback) {
        return CooperateClient.getInstance().batchCreateNote(dataJson, new ResultCallback<BatchCreateResult>() {
            @Override
            public void onSuccess(BatchCreateResult result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * s is passed to CooperateClient.updateSchedule as it arrives. Completion is reported through
     * the payload-free ICallback, just as for the delete methods.
     */
    @Override
    public boolean updateSchedule(String s, ICallback callback) throws RemoteException {
        return CooperateClient.getInstance().updateSchedule(s, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Note counterpart of updateSchedule.
     */
    @Override
    public boolean updateNote(String s, ICallback callback) throws RemoteException {
        return CooperateClient.getInstance().updateNote(s, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }

    /**
     * Note-group counterpart of updateSchedule. It ends the set of relays, all of which follow the
     * same null-checked, log-on-RemoteException pattern.
     */
    @Override
    public boolean updateNoteGroup(String s, ICallback callback) throws RemoteException {
        return CooperateClient.getInstance().updateNoteGroup(s, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    try {
                        callback.onSuccess();
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (callback != null) {
                    try {
                        callback.onError(errorMsg);
                    } catch (RemoteException e) {
                        AppLog.d("COOP_SDK", e);
                    }
                }
            }
        });
    }


}
