/*
 * Keeps the notes, the note groups and the selected group filter for a note list screen. It also
 * sorts notes, passes updates and deletes to the repository, and creates a group and then moves a
 * note into it. noteList and noteGroupList are mapped views of the note DAO, and groupTypeLiveData
 * holds one of the four GROUP_TYPE strings, starting at GROUP_TYPE_ALL. The getters return empty
 * lists or GROUP_TYPE_ALL while no value is present.
 */
package com.zalmevel.app.schedulekit.module.main.viewModel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 便签列表ViewModel
 */
public class MemoListViewModel extends BaseMVVMViewModel {

    /**
     * The values groupTypeLiveData is set to, and which getGroupType returns by default.
     */
    public static final String GROUP_TYPE_ALL = "GROUP_TYPE_ALL";
    public static final String GROUP_TYPE_SPECIFIC = "GROUP_TYPE_SPECIFIC";
    public static final String GROUP_TYPE_NO_GROUP = "GROUP_TYPE_NO_GROUP";
    public static final String GROUP_TYPE_ARCHIVE = "GROUP_TYPE_ARCHIVE";

    /**
     * 所有便签列表
     */
    public LiveData<List<Note>> noteList;
    /**
     * 便签分组类型
     */
    public MutableLiveData<String> groupTypeLiveData;
    /**
     * 便签分组列表
     */
    public LiveData<List<NoteGroup>> noteGroupList;

    /**
     * 构造方法
     *
     * @param application Application
     */
    public MemoListViewModel(Application application) {
        super(application);
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        groupTypeLiveData = new MutableLiveData<>();
        groupTypeLiveData.setValue(GROUP_TYPE_ALL); // 默认分组选中全部类型
    }

    @Override
    protected void initLiveDataMap() {
        super.initLiveDataMap();
        // Both mapped values stay null until the DAO sources emit while observed, so the getters
        // return empty lists until then.
        noteList = Transformations.map(noteRepository.getNoteDao().loadAllNote(), input -> EntityDomainMapper.getInstance().transformNoteWithAllData(input));
        noteGroupList = Transformations.map(noteRepository.getNoteDao().loadNoteGroup(), input -> EntityDomainMapper.getInstance().transformNoteGroupEntity(input));
    }

    /**
     * 便签排序
     *
     * @param noteList 原始便签list
     */
    public void sortNoteList(List<Note> noteList) {
        // Sorts the given list in place. Passing the list returned by getNoteList reorders the
        // LiveData's own current list.
        if (noteList == null) {
            return;
        }
        // Unfinished notes come before finished ones, then the more recently updated note first,
        // then name in Chinese collation. For example, two unfinished notes updated at 100 and 200
        // are ordered 200, then 100.
        noteList.sort((o1, o2) -> {
            if (!o1.isFinish() && o2.isFinish()) { // 未完成的在前
                return -1;
            } else if (o1.isFinish() && !o2.isFinish()) { // 已完成的在后
                return 1;
            } else if ((!o1.isFinish() && !o2.isFinish()) || (o1.isFinish() && o2.isFinish())) { // 根据更新时间排序
                if (o1.getUpdateTime() > o2.getUpdateTime()) { // 较晚更新的在前
                    return -1;
                } else if (o1.getUpdateTime() < o2.getUpdateTime()) { // 较早更新的在后
                    return 1;
                } else { // 相同更新时间按名称拼音顺序
                    Comparator<Object> comparator = Collator.getInstance(Locale.CHINESE);
                    return comparator.compare(o1.getName(), o2.getName());
                }
            }
            return -1;
        });
    }

    /**
     * 更新便签
     *
     * @param updateFlag 更新项
     * @param note       便签
     */
    public void updateNote(long updateFlag, Note note) {
        if (note == null) {
            return;
        }
        noteRepository.combineUpdateNote(updateFlag, note).compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 删除便签
     *
     * @param noteList 便签列表
     */
    public void deleteNote(List<Note> noteList) {
        if (noteList == null) {
            return;
        }
        noteRepository.combineDeleteNote(noteList).compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96460", "删除成功"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 新建分组
     *
     * @param note       修改所有者的便签
     * @param groupName  新分组名称
     * @param groupColor 新分组颜色
     */
    public void createNoteGroup(Note note, String groupName, int groupColor) {
        // TextUtils.isEmpty rejects both a null and an empty name. No group is made without a note
        // to place in it.
        if (note == null || TextUtils.isEmpty(groupName)) {
            return;
        }

        NoteGroup noteGroup = new NoteGroup();
        // The id is generated locally before the group is saved, so the note can point at the
        // group right away.
        noteGroup.setId(LongIdGenerator.getInstance().generate());
        noteGroup.setName(groupName);
        noteGroup.setColor(groupColor);
        // The note's group is changed in memory before the group is saved. It stays changed even
        // if the save fails and the update below never runs.
        note.setGroup(noteGroup);

        noteRepository.combineCreateNoteGroup(noteGroup).compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // The note update runs only after the group exists, with flag 256L. The
                        // keyboard is then hidden on whatever activity is current.
                        updateNote(256L, note);
                        KeyboardUtils.hideSoftInput(AppActivityManager.getInstance().getCurrentActivity());
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("COOP_SDK", e);
                    }
                });
    }

    /**
     * 获取ViewModel中的便签列表
     *
     * @return 便签列表
     */
    public List<Note> getNoteList() {
        if (noteList != null && noteList.getValue() != null) {
            // Returns the LiveData's current list itself, not a copy.
            return noteList.getValue();
        }
        return new ArrayList<>();
    }

    /**
     * 获取便签分组列表
     *
     * @return 便签分组列表
     */
    public List<NoteGroup> getNoteGroupList() {
        if (noteGroupList != null && noteGroupList.getValue() != null) {
            return noteGroupList.getValue();
        }
        return new ArrayList<>();
    }

    /**
     * 获取ViewModel中的便签分组类型
     *
     * @return 便签分组类型
     */
    public String getGroupType() {
        if (groupTypeLiveData != null && groupTypeLiveData.getValue() != null) {
            return groupTypeLiveData.getValue();
        }
        return GROUP_TYPE_ALL;
    }

    /**
     * 通知分组类型改变
     */
    public void notifyGroupType() {
        // Setting the same value again makes observers fire without a change of group.
        // LiveData.setValue must be called on the main thread.
        groupTypeLiveData.setValue(groupTypeLiveData.getValue());
    }

}
