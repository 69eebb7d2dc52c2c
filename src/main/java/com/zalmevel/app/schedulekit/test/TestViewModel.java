/*
 * Turns the locally stored schedules, notes and note groups into observable lists of their ids.
 * Each load method maps a LiveData of entities through EntityDomainMapper into domain objects and
 * collects their ids. It drops null items and yields an empty list when the source or the mapped
 * list is null. The matching field stays null until its load method runs, and each call replaces
 * it with a new LiveData, so observers must subscribe after the call and again after any repeat
 * call.
 */
package com.zalmevel.app.schedulekit.test;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TestViewModel
 */
public class TestViewModel extends BaseMVVMViewModel {

    public LiveData<List<Long>> noteGroupIdList;
    public LiveData<List<Long>> noteIdList;
    public LiveData<List<Long>> scheduleIdList;

    public TestViewModel(Application application) {
        super(application);
    }

    /**
     * Transformations.map runs the lambda on the main thread each time the source emits, while the
     * result has an active observer. For example, mapped schedules with ids 5 and 9 and a null
     * entry between them give [5, 9].
     */
    public void loadAllScheduleIdList(){
        scheduleIdList = Transformations.map(
                scheduleRepository.loadAllScheduleList(),
                input -> {
                    List<Long> list = new ArrayList<>();
                    if(input == null){
                        return list;
                    }
                    List<Schedule> schedules = EntityDomainMapper.getInstance()
                            .transformScheduleEntities(input);
                    if(schedules == null){
                        return list;
                    }
                    for(Schedule s : schedules){
                        if(s == null){
                            continue;
                        }
                        list.add(s.getId());
                    }
                    return list;
                }
        );
    }

    /**
     * Same mapping as for schedules, but the source is the note DAO's loadAllNote query and the
     * mapper's transformNoteWithAllData.
     */
    public void loadAllNoteIdList(){
        noteIdList = Transformations.map(
                noteRepository.getNoteDao().loadAllNote(),
                input -> {
                    List<Long> list = new ArrayList<>();
                    if(input == null){
                        return list;
                    }
                    List<Note> notes = EntityDomainMapper.getInstance()
                            .transformNoteWithAllData(input);
                    if(notes == null){
                        return list;
                    }
                    for(Note n : notes){
                        if(n == null){
                            continue;
                        }
                        list.add(n.getId());
                    }
                    return list;
                }
        );
    }

    /**
     * Every branch of the lambda returns a list, so observers of the mapped LiveData never receive
     * null, only an empty list at worst.
     */
    public void loadAllNoteGroupIdList(){
        noteGroupIdList = Transformations.map(
                noteRepository.getNoteDao().loadAllNoteGroup(),
                input -> {
                    List<Long> list = new ArrayList<>();
                    if(input == null){
                        return list;
                    }
                    List<NoteGroup> noteGroups = EntityDomainMapper.getInstance()
                            .transformNoteGroupEntity(input);
                    if(noteGroups == null){
                        return list;
                    }
                    for(NoteGroup g :noteGroups){
                        if(g == null){
                            continue;
                        }
                        list.add(g.getId());
                    }
                    return list;
                }
        );
    }

}
