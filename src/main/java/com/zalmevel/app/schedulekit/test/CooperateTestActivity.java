/*
 * Debug screen that shows one button per Operate constant in a wrapping Flexbox list and, on each
 * tap, runs one call against the WeaverCooperateClient singleton and shows the outcome. Create,
 * batch-create and update calls build their payloads in code, while get, delete and some update
 * calls read an id from the etInput field. Every server call follows one chain: compose with
 * RxThreadUtils.singleToMain, pass through as(autoBindLifecycle()), then subscribe a
 * BaseSingleObservable whose onSuccessful and onFail both feed printResult or printContentResult,
 * which log under the COOP_SDK tag and write into etOutput. The three clear operations instead ask
 * the view model to load id LiveData, observe it, delete those ids on the server and then delete
 * them through the local repositories. init must fill the operation list before the adapter is
 * built from it.
 */
package com.zalmevel.app.schedulekit.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMActivity;
import com.zalmevel.app.schedulekit.databinding.CoopActivityTestLayoutBinding;
import com.zalmevel.app.schedulekit.databinding.CoopItemTestLayoutBinding;
import com.zalmevel.app.schedulekit.module.main.activity.CooperateMainActivity;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.repository.NoteRepository;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;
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
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.log.formatter.message.json.DefaultJsonFormatter;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity bound to CoopActivityTestLayoutBinding and TestViewModel through BaseMVVMActivity;
 * binding, viewModel, getTopBar and autoBindLifecycle are inherited members used throughout.
 */
public class CooperateTestActivity extends BaseMVVMActivity<CoopActivityTestLayoutBinding,
        TestViewModel> {
    /**
     * Operations shown as buttons, one entry per Operate constant in declaration order; filled
     * once by initData and handed to TestAdapter.
     */
    private final List<Operate> list = new ArrayList<>();

    /**
     * Adapter kept as a field after initAdapter; its anonymous subclass decides what each button
     * does.
     */
    private TestAdapter adapter;

    /**
     * Sets the title, then fills list before initAdapter so the adapter is constructed over a list
     * that already holds every operation.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        getTopBar().setTitle(LanguageUtil.getTextFromId("209411", "调试"));
        initData();
        initAdapter();
    }

    private void initData() {
        // Operate.values() returns the constants in declaration order, so the buttons appear in
        // that order; nothing clears list first, so a second call would add every constant again.
        Collections.addAll(list, Operate.values());
    }

    private void initAdapter() {
        // Items run left to right in rows, wrap onto a new row when the width runs out, are
        // centered vertically within their row and are packed toward the start of each row.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.CENTER);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        binding.rvList.setLayoutManager(layoutManager);

        // addListener receives each item's binding, its Operate and its position; it attaches a
        // click handler through RxBindingUtils.setViewClicks that routes the tap to the matching
        // method below.
        adapter = new TestAdapter(list) {
            @Override
            public void addListener(CoopItemTestLayoutBinding binding,
                    Operate operate, int position) {
                RxBindingUtils.setViewClicks(binding.btnOperate,
                        o -> {
                            // Enum constants are compared with ==, which is exact for enums; an
                            // Operate constant matched by no branch gets a handler that does
                            // nothing.
                            if (operate == Operate.jumpToMain) {
                                jumpToMain();
                            } else if (operate == Operate.serverCreateSchedule) {
                                serverCreateSchedule();
                            } else if (operate == Operate.serverSyncAllSchedules) {
                                serverSyncAllSchedules();
                            } else if (operate == Operate.serverCreateNote) {
                                serverCreateNote();
                            } else if (operate == Operate.serverSyncAllNotes) {
                                serverSyncAllNotes();
                            } else if (operate == Operate.serverCreateNoteGroup) {
                                serverCreateNoteGroup();
                            } else if (operate == Operate.serverSyncAllNoteGroups) {
                                serverSyncAllNoteGroups();
                            } else if (operate == Operate.serverGetSchedule) {
                                serverGetSchedule();
                            } else if (operate == Operate.serverGetNote) {
                                serverGetNote();
                            } else if (operate == Operate.serverGetNoteGroup) {
                                serverGetNoteGroup();
                            } else if (operate == Operate.serverDeleteSchedule) {
                                serverDeleteSchedule();
                            } else if (operate == Operate.serverDeleteNote) {
                                serverDeleteNote();
                            } else if (operate == Operate.serverDeleteNoteGroup) {
                                serverDeleteNoteGroup();
                            } else if (operate == Operate.serverBatchCreateSchedule) {
                                serverBatchCreateSchedule();
                            } else if (operate == Operate.serverBatchCreateNote) {
                                serverBatchCreateNote();
                            } else if (operate == Operate.serverUpdateSchedule) {
                                serverUpdateSchedule();
                            } else if (operate == Operate.serverUpdateNote) {
                                serverUpdateNote();
                            } else if (operate == Operate.serverUpdateNoteGroup) {
                                serverUpdateNoteGroup();
                            } else if (operate == Operate.clearAllSchedules) {
                                clearAllSchedules();
                            } else if (operate == Operate.clearAllNotes) {
                                clearAllNotes();
                            } else if (operate == Operate.clearAllNoteGroups) {
                                clearAllNoteGroups();
                            }
                        });
            }
        };
        binding.rvList.setAdapter(adapter);
    }

    /**
     * Layout resource for this screen; its name matches the generated
     * CoopActivityTestLayoutBinding class.
     */
    @Override
    public int initContentView() {
        return R.layout.coop_activity_test_layout;
    }

    /**
     * Data-binding variable id; BR.viewModel refers to the layout variable named viewModel.
     */
    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    /**
     * ViewModelProvider scoped to this activity returns the same TestViewModel across
     * configuration changes, so LiveData fields such as scheduleIdList outlive a rotation.
     */
    @Override
    public TestViewModel initViewModel() {
        return new ViewModelProvider(this).get(TestViewModel.class);
    }

    /**
     * Opens CooperateMainActivity on top of this screen without extras.
     */
    private void jumpToMain() {
        Intent intent = new Intent(this, CooperateMainActivity.class);
        startActivity(intent);
    }

    /**
     * Turns any object, including the Throwable passed from failure paths, into JSON with a new
     * Gson instance, logs that raw JSON, then reformats it with DefaultJsonFormatter for display
     * and replaces the previous text in etOutput. A null result is ignored, leaving the old output
     * visible.
     */
    private void printResult(Object result) {
        if (result != null) {
            String content = new Gson().toJson(result);
            AppLog.json("COOP_SDK", content);
            content = new DefaultJsonFormatter().format(content);
            binding.etOutput.setText(content);
        }
    }

    /**
     * Shows a fixed status message instead of JSON; TextUtils.isEmpty is true for both null and an
     * empty string, so either leaves the output unchanged.
     */
    private void printContentResult(String content) {
        if (!TextUtils.isEmpty(content)) {
            AppLog.d("COOP_SDK", content);
            binding.etOutput.setText(content);
        }
    }

    /**
     * Uses the current time in milliseconds as the schedule sid so repeated taps send different
     * ids; two taps within the same millisecond would send the same one.
     */
    private void serverCreateSchedule() {
        ScheduleData scheduleData = new ScheduleData();
        scheduleData.sid = System.currentTimeMillis();
        scheduleData.name = "测试日程";
        scheduleData.content = "测试日程";

        // The shared request chain used by every server method: compose with
        // RxThreadUtils.singleToMain, then as(autoBindLifecycle()), then a BaseSingleObservable.
        // Success prints the result object and failure prints the Throwable, both through Gson in
        // printResult.
        WeaverCooperateClient.getInstance().createSchedule(scheduleData)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<CreateScheduleResult>() {
                    @Override
                    public void onSuccessful(CreateScheduleResult createScheduleResult) {
                        printResult(createScheduleResult);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    private void serverSyncAllSchedules() {
        // Passes 0L as the first argument and the value held by CooperateSPUtil.getScheduleCliUc
        // as the second; the whole result is printed.
        WeaverCooperateClient.getInstance().syncAllSchedules(0L, CooperateSPUtil.getInstance().getScheduleCliUc())
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<SyncAllSchedulesResult>() {
                    @Override
                    public void onSuccessful(SyncAllSchedulesResult result) {
                        printResult(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Same pattern as serverCreateSchedule, with the clock value as the note nid.
     */
    private void serverCreateNote() {
        NoteData noteData = new NoteData();
        noteData.nid = System.currentTimeMillis();
        noteData.name = "测试备忘";
        noteData.content = "测试备忘";

        WeaverCooperateClient.getInstance().createNote(noteData)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<CreateNoteResult>() {
                    @Override
                    public void onSuccessful(CreateNoteResult createNoteResult) {
                        printResult(createNoteResult);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    private void serverSyncAllNotes() {
        // Mirrors serverSyncAllSchedules, reading the note value from CooperateSPUtil.getNoteCliUc
        // instead.
        WeaverCooperateClient.getInstance().syncAllNotes(0L, CooperateSPUtil.getInstance().getNoteCliUc())
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<SyncAllNotesResult>() {
                    @Override
                    public void onSuccessful(SyncAllNotesResult result) {
                        printResult(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * The group id gid comes from the clock; only name is set, no content.
     */
    private void serverCreateNoteGroup() {
        NoteGroupData noteGroupData = new NoteGroupData();
        noteGroupData.gid = System.currentTimeMillis();
        noteGroupData.name = "测试备忘分组";

        WeaverCooperateClient.getInstance().createNoteGroup(noteGroupData)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<CreateNoteGroupResult>() {
                    @Override
                    public void onSuccessful(CreateNoteGroupResult createNoteGroupResult) {
                        printResult(createNoteGroupResult);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    private void serverSyncAllNoteGroups() {
        // This sync takes a single argument, and null is passed for it.
        WeaverCooperateClient.getInstance().syncAllNoteGroups(null)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<SyncAllNoteGroupsResult>() {
                    @Override
                    public void onSuccessful(SyncAllNoteGroupsResult result) {
                        printResult(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Reads the schedule sid from etInput. Empty text becomes 0 and is still sent; "123" becomes
     * 123; text that Long.parseLong rejects, such as "12a" or a number beyond Long.MAX_VALUE, is
     * printed as the NumberFormatException and no request is made. parseLong accepts a leading
     * minus sign, so "-5" is sent as -5.
     */
    private void serverGetSchedule() {
        String sidStr = binding.etInput.getText().toString();
        long sid;
        try {
            sid = TextUtils.isEmpty(sidStr) ? 0 : Long.parseLong(sidStr);
        } catch (NumberFormatException e) {
            printResult(e);
            return;
        }
        WeaverCooperateClient.getInstance().getSchedule(sid)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<GetScheduleResult>() {
                    @Override
                    public void onSuccessful(GetScheduleResult getScheduleResult) {
                        printResult(getScheduleResult);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Same parsing rules as serverGetSchedule, applied to a note nid.
     */
    private void serverGetNote() {
        String nidStr = binding.etInput.getText().toString();
        long nid;
        try {
            nid = TextUtils.isEmpty(nidStr) ? 0 : Long.parseLong(nidStr);
        } catch (NumberFormatException e) {
            printResult(e);
            return;
        }
        WeaverCooperateClient.getInstance().getNote(nid)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<GetNoteResult>() {
                    @Override
                    public void onSuccessful(GetNoteResult getNoteResult) {
                        printResult(getNoteResult);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Same parsing rules again, applied to a note group gid.
     */
    private void serverGetNoteGroup() {
        String gidStr = binding.etInput.getText().toString();
        long gid;
        try {
            gid = TextUtils.isEmpty(gidStr) ? 0 : Long.parseLong(gidStr);
        } catch (NumberFormatException e) {
            printResult(e);
            return;
        }
        WeaverCooperateClient.getInstance().getNoteGroup(gid)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<GetNoteGroupResult>() {
                    @Override
                    public void onSuccessful(GetNoteGroupResult getNoteGroupResult) {
                        printResult(getNoteGroupResult);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Builds the id list for deleteSchedule: "42" gives [42], while empty or non-digit text such
     * as "-5" or "4a" gives an empty list that is still sent. Success shows a fixed message and
     * ignores the Boolean value received.
     */
    private void serverDeleteSchedule() {
        String sidStr = binding.etInput.getText().toString();
        List<Long> sidList = new ArrayList<>();
        // isDigitsOnly is true for an empty string, so check emptiness first
        if (!TextUtils.isEmpty(sidStr) && TextUtils.isDigitsOnly(sidStr)) {
            sidList.add(Long.parseLong(sidStr));
        }

        WeaverCooperateClient.getInstance().deleteSchedule(sidList)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<Boolean>() {
                    @Override
                    public void onSuccessful(Boolean aBoolean) {
                        printContentResult("删除成功");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Same list rules as serverDeleteSchedule, applied to note ids.
     */
    private void serverDeleteNote() {
        String nidStr = binding.etInput.getText().toString();
        List<Long> nidList = new ArrayList<>();
        if (!TextUtils.isEmpty(nidStr) && TextUtils.isDigitsOnly(nidStr)) {
            nidList.add(Long.parseLong(nidStr));
        }

        WeaverCooperateClient.getInstance().deleteNote(nidList)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<Boolean>() {
                    @Override
                    public void onSuccessful(Boolean aBoolean) {
                        printContentResult("删除成功");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Unlike the other id readers, empty input is not mapped to 0: Long.parseLong of an empty
     * string throws, so empty or non-numeric text is printed as an error and nothing is sent. The
     * second argument to deleteNoteGroup is 0, the same value clearAllNoteGroups passes.
     */
    private void serverDeleteNoteGroup() {
        String gidStr = binding.etInput.getText().toString();
        long gid;
        try {
            gid = Long.parseLong(gidStr);
        } catch (NumberFormatException e) {
            printResult(e);
            return;
        }
        WeaverCooperateClient.getInstance().deleteNoteGroup(gid, 0)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<Boolean>() {
                    @Override
                    public void onSuccessful(Boolean aBoolean) {
                        printContentResult("删除成功");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Two schedules go out in one batch call, identified by client-side cli_sid values rather than
     * sid.
     */
    private void serverBatchCreateSchedule() {
        ScheduleData scheduleData1 = new ScheduleData();
        scheduleData1.cli_sid = System.currentTimeMillis();
        scheduleData1.name = "批量创建日程1";
        scheduleData1.content = "批量创建日程1";

        ScheduleData scheduleData2 = new ScheduleData();
        // Adding 1 keeps the two cli_sid values distinct even when both clock reads return the
        // same millisecond.
        scheduleData2.cli_sid = System.currentTimeMillis() + 1;
        scheduleData2.name = "批量创建日程2";
        scheduleData2.content = "批量创建日程2";

        List<ScheduleData> dataList = new ArrayList<>();
        dataList.add(scheduleData1);
        dataList.add(scheduleData2);

        WeaverCooperateClient.getInstance().batchCreateSchedule(dataList)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<BatchCreateResult>() {
                    @Override
                    public void onSuccessful(BatchCreateResult result) {
                        printResult(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Same shape as serverBatchCreateSchedule, for notes keyed by cli_nid, again offset by 1 for
     * the second entry.
     */
    private void serverBatchCreateNote() {
        NoteData noteData1 = new NoteData();
        noteData1.cli_nid = System.currentTimeMillis();
        noteData1.name = "批量创建备忘1";
        noteData1.content = "批量创建备忘1";

        NoteData noteData2 = new NoteData();
        noteData2.cli_nid = System.currentTimeMillis() + 1;
        noteData2.name = "批量创建备忘2";
        noteData2.content = "批量创建备忘2";

        List<NoteData> dataList = new ArrayList<>();
        dataList.add(noteData1);
        dataList.add(noteData2);

        WeaverCooperateClient.getInstance().batchCreateNote(dataList)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<BatchCreateResult>() {
                    @Override
                    public void onSuccessful(BatchCreateResult result) {
                        printResult(result);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * The sid is set only when etInput is non-empty and holds digits only; otherwise updateData
     * keeps whatever sid a new ScheduleData has. Only name is filled, and 2L is passed as the
     * second argument to updateSchedule. Success shows a fixed message regardless of the Boolean
     * received.
     */
    private void serverUpdateSchedule() {
        ScheduleData updateData = new ScheduleData();
        String sidStr = binding.etInput.getText().toString();
        if (!TextUtils.isEmpty(sidStr) && TextUtils.isDigitsOnly(sidStr)) {
            updateData.sid = Long.parseLong(sidStr);
        }
        updateData.name = "更新的日程";

        WeaverCooperateClient.getInstance().updateSchedule(updateData, 2L)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<Boolean>() {
                    @Override
                    public void onSuccessful(Boolean result) {
                        printContentResult("更新成功");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Same input rule and 2L second argument as serverUpdateSchedule, applied to a note nid.
     */
    private void serverUpdateNote() {
        NoteData updateData = new NoteData();
        String nidStr = binding.etInput.getText().toString();
        if (!TextUtils.isEmpty(nidStr) && TextUtils.isDigitsOnly(nidStr)) {
            updateData.nid = Long.parseLong(nidStr);
        }
        updateData.name = "更新的备忘";

        WeaverCooperateClient.getInstance().updateNote(updateData, 2L)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<Boolean>() {
                    @Override
                    public void onSuccessful(Boolean result) {
                        printContentResult("更新成功");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Same input rule for the group gid; updateNoteGroup takes only the data object.
     */
    private void serverUpdateNoteGroup() {
        NoteGroupData updateData = new NoteGroupData();
        String gidStr = binding.etInput.getText().toString();
        if (!TextUtils.isEmpty(gidStr) && TextUtils.isDigitsOnly(gidStr)) {
            updateData.gid = Long.parseLong(gidStr);
        }
        updateData.name = "更新的备忘分组";

        WeaverCooperateClient.getInstance().updateNoteGroup(updateData)
                .compose(RxThreadUtils.singleToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseSingleObservable<Boolean>() {
                    @Override
                    public void onSuccessful(Boolean result) {
                        printContentResult("更新成功");
                    }

                    @Override
                    public void onFail(Throwable error) {
                        printResult(error);
                    }
                });
    }

    /**
     * Removing this activity's earlier observers first keeps repeated taps from stacking handlers
     * that would each run the delete again. The null check covers a LiveData not yet assigned, but
     * observe below has no such check, so scheduleIdList must be non-null once
     * loadAllScheduleIdList returns.
     */
    private void clearAllSchedules() {
        if (viewModel.scheduleIdList != null) {
            viewModel.scheduleIdList.removeObservers(this);
        }
        viewModel.loadAllScheduleIdList();
        // LiveData calls this observer with its current value, if one is set, and again on every
        // later change while the activity is active, so each new id list triggers another server
        // delete followed by a local one.
        viewModel.scheduleIdList.observe(this, list ->
                WeaverCooperateClient.getInstance().deleteSchedule(list)
                        .flatMapCompletable(b -> Completable.create(emitter -> {
                            ScheduleRepository.getInstance(getApplicationContext())
                                    .getScheduleDao()
                                    .deleteSchedules(viewModel.scheduleIdList.getValue());
                            // Completing the emitter after the DAO call finishes the chain; an
                            // exception thrown by the DAO call inside Completable.create is routed
                            // to onError instead.
                            emitter.onComplete();
                        }))
                        .compose(RxThreadUtils.completableToMain())
                        .as(this.autoBindLifecycle())
                        .subscribe(new CompletableObserver() {
                            // No Disposable is kept here.
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                                // Success shows a toast, and a failed clear prints its error.
                                AppToast.toastShort("清空成功");
                            }

                            // Failures from either the server delete or the local delete arrive
                            // here and are shown through printResult.
                            @Override
                            public void onError(Throwable e) {
                                printResult(e);
                            }
                        })
        );
    }

    /**
     * Same sequence as clearAllSchedules, using noteIdList, deleteNote and the note DAO's
     * deleteNotes, with the same observer reset and non-null requirement.
     */
    private void clearAllNotes() {
        if (viewModel.noteIdList != null) {
            viewModel.noteIdList.removeObservers(this);
        }
        viewModel.loadAllNoteIdList();
        viewModel.noteIdList.observe(this, list ->
                WeaverCooperateClient.getInstance().deleteNote(list)
                        .flatMapCompletable(b -> Completable.create(emitter -> {
                            NoteRepository.getInstance(getApplicationContext())
                                    .getNoteDao()
                                    .deleteNotes(viewModel.noteIdList.getValue());
                            emitter.onComplete();
                        }))
                        .compose(RxThreadUtils.completableToMain())
                        .as(this.autoBindLifecycle())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {
                                AppToast.toastShort("清空成功");
                            }

                            @Override
                            public void onError(Throwable e) {
                                printResult(e);
                            }
                        })
        );
    }

    /**
     * Unlike the other two clears, groups are deleted with one request per id, and success
     * produces no toast or output. The observer reset and the non-null requirement on
     * noteGroupIdList match clearAllSchedules.
     */
    private void clearAllNoteGroups() {
        if (viewModel.noteGroupIdList != null) {
            viewModel.noteGroupIdList.removeObservers(this);
        }
        viewModel.loadAllNoteGroupIdList();
        viewModel.noteGroupIdList.observe(this, list -> {
            // A null list and null entries are skipped; for [3, null, 7] two server deletes run,
            // for groups 3 and 7, each followed by its own local deleteNoteGroup through the note
            // DAO.
            if (list != null) {
                for (Long gid : list) {
                    if (gid != null) {
                        // Requests start in loop order but finish independently; each failure
                        // prints its own error, so after several failures etOutput shows whichever
                        // was printed last.
                        WeaverCooperateClient.getInstance().deleteNoteGroup(gid, 0)
                                .flatMapCompletable(b -> Completable.create(emitter -> {
                                    NoteRepository.getInstance(getApplicationContext())
                                            .getNoteDao()
                                            .deleteNoteGroup(gid);
                                    emitter.onComplete();
                                }))
                                .compose(RxThreadUtils.completableToMain())
                                .as(this.autoBindLifecycle())
                                .subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        printResult(e);
                                    }
                                });
                    }
                }
            }
        });
    }
}
