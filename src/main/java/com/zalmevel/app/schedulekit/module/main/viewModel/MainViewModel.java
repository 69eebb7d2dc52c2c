/*
 * Starts a full sync of schedules, notes and note groups, and creates a schedule or a note from a
 * voice-built parameter. The schedule and note syncs page through results. Each request carries
 * the last id seen and the locally stored uc value, and a page with a non-zero end_flag triggers a
 * request for the next page from its last item's id. When a page arrives with end_flag 0, its
 * ser_uc is saved for the next sync. The three syncs start independently, nothing waits on them,
 * and failures are only logged.
 */
package com.zalmevel.app.schedulekit.module.main.viewModel;

import android.app.Application;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulelib.mapper.ParamDomainMapper;
import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;

/**
 * 主界面ViewModel
 */
public class MainViewModel extends BaseMVVMViewModel {

    /**
     * 构造方法
     *
     * @param application Application
     */
    public MainViewModel(Application application) {
        super(application);
    }

    /**
     * 同步全部数据
     */
    public void syncAllData() {
        // Each paged sync starts from id 0 with the uc value stored by the previous complete sync.
        syncAllSchedules(0, CooperateSPUtil.getInstance().getScheduleCliUc());
        syncAllNotes(0, CooperateSPUtil.getInstance().getNoteCliUc());
        syncAllNoteGroups();
    }

    /**
     * 同步全部日程列表
     *
     * @param last_ssid 日程起始id
     * @param cli_uc    本地uc标志
     */
    private void syncAllSchedules(long last_ssid, long cli_uc) {
        scheduleRepository.combineSyncAllSchedules(last_ssid, cli_uc).compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<SyncAllSchedulesResult>() {
                    @Override
                    public void onSuccessful(SyncAllSchedulesResult result) {
                        if (result != null) {
                            // Only the last page updates the stored uc, so every follow-up request
                            // passes the same stored value. If pages end at sid 40 and then 80
                            // before an end_flag 0 page, the requests are (0, uc), (40, uc) and
                            // (80, uc), and only then is ser_uc saved.
                            if (result.end_flag == 0) { // 日程已到最后一页
                                CooperateSPUtil.getInstance().saveScheduleCliUc(result.ser_uc);
                            } else {
                                // A non-final page that is empty or ends in a null item stops the
                                // paging without saving ser_uc, so the next full sync reuses the
                                // old uc.
                                if (result.datas != null && !result.datas.isEmpty()) {
                                    if (result.datas.get(result.datas.size() - 1) != null) {
                                        long newSsid = result.datas.get(result.datas.size() - 1).sid;
                                        syncAllSchedules(newSsid, CooperateSPUtil.getInstance().getScheduleCliUc());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 同步全部便签列表
     *
     * @param last_nid 便签起始id
     * @param cli_uc   本地uc标志
     */
    private void syncAllNotes(long last_nid, long cli_uc) {
        noteRepository.combineSyncAllNotes(last_nid, cli_uc).compose(RxThreadUtils.singleToMain())
                .subscribe(new BaseSingleObservable<SyncAllNotesResult>() {
                    @Override
                    public void onSuccessful(SyncAllNotesResult result) {
                        if (result != null) {
                            // Same paging rule as the schedule sync, using the note's nid as the
                            // next start and the separately stored note uc.
                            if (result.end_flag == 0) { // 便签已到最后一页
                                CooperateSPUtil.getInstance().saveNoteCliUc(result.ser_uc);
                            } else {
                                if (result.datas != null && !result.datas.isEmpty()) {
                                    if (result.datas.get(result.datas.size() - 1) != null) {
                                        long newNid = result.datas.get(result.datas.size() - 1).nid;
                                        syncAllNotes(newNid, CooperateSPUtil.getInstance().getNoteCliUc());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 同步全部便签分组列表
     */
    private void syncAllNoteGroups() {
        // The completion of the group sync is not observed; errors are only logged.
        noteRepository.combineSyncAllNoteGroups().compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }

    /**
     * 语音创建日程或便签
     *
     * @param createParam 创建参数
     */
    public void voiceCreate(CreateParam createParam) {
        // A null parameter is ignored.
        if (createParam == null) {
            return;
        }
        // isCalendar picks between creating a schedule and creating a note. Both calls pass the
        // flag 3L, and errors are only logged.
        if (createParam.isCalendar()) {
            scheduleRepository.combineCreateSchedule(3L, ParamDomainMapper.getInstance().transformCreateParam2Schedule(createParam))
                    .compose(RxThreadUtils.completableToMain())
                    .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
        } else {
            noteRepository.combineCreateNote(3L, ParamDomainMapper.getInstance().transformCreateParam2Note(createParam))
                    .compose(RxThreadUtils.completableToMain())
                    .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
        }
    }

}
