/*
 * Declares the storage calls for notes and note groups. Some writes return plain void and some
 * deletes return a Completable. Reads come back either as Observable streams or as LiveData lists,
 * so callers must handle each method in the form its return type gives.
 */
package com.zalmevel.app.schedulelib.database.dao;

import androidx.lifecycle.LiveData;

import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface INoteDao {
    public void insertNote(NoteEntity... entities);

    public void updateNote(NoteEntity... entities);

    public Completable deleteNoteGroups(List<Long> groupIds);

    /**
     * Takes a long array, while deleteNotes takes a List<Long> of note ids.
     */
    public void deleteNote(long... ids);

    public void deleteNotes(List<Long> noteIds);

    public Observable<List<NoteWithAllData>> loadUnsyncedNotes();

    public Completable deleteAllNoteEntity(List<Long> noteIds);

    public void insertNoteGroup(List<NoteGroupEntity> entities);

    public void updateNoteGroup(List<NoteGroupEntity> entities);

    /**
     * The varargs overload of the List form above, for callers that have single group entities.
     */
    public void updateNoteGroup(NoteGroupEntity... entities);

    public void deleteNoteGroup(long... groupIds);

    public void truncateNoteGroup();

    public void deleteNoteByGroupId(long groupId);

    /**
     * Note_group 相关
     */
    public Observable<NoteGroupEntity> loadNoteGroupById(long id);

    public LiveData<List<NoteGroupEntity>> loadNoteGroup();

    public Observable<List<NoteGroupEntity>> loadUnsyncedNoteGroup();

    public LiveData<List<NoteGroupEntity>> loadAllNoteGroup();

    /**
     * Both arguments are group ids: the id to find and the id to put in its place.
     */
    public void updateGroupId(long oldGroupId, long newGroupId);

    /**
     * Note 相关
     */
    public Observable<NoteWithAllData> loadNoteById(long noteId);

    public Observable<List<NoteEntity>> loadAllNoteEntity(List<Long> noteIds);

    public LiveData<List<NoteWithAllData>> loadAllNote();
}
