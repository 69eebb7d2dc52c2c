/*
 * Backs a detail screen that shows either one schedule ("arrange") or one note ("memo"), chosen by
 * the parameter given to setEnterParam. setEnterParam fills the item LiveData and the two mode
 * flags, and initAttachment and initBottomMenuList read those values, so they only give the right
 * result after it. Each write goes to the inherited note or schedule repository as a Completable
 * composed with RxThreadUtils.completableToMain(), and failures are only logged. After a schedule
 * update the menu is rebuilt and the schedule is re-emitted, and a conversion posts a switch
 * string to MainSwitchLiveData.
 */
package com.zalmevel.app.schedulekit.module.detail.viewModel;

import android.app.Application;
import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulekit.custom.view.sweetView.entity.MenuEntity;
import com.zalmevel.app.schedulekit.livedata.MainSwitchLiveData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * noteRepository, scheduleRepository and attachmentRepository are not declared in this class, so
 * they come from BaseMVVMViewModel; initLiveData and initLiveDataMap are overrides of its hooks.
 */
public class DetailViewModel extends BaseMVVMViewModel {

    // live data
    public MutableLiveData<Note> noteLiveData; // 备忘详情信息
    public MutableLiveData<Schedule> scheduleLiveData; // 安排详情信息
    public MutableLiveData<List<MenuEntity>> menuListLiveData; // 底部菜单
    /**
     * Both flags are set from the same paramType string, so at most one of them is true, and both
     * are false when the type matches neither constant.
     */
    public MutableLiveData<Boolean> isArrangeDetailLiveData; // 是否为安排详情页面
    public MutableLiveData<Boolean> isMemoDetailLiveData; // 是否为备忘详情页面
    /**
     * Null until initLiveDataMap assigns it, which is why getNoteGroupList checks for null.
     */
    public LiveData<List<NoteGroup>> noteGroupList; // 备忘分组
    /**
     * Replaced with a new mapped LiveData on every initAttachment call, so an observer attached to
     * an earlier instance gets no data from the new query.
     */
    public LiveData<List<Attachment>> attachmentList; // 附件列表

    /**
     * initLiveData runs here, so the MutableLiveData fields exist before any setter or getter is
     * used; noteGroupList and attachmentList stay null until initLiveDataMap and initAttachment
     * assign them.
     */
    public DetailViewModel(Application application) {
        super(application);
        initLiveData();
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        scheduleLiveData = new MutableLiveData<>();
        noteLiveData = new MutableLiveData<>();
        menuListLiveData = new MutableLiveData<>();
        isArrangeDetailLiveData = new MutableLiveData<>();
        isMemoDetailLiveData = new MutableLiveData<>();
    }

    @Override
    protected void initLiveDataMap() {
        super.initLiveDataMap();
        // 备忘分组数据列表
        noteGroupList = Transformations.map(noteRepository.getNoteDao().loadNoteGroup(), new Function<List, List>() {
            @Override
            public List apply(List noteGroupEntities) {
                return EntityDomainMapper.getInstance().transformNoteGroupEntity(noteGroupEntities);
            }
        }::apply);
    }

    // 设置入参（根据入参改变页面展示）
    public void setEnterParam(EnterDetailParam param) {
        // A null param leaves every LiveData unchanged, so the page keeps whatever mode and item
        // it had before.
        if (param != null) {
            scheduleLiveData.setValue(param.getSchedule());
            noteLiveData.setValue(param.getNote());
            // The constant is compared against the value with equals, so a null paramType gives
            // false instead of throwing.
            isArrangeDetailLiveData.setValue("PARAM_TYPE_ARRANGE".equals(param.getParamType()));
            isMemoDetailLiveData.setValue("PARAM_TYPE_MEMO".equals(param.getParamType()));
            // The schedule was set before the flags, and setValue notifies active observers at
            // once, so this second emission lets a schedule observer that reads isArrangeDetail
            // see the flags already updated.
            notifySchedule();
        }
    }

    // 初始化附件
    public void initAttachment() {
        // refType 1 marks a schedule and 2 a note; for a schedule with id 42 the query becomes
        // loadAttachmentByRefId(42, 1).
        int refType;
        long refId;

        // Every case that is not arrange detail takes the note branch, including when neither flag
        // is set, so the matching item must already be in its LiveData or getId() is called on
        // null.
        if (isArrangeDetail()) {
            refType = 1;
            refId = getSchedule().getId();
        } else {
            refType = 2;
            refId = getNote().getId();
        }
        // The mapped LiveData only runs its conversion while it has an active observer, so the
        // screen must observe attachmentList after this call.
        attachmentList = Transformations.map(attachmentRepository.loadAttachmentByRefId(refId, refType), new Function<List, List>() {
            @Override
            public List apply(List attachmentEntities) {
                return EntityDomainMapper.getInstance().transformAttachmentEntity(attachmentEntities);
            }
        }::apply);
    }

    // 初始化底部菜单
    public void initBottomMenuList() {
        // Entries are added in display order. For example, an unfinished schedule with no source
        // gives picture, camera, voice, attachment, to memo, location, share, delete, mark
        // complete, which is nine entries. An unfinished note with a source gives group, picture,
        // camera, attachment, to arrange, share, delete, source, which is eight.
        List<MenuEntity> menuList = new ArrayList<>();
        //若为备忘，构建分组按钮
        if (isMemoDetail() && getNote() != null && !getNote().isFinish()) {
            // The grouping entry needs memo mode and a note that is not finished; a finished note
            // or a null note gets no grouping entry.
            menuList.add(new MenuEntity(R.drawable.coop_icon_menu_group, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("96793", "分组"), R.id.coop_menu_do_grouping));
        }
        //构建图片、相机菜单
        menuList.add(new MenuEntity(R.drawable.coop_icon_menu_picture, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("41835", "图片"), R.id.coop_menu_picture));
        menuList.add(new MenuEntity(R.drawable.coop_icon_menu_camera, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("56686", "相机"), R.id.coop_menu_camera));
        //若为安排，构建录音菜单
        if (isArrangeDetail()) {
            menuList.add(new MenuEntity(R.drawable.coop_icon_menu_voice
                    , ContextCompat.getColor(getApplication(), R.color.coop_color_999999)
                    , LanguageUtil.getTextFromId("67320", "录音")
                    , R.id.coop_menu_voice));
        }
        //构建附件、转备忘、位置/安排、分享、删除按钮
        menuList.add(new MenuEntity(R.drawable.coop_icon_menu_attachment, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("57188", "附件"), R.id.coop_menu_attachment));
        if (isArrangeDetail()) {
            menuList.add(new MenuEntity(R.drawable.coop_icon_menu_to_schedule, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("67321", "转备忘"), R.id.coop_menu_to_memo));
            menuList.add(new MenuEntity(R.drawable.coop_icon_menu_location, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("41840", "位置"), R.id.coop_menu_location));
        } else if (isMemoDetail()) {
            menuList.add(new MenuEntity(R.drawable.coop_icon_menu_to_schedule, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("66050", "转安排"), R.id.coop_menu_to_arrange));
        }
        menuList.add(new MenuEntity(R.drawable.coop_icon_menu_share, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("57051", "分享"), R.id.coop_menu_share));
        menuList.add(new MenuEntity(R.drawable.coop_icon_menu_delete, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("56819", "删除"), R.id.coop_menu_delete));
        //若为安排，构建标记完成、未完成按钮，若存在来源，构建查看来源按钮
        if (isArrangeDetail() && getSchedule() != null) {
            if (getSchedule().isFinish()) {
                menuList.add(new MenuEntity(R.drawable.coop_mark_no_complete, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("96774", "标记未完成"), R.id.coop_menu_mark_complete));
            } else {
                menuList.add(new MenuEntity(R.drawable.coop_mark_complete, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("96775", "标记完成"), R.id.coop_menu_mark_complete));
            }
            // The source entry appears only when the office source exists and its module string is
            // non-empty; the same rule is applied to notes in the else-if.
            if (getSchedule() != null && getSchedule().getOfficeSourceDomain() != null && !TextUtils.isEmpty(getSchedule().getOfficeSourceDomain().getModule())) {
                menuList.add(new MenuEntity(R.drawable.coop_icon_menu_source, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("96776", "查看来源"), R.id.coop_menu_source));
            }
        } else if (isMemoDetail() && getNote() != null && getNote().getOfficeSourceDomain() != null && !TextUtils.isEmpty(getNote().getOfficeSourceDomain().getModule())) {
            menuList.add(new MenuEntity(R.drawable.coop_icon_menu_source, ContextCompat.getColor(getApplication(), R.color.coop_color_999999), LanguageUtil.getTextFromId("96776", "查看来源"), R.id.coop_menu_source));
        }
        // The whole list is replaced rather than edited, so observers always get a complete,
        // freshly built menu; setValue means this must run on the main thread.
        menuListLiveData.setValue(menuList);
    }


    /*******************************************************************************************
     **************************************本地数据操作***************************************
     *******************************************************************************************/

    /**
     * 更新备忘（非可选属性参数不能为null，且数据库需存在记录）
     *
     * @param updateMask 更新掩码
     * @param note
     */
    public void updateNote(long updateMask, Note note) {
        // A null note returns before the repository is touched. Success does nothing here, so
        // noteLiveData is not re-emitted; callers that need a redraw can call notifyNote.
        if (note == null) {
            return;
        }

        // The Disposable from onSubscribe is not kept, so the write is not cancelled when the
        // ViewModel is cleared.
        noteRepository.combineUpdateNote(updateMask, note)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 更新安排（非可选属性参数不能为null，且数据库需存在记录）
     *
     * @param updateMask 更新掩码，8 表示完成状态
     * @param schedule
     */
    public void updateSchedule(long updateMask, final Schedule schedule) {
        // A null schedule returns with no repository call and no message.
        if (schedule == null) {
            return;
        }

        scheduleRepository.combineUpdateSchedule(updateMask, schedule)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // A mask of exactly 8 is the completion-state update. The toast then
                        // depends on the schedule's finish flag at completion: true shows the
                        // completed text, false shows the status-changed text. Any other mask,
                        // even one that includes bit 8 such as 9, shows no toast.
                        if (8L == updateMask) {
                            if (schedule.isFinish()) {
                                AppToast.toastShort(LanguageUtil.getTextFromId("96795", "安排已完成"));
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("96794", "修改状态成功"));
                            }
                        }
                        // 重新设置底部菜单
                        initBottomMenuList();
                        // The same Schedule object is set again, so observers redraw from the
                        // fields the caller already changed, after the menu above has switched
                        // between mark complete and mark incomplete.
                        notifySchedule();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 删除安排附件（非可选属性参数不能为null，且数据库需存在记录）
     *
     * @param updateMask
     * @param schedule
     * @param attachmentIds
     */
    public void deleteScheduleAttachment(long updateMask, Schedule schedule, List<Long> attachmentIds) {
        // The success callback is empty, so nothing here refreshes scheduleLiveData or the menu;
        // an error is only written to the log.
        scheduleRepository.combineDeleteAttachment(updateMask, schedule, attachmentIds)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }

    /**
     * 删除备忘附件（非可选属性参数不能为null，且数据库需存在记录）
     *
     * @param updateMask
     * @param note
     * @param attachmentIds
     */
    public void deleteNoteAttachment(long updateMask, Note note, List<Long> attachmentIds) {
        // Same pattern as the schedule version, but against the note repository; noteLiveData is
        // not re-emitted here.
        noteRepository.combineDeleteAttachment(updateMask, note, attachmentIds)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }

    /**
     * 给安排添加附件（非可选属性参数不能为null，且数据库需存在记录）
     *
     * @param updateMask
     * @param schedule
     * @param attachmentPaths
     */
    public void updateScheduleByAddAttachments(long updateMask, Schedule schedule, List<File> attachmentPaths) {
        // The files are handed to the repository as given, and the schedule LiveData and menu are
        // left as they are.
        scheduleRepository.combineUpdateScheduleByAddAttachments(updateMask, schedule, attachmentPaths)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }

    /**
     * 给备忘添加附件（非可选属性参数不能为null，且数据库需存在记录）
     *
     * @param updateMask
     * @param note
     * @param attachmentPaths
     */
    public void updateNoteByAddAttachments(long updateMask, Note note, List<File> attachmentPaths) {
        // Like the schedule variant, success is silent and failure is only logged.
        noteRepository.combineUpdateNoteByAddAttachments(updateMask, note, attachmentPaths)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }

    //创建备忘分组
    public void createNoteGroup(final Note note, String groupName, int groupColor) {
        // A null note or an empty or null group name returns without creating anything.
        if (note != null && !TextUtils.isEmpty(groupName)) {
            NoteGroup noteGroup = new NoteGroup();
            // The group gets a fresh id from the shared generator before anything is written.
            noteGroup.setId(LongIdGenerator.getInstance().generate());
            noteGroup.setName(groupName);
            noteGroup.setColor(groupColor);
            // The group is attached to the in-memory note before the database write, so the note
            // keeps this group even if the create call fails.
            note.setGroup(noteGroup);
            noteRepository.combineCreateNoteGroup(noteGroup)
                    .compose(RxThreadUtils.completableToMain())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // The note update runs only after the group row has been created, so
                            // the note never points at a group that is not stored; it uses mask
                            // 256 for this change.
                            updateNote(256L, note);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            AppLog.d("COOP_SDK", e);
                        }
                    });
        }
    }

    // 删除备忘
    public void deleteNote(List<Note> deletedNoteList) {
        // Only null is rejected; an empty list is still passed to the repository, and its
        // completion would still show the success toast.
        if (deletedNoteList == null) {
            return;
        }
         noteRepository.combineDeleteNote(deletedNoteList)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // Only a toast is shown; leaving the screen after deletion is left to the
                        // caller.
                        AppToast.toastShort(LanguageUtil.getTextFromId("96460","删除成功"));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    // 删除安排
    public void deleteSchedule(List<Schedule> deleteScheduleList) {
        if (deleteScheduleList == null) {
            return;
        }
        scheduleRepository.combineDeleteSchedule(deleteScheduleList)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96460","删除成功"));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    // 转备忘
    public void convertNote(Schedule schedule) {
        if (schedule == null) {
            return;
        }
        // The new note keeps the schedule's id, attachments, content, name, source and extend
        // data, with the current time as its creation time; the finish state is not copied.
        Note note = new Note();
        note.setCreateTime(System.currentTimeMillis());
        note.setAttachmentList(schedule.getAttachments());
        note.setContent(schedule.getContent());
        note.setName(schedule.getName());
        note.setId(schedule.getId());
        note.setOfficeSourceDomain(schedule.getOfficeSourceDomain());
        note.setExtend(schedule.getExtend());
        // The create call is given mask 3 for these fields.
        noteRepository.combineCreateNote(3L, note)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96796","转备忘成功"));
                        // 跳转到备忘列表
                        MainSwitchLiveData.getInstance().setValue("MAIN_SWITCH_2_MEMO_FRAGMENT");

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    // 转安排
    public void convertSchedule(Schedule schedule) {
        if (schedule == null) {
            return;
        }
        // The schedule passed in is stored as given, so the caller builds it from the note; mask 3
        // is used here as well.
        scheduleRepository.combineCreateSchedule(3L, schedule)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96797","转安排成功"));
                        // 跳转到列表
                        MainSwitchLiveData.getInstance().setValue("MAIN_SWITCH_2_ARRANGE_FRAGMENT");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /*******************************************************************************************
     **************************************get/set***************************************
     *******************************************************************************************/

    // 是否为安排详情页面
    public boolean isArrangeDetail() {
        // A flag that was never set counts as false, so before setEnterParam both mode checks
        // return false.
        if (isArrangeDetailLiveData.getValue() != null) {
            return isArrangeDetailLiveData.getValue();
        }
        return false;
    }

    // 是否为备忘详情页
    public boolean isMemoDetail() {
        if (isMemoDetailLiveData.getValue() != null) {
            return isMemoDetailLiveData.getValue();
        }
        return false;
    }

    // 获取备忘分组
    public List<NoteGroup> getNoteGroupList() {
        // A fresh empty list is returned when the mapping has not been set up or has not emitted
        // yet, which includes the time before anything observes noteGroupList.
        if (noteGroupList != null && noteGroupList.getValue() != null) {
            return noteGroupList.getValue();
        }
        return new ArrayList<>();
    }

    // 获取安排
    public Schedule getSchedule() {
        // Null until setEnterParam delivers a schedule, and it stays null when the page is opened
        // for a note.
        return scheduleLiveData.getValue();
    }

    // 刷新安排
    public void notifySchedule() {
        // LiveData does not skip an equal value, so setting the current reference again makes
        // every active observer fire, even though the object is unchanged.
        scheduleLiveData.setValue(scheduleLiveData.getValue());
    }

    // 获取备忘
    public Note getNote() {
        return noteLiveData.getValue();
    }

    // 刷新
    public void notifyNote() {
        // Works like notifySchedule, for the note; nothing in this class calls it, so redraws
        // after note updates depend on the caller.
        noteLiveData.setValue(noteLiveData.getValue());
    }


}
