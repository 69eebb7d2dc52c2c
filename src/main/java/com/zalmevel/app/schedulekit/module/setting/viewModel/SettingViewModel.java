/*
 * Backs the settings screens by copying stored preferences from CooperateSPUtil into LiveData,
 * building the localized option lists the pickers show, and creating, updating and deleting note
 * groups through noteRepository. The field LiveData objects are built in initLiveData and the
 * note-group list in initLiveDataMap, and both overrides call the base class first. The
 * init...Data methods must run after those overrides and on the main thread, because they call
 * setValue. Note-group edits go out as Rx completables; the only way the view model hands changes
 * back is noteGroupList, which is mapped from the DAO's LiveData.
 */
package com.zalmevel.app.schedulekit.module.setting.viewModel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulekit.livedata.DataSubscribeLiveData;
import com.zalmevel.app.schedulekit.livedata.ShowLunarLiveData;
import com.zalmevel.app.schedulekit.livedata.WeekStartLiveData;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingViewModel extends BaseMVVMViewModel {

    /**
     * Each of these fields stays null until initLiveData assigns it, so nothing may read or set
     * them earlier.
     */
    public MutableLiveData<Boolean> notAllDayOnTimeLiveData;

    public MutableLiveData<String> defaultAllDayRemindTimeLiveData;

    public MutableLiveData<Integer> defaultAllDayRemindIndexLiveData;

    public MutableLiveData<Integer> defaultNotAllDayRemindIndexLiveData;

    public MutableLiveData<Boolean> hasFinishVoiceLiveData;

    public MutableLiveData<Boolean> hasCreateRemindLiveData;

    public MutableLiveData<Boolean> inputRecognizeLiveData;

    /**
     * Every entity list the DAO emits is converted to domain NoteGroup objects by
     * EntityDomainMapper. As with any Transformations.map, the conversion runs on the main thread
     * and only while something observes the result.
     */
    public LiveData<List<NoteGroup>> noteGroupList;

    public SettingViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        notAllDayOnTimeLiveData = new MutableLiveData<>();

        defaultAllDayRemindTimeLiveData = new MutableLiveData<>();
        defaultAllDayRemindIndexLiveData = new MutableLiveData<>();
        defaultNotAllDayRemindIndexLiveData = new MutableLiveData<>();
        hasFinishVoiceLiveData = new MutableLiveData<>();
        hasCreateRemindLiveData = new MutableLiveData<>();
        inputRecognizeLiveData = new MutableLiveData<>();
    }

    @Override
    protected void initLiveDataMap() {
        super.initLiveDataMap();
        noteGroupList = Transformations.map(
                noteRepository.getNoteDao().loadNoteGroup(),
                list -> EntityDomainMapper.getInstance().transformNoteGroupEntity(list));
    }

    /**
     * Week start and lunar display go into the objects returned by getInstance() rather than into
     * fields of this view model. The three voice and recognition flags go into this view model's
     * own fields.
     */
    public void initSettingMainData() {
        WeekStartLiveData.getInstance().setValue(CooperateSPUtil.getInstance().getWeekStart());
        ShowLunarLiveData.getInstance().setValue(CooperateSPUtil.getInstance().isShowLunar());
        hasFinishVoiceLiveData.setValue(CooperateSPUtil.getInstance().isFinishVoice());
        hasCreateRemindLiveData.setValue(CooperateSPUtil.getInstance().isCreateVoiceRemind());
        inputRecognizeLiveData.setValue(CooperateSPUtil.getInstance().isDateTimeAutoRecognizeEnabled());
    }

    /**
     * Loads only the subscription flag, into the object returned by
     * DataSubscribeLiveData.getInstance(), apart from the other settings.
     */
    public void initDataSubscribe() {
        DataSubscribeLiveData.getInstance().setValue(CooperateSPUtil.getInstance().isSubscribeSchedule());
    }

    /**
     * Reads the preferences again on every call, so calling it after a stored value changes pushes
     * the new value to observers of the four fields.
     */
    public void initDefaultRemindTimeData() {
        notAllDayOnTimeLiveData.setValue(CooperateSPUtil.getInstance().isNotAllDayOnTimeSetting());
        defaultAllDayRemindTimeLiveData.setValue(CooperateSPUtil.getInstance().getDefaultAllDayRemindTime());
        defaultAllDayRemindIndexLiveData.setValue(CooperateSPUtil.getInstance().getDefaultAllDayRemindIndex());
        defaultNotAllDayRemindIndexLiveData.setValue(CooperateSPUtil.getInstance().getDefaultNotAllDayRemindIndex());
    }

    /**
     * Builds a new list on each call, with each entry looked up by text id and given a fallback.
     * The list keeps the order of the add calls, and that order is the only link between a
     * position and its text.
     */
    public ArrayList<String> getWeekStartList() {
        ArrayList<String> weekStartList = new ArrayList<>();
        weekStartList.add(LanguageUtil.getTextFromId("66314", "周日"));
        weekStartList.add(LanguageUtil.getTextFromId("66313", "周一"));
        weekStartList.add(LanguageUtil.getTextFromId("66312", "前一天"));
        weekStartList.add(LanguageUtil.getTextFromId("66311", "当天"));
        return weekStartList;
    }

    /**
     * Every id in this list also appears in getNotAllDayRemindType, but there at positions 0, 1, 7
     * and 8. Index 2 therefore means a different option in each list, so an index must be read
     * against the list it came from.
     */
    public ArrayList<String> getAllDayRemindType() {
        ArrayList<String> remindTypeList = new ArrayList<>();
        remindTypeList.add(LanguageUtil.getTextFromId("57311", "无"));
        remindTypeList.add(LanguageUtil.getTextFromId("66273", "安排开始时"));
        remindTypeList.add(LanguageUtil.getTextFromId("66274", "1天前"));
        remindTypeList.add(LanguageUtil.getTextFromId("66275", "2天前"));
        return remindTypeList;
    }

    /**
     * Ten entries, rebuilt on each call in add order.
     */
    public ArrayList<String> getNotAllDayRemindType() {
        ArrayList<String> remindTypeList = new ArrayList<>();
        remindTypeList.add(LanguageUtil.getTextFromId("57311", "无"));
        remindTypeList.add(LanguageUtil.getTextFromId("66273", "安排开始时"));
        remindTypeList.add(LanguageUtil.getTextFromId("67304", "5分钟前"));
        remindTypeList.add(LanguageUtil.getTextFromId("67305", "15分钟前"));
        remindTypeList.add(LanguageUtil.getTextFromId("67306", "30分钟前"));
        remindTypeList.add(LanguageUtil.getTextFromId("67307", "1小时前"));
        remindTypeList.add(LanguageUtil.getTextFromId("67308", "2小时前"));
        remindTypeList.add(LanguageUtil.getTextFromId("66274", "1天前"));
        remindTypeList.add(LanguageUtil.getTextFromId("66275", "2天前"));
        remindTypeList.add(LanguageUtil.getTextFromId("67309", "1周前"));
        return remindTypeList;

    }

    /**
     * A null or empty title returns without creating anything, since TextUtils.isEmpty treats both
     * as empty. Otherwise the group gets a fresh id from LongIdGenerator, so the caller never
     * supplies one.
     */
    public void createNoteGroup(String title, int color) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        NoteGroup note = new NoteGroup();
        note.setId(LongIdGenerator.getInstance().generate());
        note.setName(title);
        note.setColor(color);
        // Nothing reports the outcome to the caller; a failure is only logged.
        noteRepository
                .combineCreateNoteGroup(note)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }

    /**
     * A null group is ignored. Otherwise the group is handed to the repository as given, and an
     * error is only logged under the COOP_SDK tag.
     */
    public void updateNoteGroup(NoteGroup noteGroup) {
        if (noteGroup == null) {
            return;
        }
        noteRepository
                .combineUpdateNoteGroup(noteGroup)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }

    /**
     * Only the id is sent, together with isDeleteNote as an int; for example, true passes 1 and
     * false passes 0. A null group returns before anything is sent.
     */
    public void deleteNoteGroup(NoteGroup noteGroup, boolean isDeleteNote) {
        if (noteGroup == null) {
            return;
        }
        noteRepository
                .combineDeleteNoteGroup(noteGroup.getId(), isDeleteNote ? 1 : 0)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(() -> { }, e -> AppLog.d("COOP_SDK", e));
    }
}
