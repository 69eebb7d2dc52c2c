/*
 * Gives the app an RxJava entry point for creating, reading, syncing, updating and deleting
 * schedules, notes and note groups through CooperateService, reached over a bound AIDL interface.
 * init, called from the Application, takes the Context from the loaded ICooperateService and binds
 * the service, and the connection stores the ICoopHandler proxy in coopHandler. Each public method
 * returns a lazy Single that, on subscription, checks coopHandler and its argument. It then passes
 * the arguments either directly or as a JSON string, along with a callback stub that ends the
 * Single with the result or the converted error.
 */
package com.zalmevel.app.schedulelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.ipc.CooperateService;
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
import com.zalmevel.app.schedulelib.sdk.param.NidListParam;
import com.zalmevel.app.schedulelib.sdk.param.SidListParam;
import com.zalmevel.app.schedulelib.sdk.param.UpdateNoteGroupParam;
import com.zalmevel.app.schedulelib.sdk.param.UpdateNoteParam;
import com.zalmevel.app.schedulelib.sdk.param.UpdateScheduleParam;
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
import com.zalmevel.app.schedulelib.sdk.wrap.CooperateWrapDataList;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONObject;

/**
 * 日程SDK 客户端入口，Sdk内部需要使用到的组件和参数
 */
public class WeaverCooperateClient {

    /**
     * Log tag shared by every log call in this client.
     */
    public static final String COOP_SDK_TAG = "COOP_SDK";

    // 用于绑定CooperateService的Context
    private Context applicationContext;

    // 用于承载CooperateService的Handler
    private ICoopHandler coopHandler;

    /**
     * Bound-service callbacks arrive on the main thread; coopHandler stays null until
     * onServiceConnected runs, so any Single subscribed before then fails with the "null" error.
     */
    private final ServiceConnection aidlConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLog.d(COOP_SDK_TAG, "CooperateService onServiceConnected");
            try {
                // asInterface wraps the binder in a proxy, or returns the local object when the
                // service runs in this same process.
                coopHandler = ICoopHandler.Stub.asInterface(service);
            } catch (Exception e) {
                AppLog.d(COOP_SDK_TAG, e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.d(COOP_SDK_TAG, "CooperateService onServiceDisconnected");
            // With a BIND_AUTO_CREATE binding still held, Android calls onServiceConnected again
            // when the service restarts; calls made in between fail.
            coopHandler = null;
        }
    };

    /**
     * Private so the only instance is the one created in SingletonHolder.
     */
    private WeaverCooperateClient() {
    }

    /**
     * Returns the same instance on every call, created on first use.
     */
    public static WeaverCooperateClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化方法，需要在Application中进行调用
     */
    public void init() {
        AppLog.d(COOP_SDK_TAG, "init CooperateSDK...");
        // If loading yields null, applicationContext stays null and bindService does nothing, so
        // every later call fails with the "null" error.
        ICooperateService service = EmobileServiceLoader.load(ICooperateService.class);
        if (service != null) {
            applicationContext = service.getApplicationContext();
        }
        // 绑定handler服务进程
        bindService();
    }

    /**
     * 启动绑定
     */
    private void bindService() {
        // Skips binding without a Context, which happens when init found no ICooperateService.
        if (applicationContext == null) {
            return;
        }
        try {
            Intent intent = new Intent(applicationContext, CooperateService.class);
            // BIND_AUTO_CREATE starts CooperateService if needed; the call returns before the
            // connection exists, so coopHandler is set only later, in the callback.
            applicationContext.bindService(intent, aidlConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLog.d(COOP_SDK_TAG, e);
        }
    }


    /**
     * 创建一个日程
     *
     * @param scheduleData 日程创建信息
     * @return 返回日程创建回调
     */
    public Single<CreateScheduleResult> createSchedule(ScheduleData scheduleData) {
        // Single.create defers all work until subscription, so coopHandler is checked then, not
        // when this method is called. Any exception thrown inside the lambda, such as a
        // RemoteException from the handler call, reaches the subscriber through onError.
        return Single.create(emitter -> {
            // A missing handler and a null argument give the same Exception with message "null",
            // so subscribers cannot tell them apart by type.
            if (coopHandler == null || scheduleData == null) {
                emitter.onError(new Exception("null"));
                return;
            }

            // The stub is a binder object the service calls back into; the first of its two
            // methods to run completes the Single, and the emitter drops any later signal or one
            // sent after the subscriber disposes.
            ICreateScheduleCallback Callback = new ICreateScheduleCallback.Stub() {
                @Override
                public void onSuccess(CreateScheduleResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // ErrorMsg converts the service-side error into a Throwable for the Rx error
                    // path.
                    emitter.onError(errorMsg.toThrowable());
                }
            };

            // ScheduleData is passed directly as an AIDL argument, not as JSON as in the id-based
            // calls below.
            coopHandler.createSchedule(scheduleData, Callback);
        });
    }

    /**
     * 同步全量日程
     */
    public Single<SyncAllSchedulesResult> syncAllSchedules(long sid, long cli_uc) {
        // Results are emitted on whichever thread the service invokes the callback, so callers
        // wanting the main thread need their own observeOn.
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ISyncAllSchedulesCallback iSyncAllSchedulesCallback = new ISyncAllSchedulesCallback.Stub() {
                @Override
                public void onSuccess(SyncAllSchedulesResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            // Arguments go as a JSON string: sid 12 and cli_uc 3 become {"sid":12,"cli_uc":3}; a
            // JSONException from put would also end in onError.
            JSONObject params = new JSONObject();
            params.put("sid",sid);
            params.put("cli_uc", cli_uc);
            // The call returns at once; completion comes later through the callback stub, not from
            // this return.
            coopHandler.syncAllSchedules(params.toString(),iSyncAllSchedulesCallback);
        });
    }

    /**
     * 同步全量备忘录
     *
     * @return 备忘录同步回调
     */
    public Single<SyncAllNotesResult> syncAllNotes(long nid ,long cli_uc) {
        // Same pattern as syncAllSchedules, with nid in place of sid.
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ISyncAllNotesCallback iSyncAllNotesCallback = new ISyncAllNotesCallback.Stub() {
                @Override
                public void onSuccess(SyncAllNotesResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            JSONObject params = new JSONObject();
            params.put("nid",nid);
            params.put("cli_uc", cli_uc);
            coopHandler.syncAllNotes(params.toString(),iSyncAllNotesCallback);
        });
    }

    /**
     * 创建备忘录
     * @param noteData 备忘创建信息
     * @return 备忘创建回调
     */
    public Single<CreateNoteResult> createNote(NoteData noteData) {
        // Note creation passes NoteData directly, like createSchedule; a null noteData fails
        // before any binder call.
        return Single.create(emitter -> {
            if (coopHandler == null || noteData==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICreateNoteCallback iCreateNoteCallback = new ICreateNoteCallback.Stub() {
                @Override
                public void onSuccess(CreateNoteResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            coopHandler.createNote(noteData,iCreateNoteCallback);
        });
    }

    /**
     * 创建备忘录分组
     * @param noteGroupData 备忘分组创建信息
     * @return 备忘分组创建回调
     */
    public Single<CreateNoteGroupResult> createNoteGroup(NoteGroupData noteGroupData) {
        // Mirrors createNote for NoteGroupData; the result from the callback is emitted unchanged.
        return Single.create(emitter -> {
            if (coopHandler == null || noteGroupData==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICreateNoteGroupCallback iCreateNoteGroupCallback = new ICreateNoteGroupCallback.Stub() {
                @Override
                public void onSuccess(CreateNoteGroupResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            coopHandler.createNoteGroup(noteGroupData,iCreateNoteGroupCallback);
        });
    }

    /**
     * Unlike the other sync calls, this takes no id or counter, only desc.
     */
    public Single<SyncAllNoteGroupsResult> syncAllNoteGroups(String desc) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback = new ISyncAllNoteGroupsCallback.Stub() {
                @Override
                public void onSuccess(SyncAllNoteGroupsResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            JSONObject params = new JSONObject();
            // On Android, putting a null value removes the key, so a null desc sends {} rather
            // than failing.
            params.put("desc",desc);

            coopHandler.syncAllNoteGroups(params.toString(),iSyncAllNoteGroupsCallback);
        });
    }

    /**
     * Fetches one schedule; a sid of 7 is sent as {"sid":7}.
     */
    public Single<GetScheduleResult> getSchedule(long sid) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }
            IGetScheduleCallback iGetScheduleCallback = new IGetScheduleCallback.Stub() {
                @Override
                public void onSuccess(GetScheduleResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            JSONObject params = new JSONObject();
            params.put("sid",sid);

            coopHandler.getSchedule(params.toString(),iGetScheduleCallback);
        });
    }

    /**
     * Same as getSchedule, with the key nid.
     */
    public Single<GetNoteResult> getNote(long nid) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }
            IGetNoteCallback iGetNoteCallback = new IGetNoteCallback.Stub() {
                @Override
                public void onSuccess(GetNoteResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            JSONObject params = new JSONObject();
            params.put("nid",nid);

            coopHandler.getNote(params.toString(),iGetNoteCallback);
        });
    }

    /**
     * Same as getSchedule, with the key gid, for a note group.
     */
    public Single<GetNoteGroupResult> getNoteGroup(long gid) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }
            IGetNoteGroupCallback iGetNoteGroupCallback = new IGetNoteGroupCallback.Stub() {
                @Override
                public void onSuccess(GetNoteGroupResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            JSONObject params = new JSONObject();
            params.put("gid",gid);

            coopHandler.getNoteGroup(params.toString(),iGetNoteGroupCallback);
        });
    }

    /**
     * Deletes by a list of schedule ids; only a null list is rejected here, so an empty list still
     * reaches the service.
     */
    public Single<Boolean> deleteSchedule(List<Long> sid) {
        return Single.create(emitter -> {
            if (coopHandler == null || sid==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICallback iCallback = new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    // ICallback carries no payload, so success is reported as the constant true;
                    // failure never yields false and always goes to onError.
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            // The list is wrapped in SidListParam and serialized by GsonUtil.toJson, so the JSON
            // shape follows that class's fields.
            SidListParam sidListParam = new SidListParam(sid);

            coopHandler.deleteSchedule(GsonUtil.toJson(sidListParam),iCallback);
        });
    }

    /**
     * Same as deleteSchedule, wrapping the ids in NidListParam.
     */
    public Single<Boolean> deleteNote(List<Long> nid) {
        return Single.create(emitter -> {
            if (coopHandler == null ||  nid==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICallback iCallback = new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            NidListParam nidListParam = new NidListParam(nid);

            coopHandler.deleteNote(GsonUtil.toJson(nidListParam),iCallback);
        });
    }

    /**
     * Deletes one group by id; flag is sent unchanged beside gid and is not checked here.
     */
    public Single<Boolean> deleteNoteGroup(long gid, int flag) {
        return Single.create(emitter -> {
            if (coopHandler == null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICallback iCallback = new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            JSONObject params = new JSONObject();
            params.put("gid",gid);
            params.put("flag",flag);

            coopHandler.deleteNoteGroup(params.toString(),iCallback);
        });
    }

    /**
     * Sends many schedules in one binder call; the list is wrapped in CooperateWrapDataList and
     * sent as JSON, not directly as in createSchedule.
     */
    public Single<BatchCreateResult> batchCreateSchedule(List<ScheduleData> scheduleDataList) {
        return Single.create(emitter -> {
            if (coopHandler == null ||  scheduleDataList==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            IBatchCreateCallback iBatchCreateCallback = new IBatchCreateCallback.Stub() {
                @Override
                public void onSuccess(BatchCreateResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            CooperateWrapDataList<ScheduleData> cooperateWrapDataList = new CooperateWrapDataList<>(scheduleDataList);

            coopHandler.batchCreateSchedule(GsonUtil.toJson(cooperateWrapDataList),iBatchCreateCallback);
        });
    }

    /**
     * Note counterpart of batchCreateSchedule; both use IBatchCreateCallback and
     * BatchCreateResult.
     */
    public Single<BatchCreateResult> batchCreateNote(List<NoteData> noteDataList) {
        return Single.create(emitter -> {
            if (coopHandler == null ||  noteDataList==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            IBatchCreateCallback iBatchCreateCallback = new IBatchCreateCallback.Stub() {
                @Override
                public void onSuccess(BatchCreateResult result) {
                    emitter.onSuccess(result);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            CooperateWrapDataList<NoteData> cooperateWrapDataList = new CooperateWrapDataList<>(noteDataList);

            coopHandler.batchCreateNote(GsonUtil.toJson(cooperateWrapDataList),iBatchCreateCallback);
        });
    }

    /**
     * mask travels with the data inside UpdateScheduleParam; this method does not inspect it.
     */
    public Single<Boolean> updateSchedule(ScheduleData scheduleData ,long mask) {
        return Single.create(emitter -> {
            if (coopHandler == null ||  scheduleData==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICallback iCallback = new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            UpdateScheduleParam updateScheduleParam = new UpdateScheduleParam(scheduleData, mask);

            coopHandler.updateSchedule(GsonUtil.toJson(updateScheduleParam),iCallback);
        });
    }

    /**
     * Same as updateSchedule for notes, using UpdateNoteParam.
     */
    public Single<Boolean> updateNote(NoteData noteData ,long mask) {
        return Single.create(emitter -> {
            if (coopHandler == null ||  noteData==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICallback iCallback = new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            UpdateNoteParam updateNoteParam = new UpdateNoteParam(noteData, mask);

            coopHandler.updateNote(GsonUtil.toJson(updateNoteParam),iCallback);
        });
    }

    /**
     * Takes no mask, unlike the other updates; the whole NoteGroupData goes into
     * UpdateNoteGroupParam.
     */
    public Single<Boolean> updateNoteGroup(NoteGroupData noteGroupData) {
        return Single.create(emitter -> {
            if (coopHandler == null ||  noteGroupData==null) {
                emitter.onError(new Exception("null"));
                return;
            }
            ICallback iCallback = new ICallback.Stub() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    emitter.onError(errorMsg.toThrowable());
                }
            };
            UpdateNoteGroupParam updateNote = new UpdateNoteGroupParam(noteGroupData);

            coopHandler.updateNoteGroup(GsonUtil.toJson(updateNote),iCallback);
        });
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the client is built
     * lazily and only one exists.
     */
    private static class SingletonHolder {
        private static final WeaverCooperateClient instance = new WeaverCooperateClient();
    }

}
