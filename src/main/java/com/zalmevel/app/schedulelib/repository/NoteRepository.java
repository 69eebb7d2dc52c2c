/*
 * Keeps notes, note groups and their attachments in the local schedule database in step with the
 * remote WeaverCooperateClient. Most combine methods build an RxJava chain that writes the change
 * locally with an operation value, maps the domain object to NoteData or NoteGroupData, calls the
 * client, and on success writes the row again with operation 0 or swaps it for one under the
 * server-assigned id. The public insert, update and delete helpers do the synchronous DAO work
 * those chains call, and the note helpers merge each note's stored operation with the one passed
 * in. Chains do nothing until subscribed, and only the add-attachments chain sets its own
 * scheduler.
 */
package com.zalmevel.app.schedulelib.repository;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.INoteDao;
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.manager.CooperateUploadManager;
import com.zalmevel.app.schedulelib.mapper.DomainDataMapper;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.file.AppFileUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Desription: 日程数据仓库
 */
public class NoteRepository {

    /**
     * Volatile so the unlocked check in getInstance never sees a partly built repository.
     */
    private static volatile NoteRepository INSTANCE;

    private final ScheduleDatabase database;

    private final INoteDao noteDao;

    private final IAttachmentDao attachmentDao;

    /**
     * Application context kept for the upload manager in combineUpdateNoteByAddAttachments.
     */
    private Context applicationContext;

    /**
     * Same double-checked creation as the attachment repository. Only the first caller's
     * application context is kept.
     */
    public static NoteRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (NoteRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NoteRepository(context);
                }
            }
        }

        return INSTANCE;
    }

    private NoteRepository(Context context) {
        this.applicationContext = context.getApplicationContext();
        database = ScheduleDatabase.getInstance(context);
        noteDao = database.noteDao();
        attachmentDao = database.attachmentDao();
    }

    /**
     * 组合新建日程
     *
     * @param note
     * @return
     */
    public Completable combineCreateNote(final long op, Note note) {
        if (note == null) {
            return Completable.error(new Exception("Note is null"));
        }

        // Holds the id the note has before the server call, because note.setId below replaces it
        // with the server's nid while the local placeholder row must still be deleted by the old
        // id. Example: a note stored as 17 that the server returns as 9001 is inserted as 17, row
        // 17 is deleted, then the note is inserted again as 9001.
        AtomicLong uidTmp = new AtomicLong();
        uidTmp.set(note.getId());

        return Completable.create(emitter -> {
            // The local row is written first so the note exists even if the network call fails; an
            // error from createNote ends the chain before the delete, leaving this row in place.
            insertNote(op, Collections.singletonList(note));

            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteData>) emitter -> {
            emitter.onSuccess(DomainDataMapper.getInstance()
                    .transformNote(note));
        })).flatMap(data -> WeaverCooperateClient.getInstance()
                .createNote(data)).flatMapCompletable(result -> {
                    note.setId(result.nid);

                    return Completable.create(emitter -> {
                        // Removes the row still stored under the pre-server id.
                        noteDao.deleteNote(uidTmp.get());

                        emitter.onComplete();
                    });
                }).andThen(Completable.create(emitter -> {
                    // Operation 0 is merged with the operation that the first insertNote wrote
                    // back onto this same note object.
                    insertNote(0L, Collections.singletonList(note));

                    emitter.onComplete();
                }));
    }

    /**
     * 组合拉取全部日程
     *
     * @return
     */
    public Single<SyncAllNotesResult> combineSyncAllNotes(long nid, long clientUpdateTime) {
        // The maps below narrow the stream to the data list, so the whole server result is kept
        // here and returned once the local insert completes.
        AtomicReference<SyncAllNotesResult> cache = new AtomicReference<>();
        return WeaverCooperateClient.getInstance()
                .syncAllNotes(nid, clientUpdateTime).map(result -> {
                    cache.set(result);

                    return result.datas;
                }).map(noteData -> {
                    // Entries whose status is 1 are dropped before storing. Because this list is
                    // result.datas itself, the result returned at the end lacks them too.
                    noteData.removeIf(data -> data.status == 1);

                    return noteData;
                }).map(noteData -> DomainDataMapper.getInstance()
                        .transformNoteData(noteData))
                .flatMapCompletable(noteList -> Completable.create(emitter -> {
                    // Server notes are stored with operation 0 merged into whatever each mapped
                    // note carries.
                    insertNote(0L, noteList);

                    emitter.onComplete();
                })).andThen(Single.create(emitter -> {
                    emitter.onSuccess(cache.get());
                }));
    }

    /**
     * 同步账号下的所有分组
     *
     * @return
     */
    public Completable combineSyncAllNoteGroups() {
        // flatMapCompletable drops the mapped list, so it is kept here for the insert after the
        // table is emptied.
        AtomicReference<List<NoteGroup>> cache = new AtomicReference<>();
        return WeaverCooperateClient.getInstance()
                .syncAllNoteGroups(null).map(result -> result.datas)
                .map(noteGroupData -> DomainDataMapper.getInstance()
                        .transformNoteGroupData(noteGroupData))
                .flatMapCompletable(noteGroupList -> {
                    cache.set(noteGroupList);

                    return Completable.create(emitter -> {
                        // The whole group table is cleared first, so groups the server no longer
                        // returns disappear locally; if the mapped list is null,
                        // insertNoteGroupList returns without inserting and the table stays empty.
                        noteDao.truncateNoteGroup();

                        emitter.onComplete();
                    });
                }).andThen(Completable.create(emitter -> {
                    insertNoteGroupList(0L, cache.get());

                    emitter.onComplete();
                }));
    }

    /**
     * 组合更新日程
     *
     * @param operation
     * @param note
     * @return
     */
    public Completable combineUpdateNote(long operation, Note note) {
        if (note == null) {
            return Completable.error(new Exception("Note is null"));
        }

        // Stamped before either write, so the local row and the server copy carry the same update
        // time.
        note.setUpdateTime(System.currentTimeMillis());
        // Bit 0x20 is ORed into the caller's operation, e.g. 0x80 becomes 0xA0; the same total
        // goes through getUpdateValue for the local row and unchanged to the server.
        final long totalOperation = 0x20L | operation;

        return Completable.create(emitter -> {
            updateNote(OperationRecord.getUpdateValue(totalOperation), Collections.singletonList(note));

            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteData>) emitter -> {
            emitter.onSuccess(DomainDataMapper.getInstance()
                    .transformNote(note));
        })).flatMap(data -> WeaverCooperateClient.getInstance()
                .updateNote(data, totalOperation)).flatMapCompletable(result -> Completable.create(emitter -> {
                    // Runs only after the server accepts the update; operation 0 is merged with
                    // the value the first updateNote stored on the note.
                    updateNote(0L, Collections.singletonList(note));

                    emitter.onComplete();
                }));
    }

    /**
     * 组合更新分组
     *
     * @param noteGroup
     * @return
     */
    public Completable combineUpdateNoteGroup(NoteGroup noteGroup) {
        if (noteGroup == null) {
            return Completable.error(new Exception("NoteGroup is null"));
        }

        return Completable.create(emitter -> {
            // Unlike notes, the group's operation is set directly to 7 rather than merged.
            updateNoteGroup(7L, noteGroup);

            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteGroupData>) emitter -> {
            emitter.onSuccess(DomainDataMapper.getInstance()
                    .transformNoteGroup(noteGroup));
        })).flatMap(data -> WeaverCooperateClient.getInstance()
                .updateNoteGroup(data)).flatMapCompletable(result -> Completable.create(emitter -> {
                    // After the server accepts the change the group is written again with
                    // operation 0.
                    updateNoteGroup(0L, noteGroup);

                    emitter.onComplete();
                }));
    }

    /**
     * 组合删除分组
     *
     * @return
     */
    public Completable combineDeleteNoteGroup(long gid, int type) {
        return Completable.create(emitter -> {
            // The value from getNoteGroupDeleteValue decides in deleteNoteGroup whether the group
            // rows are removed (0) or marked with operation 5; the notes in the group are handled
            // by type either way.
            deleteNoteGroup(OperationRecord.getNoteGroupDeleteValue(type), type, gid);

            emitter.onComplete();
        }).andThen(WeaverCooperateClient.getInstance()
                .deleteNoteGroup(gid, type)).flatMapCompletable(result -> Completable.create(emitter -> {
                    // Operation 0 removes the group rows; the notes step for this gid runs a
                    // second time.
                    deleteNoteGroup(0L, type, gid);

                    emitter.onComplete();
                }));
    }

    /**
     * 组合删除日程附件
     *
     * @param operation
     * @param note
     * @param attachmentList
     * @return
     */
    public Completable combineDeleteAttachment(long operation, Note note, List<Long> attachmentList) {
        // An empty id list is reported as an error, not treated as a no-op.
        if (note == null || attachmentList == null || attachmentList.isEmpty()) {
            return Completable.error(new Exception("Parameter error"));
        }

        note.setUpdateTime(System.currentTimeMillis());
        final long totalOperation = 0x20L | operation;

        // No local write happens before the server call here; the attachment rows are removed only
        // after updateNote succeeds.
        return Single.create((SingleOnSubscribe<NoteData>) emitter -> {
            emitter.onSuccess(DomainDataMapper.getInstance()
                    .transformNote(note));
        }).flatMap(data -> WeaverCooperateClient.getInstance()
                .updateNote(data, totalOperation)).flatMapCompletable(result -> Completable.create(emitter -> {
                    // Deletes the listed attachment ids under reference type 2, the same type the
                    // other attachment writes in this class use.
                    attachmentDao.deleteAttachment(2, attachmentList);

                    emitter.onComplete();
                }));
    }

    /**
     * 组合新增日程文件
     *
     * @param operation
     * @param note
     * @param fileList
     * @return
     */
    public Completable combineUpdateNoteByAddAttachments(long operation, Note note, List<File> fileList) {
        // Only operation 128 is accepted; any other value, like a null note or file list, ends at
        // once with the "Data is null" error.
        if (operation != 128L || note == null || fileList == null) {
            return Completable.error(new Exception("Data is null"));
        }

        // Keeps the prepared attachments across the insert, which emits no value.
        AtomicReference<List<Attachment>> cache = new AtomicReference<>();
        // Keeps the last uploaded list so the note update after the io section can append it.
        AtomicReference<List<Attachment>> uploadResultCache = new AtomicReference<>();
        // Wraps each file as an Attachment tied to the note's id.
        return Single.create((SingleOnSubscribe<List<Attachment>>) emitter ->
                        emitter.onSuccess(CooperateLibUtil.wrapAttachmentList(note.getId(), fileList)))
                .map(attachments -> {
                    for (Attachment a : attachments) {
                        if (a != null) {
                            // Each source file is copied into attachment storage and renamed to
                            // the attachment id plus the original suffix; if getSuffix gives "jpg"
                            // for photo.jpg, attachment 42 becomes 42.jpg, and its local path then
                            // points at CooperateLibUtil's file for that id.
                            File oriFile = new File(a.getLocalPath());

                            // copy file to dest
                            File destFile = CooperateLibUtil.getAttachmentDestFileWithCopy(oriFile);
                            FileUtils.copy(oriFile, destFile);

                            // rename
                            String suffix = "." + AppFileUtils.getSuffix(oriFile);
                            FileUtils.rename(destFile, a.getId() + suffix);
                            a.setLocalPath(CooperateLibUtil.getAttachmentFileById(a.getId()).getPath());
                        }
                    }

                    cache.set(attachments);

                    return attachments;
                }).flatMapCompletable(attachmentList -> Completable.create(emitter -> {
                    // Attachment rows are stored with their pre-upload ids before any upload
                    // starts.
                    attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance()
                            .transformAttachment(attachmentList, 2));

                    emitter.onComplete();
                })).andThen(Single.create((SingleOnSubscribe<List<Attachment>>) emitter ->
                        emitter.onSuccess(cache.get())))
                .flatMapObservable(attachmentList ->
                        CooperateUploadManager.getInstance().uploadFileList(applicationContext,
                                attachmentList, 2))
                .flatMapCompletable(attachmentList -> Completable.create(emitter -> {
                    // If the upload stream emits more than once, each emission replaces rows and
                    // only the last list stays in this cache.
                    uploadResultCache.set(attachmentList);

                    List<Long> oldIdList = new ArrayList<>();

                    for (Attachment a : attachmentList) {
                        if (a != null) {
                            oldIdList.add(a.getOldId());
                        }
                    }

                    // Rows stored under each attachment's old id are removed and the uploaded
                    // attachments inserted in their place.
                    attachmentDao.deleteAttachment(2, oldIdList);

                    attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance()
                            .transformAttachment(attachmentList, 2));

                    emitter.onComplete();
                })).subscribeOn(Schedulers.io())
                .andThen(Single.create((SingleOnSubscribe<NoteData>) emitter -> {
                    // Uploaded attachments are appended to the note's list, created if absent, so
                    // the server update carries them.
                    if (note.getAttachmentList() == null) {
                        note.setAttachmentList(new ArrayList<>());
                    }

                    note.getAttachmentList().addAll(uploadResultCache.get());

                    emitter.onSuccess(DomainDataMapper.getInstance()
                            .transformNote(note));
                })).flatMap(data -> WeaverCooperateClient.getInstance()
                        .updateNote(data, operation)).flatMapCompletable(isUploadSuccess ->
                        Completable.create(emitter -> {
                            // The server result is a boolean; false turns into an "Upload failed"
                            // error.
                            if (isUploadSuccess) {
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Exception("Upload failed"));
                            }
                        }));
    }

    /**
     * 组合删除日程
     *
     * @param noteList
     * @return
     */
    public Completable combineDeleteNote(List<Note> noteList) {
        if (noteList == null) {
            return Completable.error(new Exception("Notes is null"));
        }

        return Completable.create(emitter -> {
            // Rows are first marked through deleteNote(false) and removed only after the server
            // confirms.
            deleteNote(false, noteList);

            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<List<Long>>) emitter -> {
            // Null notes are skipped, so the server may receive fewer ids than noteList holds.
            List<Long> uidList = new ArrayList<>();

            for (Note n : noteList) {
                if (n != null) {
                    uidList.add(n.getId());
                }
            }

            emitter.onSuccess(uidList);
        })).flatMap(uidList -> WeaverCooperateClient.getInstance()
                .deleteNote(uidList)).flatMapCompletable(deleteResult ->
                Completable.create(emitter -> {
                    // After the server confirms, the rows are removed from the local database.
                    deleteNote(true, noteList);
                    emitter.onComplete();
                }));
    }

    /**
     * 组合新建分组
     *
     * @param noteGroup
     * @return
     */
    public Completable combineCreateNoteGroup(NoteGroup noteGroup) {
        if (noteGroup == null) {
            return Completable.error(new Exception("NoteGroup is null"));
        }

        // Holds the local group id, which setId below replaces with the server's gid, so the
        // placeholder row can still be deleted.
        AtomicLong gidTmp = new AtomicLong();
        gidTmp.set(noteGroup.getId());

        return Completable.create(emitter -> {
            // The group is stored locally first with operation 3.
            insertNoteGroupList(3L, Collections.singletonList(noteGroup));

            emitter.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<NoteGroupData>) emitter -> {
            emitter.onSuccess(DomainDataMapper.getInstance()
                    .transformNoteGroup(noteGroup));
        })).flatMap(data -> WeaverCooperateClient.getInstance()
                .createNoteGroup(data)).flatMapCompletable(result -> {
                    noteGroup.setId(result.gid);

                    return Completable.create(emitter -> {
                        // Removes the group row stored under the pre-server id before the group is
                        // inserted under the new one.
                        noteDao.deleteNoteGroup(gidTmp.get());

                        emitter.onComplete();
                    });
                }).andThen(Completable.create(emitter -> {
                    insertNoteGroupList(0L, Collections.singletonList(noteGroup));

                    emitter.onComplete();
                }));
    }

    /**
     * 新增日程数据到数据库
     */
    public void insertNote(long operation, List<Note> eventDataList) {
        // A null list is a no-op; null elements are skipped, leaving their slot in the entity
        // array null.
        if (eventDataList == null)
            return;

        long[] eventIds = new long[eventDataList.size()];

        // 日程分组集合
        List<Long> noteGroupIdList = new ArrayList<>();
        List<NoteGroupEntity> noteGroupEntityList = new ArrayList<>();

        NoteEntity[] noteEntityArr = new NoteEntity[eventDataList.size()];

        List<Attachment> attachmentList = new ArrayList<>();

        // 转实体类
        for (int i = 0; i < eventDataList.size(); i++) {
            Note data = eventDataList.get(i);
            if (data != null) {
                eventIds[i] = data.getId();

                NoteGroup noteGroup = data.getGroup();

                // Attachments from every note in the batch are gathered for a single insert at the
                // end.
                if (data.getAttachmentList() != null) {
                    attachmentList.addAll(data.getAttachmentList());
                }

                NoteWithAllData n = EntityDomainMapper.getInstance().transformNoteDomain(data);
                if (n != null) {
                    noteEntityArr[i] = n.noteEntity;
                }

                // merge operation
                long totalOperation = OperationRecord.mergeOperation(data.getOperation(), operation);
                noteEntityArr[i].operation = totalOperation;
                data.setOperation(totalOperation);

                // A group is saved only if it has a non-empty name and its id is new in this
                // batch; three notes in group 4 add one group entity.
                if (noteGroup != null && !TextUtils.isEmpty(noteGroup.getName())) {
                    if (!noteGroupIdList.contains(noteGroup.getId())) {
                        noteGroupIdList.add(noteGroup.getId());

                        noteGroupEntityList.add(
                                EntityDomainMapper.getInstance().transformNoteGroupDomain(noteGroup));
                    }
                }
            }
        }

        // Notes and groups are written in separate DAO calls; attachments follow with type 2 only
        // when some note carried any.
        noteDao.insertNote(noteEntityArr);
        noteDao.insertNoteGroup(noteGroupEntityList);

        if (attachmentList.size() > 0) {
            attachmentDao.insertAttachmentList(
                    EntityDomainMapper.getInstance().transformAttachment(attachmentList, 2));
        }
    }

    /**
     * 更新日程到数据库
     */
    public void updateNote(long operation, List<Note> eventDataList) {
        // Same conversion and merge as insertNote, but attachments are left untouched.
        if (eventDataList == null)
            return;

        // 日程分组集合
        List<Long> noteGroupIdList = new ArrayList<>();
        List<NoteGroupEntity> noteGroupEntityList = new ArrayList<>();

        NoteEntity[] noteEntityArr = new NoteEntity[eventDataList.size()];

        // 转实体类
        for (int i = 0; i < eventDataList.size(); i++) {
            Note data = eventDataList.get(i);

            if (data != null) {
                NoteGroup noteGroup = data.getGroup();

                NoteWithAllData n = EntityDomainMapper.getInstance().transformNoteDomain(data);
                noteEntityArr[i] = n.noteEntity;

                // merge operation
                long totalOperation = OperationRecord.mergeOperation(data.getOperation(), operation);
                noteEntityArr[i].operation = totalOperation;
                data.setOperation(totalOperation);

                if (noteGroup != null && !TextUtils.isEmpty(noteGroup.getName())) {
                    if (!noteGroupIdList.contains(noteGroup.getId())) {
                        noteGroupIdList.add(noteGroup.getId());

                        noteGroupEntityList.add(
                                EntityDomainMapper.getInstance().transformNoteGroupDomain(noteGroup));
                    }
                }
            }
        }

        // Notes and their named groups are updated in separate DAO calls.
        noteDao.updateNote(noteEntityArr);
        noteDao.updateNoteGroup(noteGroupEntityList);
    }

    /**
     * 更新分组到数据库
     *
     * @param group
     */
    public void updateNoteGroup(long operation, NoteGroup group) {
        if (group == null)
            return;

        NoteGroupEntity noteGroupEntity = EntityDomainMapper.getInstance()
                .transformNoteGroupDomain(group);
        // The operation is set outright, replacing whatever the mapper produced.
        noteGroupEntity.operation = operation;

        noteDao.updateNoteGroup(Collections.singletonList(noteGroupEntity));
    }

    /**
     * 删除日程
     *
     * @param isBothSide 是否删除本地和同步端数据，否：在本地库做逻辑删除，不作为查询信息返回
     * @param noteList
     */
    public void deleteNote(boolean isBothSide, List<Note> noteList) {
        if (noteList == null) {
            return;
        }

        // Ids of null notes stay 0 in this array.
        long[] uidArr = new long[noteList.size()];

        for (int i = 0; i < noteList.size(); i++) {
            Note n = noteList.get(i);

            if (n != null) {
                uidArr[i] = n.getId();
            }
        }

        // true removes rows; false updates fresh entities that carry only the id and operation 5.
        if (isBothSide) {
            noteDao.deleteNote(uidArr);
        } else {
            NoteEntity[] noteEntity = new NoteEntity[uidArr.length];

            for (int i = 0; i < uidArr.length; i++) {
                noteEntity[i] = new NoteEntity();
                noteEntity[i].id = uidArr[i];

                long totalOperation = 5L;
                noteEntity[i].operation = totalOperation;
            }

            // 做逻辑删除
            noteDao.updateNote(noteEntity);
        }
    }

    /**
     * 新增分组列表到数据库
     */
    public void insertNoteGroupList(long operation, List<NoteGroup> noteGroupList) {
        if (noteGroupList == null) {
            return;
        }

        List<NoteGroupEntity> list = EntityDomainMapper.getInstance()
                .transformNoteGroupDomain(noteGroupList);
        if (list != null) {
            // Every group in the batch gets the same operation, replacing the mapped value.
            for (NoteGroupEntity gl : list) {
                if (gl != null) {
                    gl.operation = operation;
                }
            }

            noteDao.insertNoteGroup(list);
        }
    }

    /**
     * 删除分组
     *
     * @param operation
     * @param type      删除类型，0：只删除分组，1：分组及附属日程
     * @param gid       分组id
     */
    public void deleteNoteGroup(long operation, int type, long... gid) {
        // Per group id, type 0 moves its notes to group 0 and type 1 deletes them; any other type
        // leaves the notes as they are.
        for (long g : gid) {
            // 1、处理改分组下的所有日程数据
            if (type == 0) {
                // 修改日程分组id为0
                updateGroupId(g, 0L);
            } else if (type == 1) {
                // 数据库直接删除
                noteDao.deleteNoteByGroupId(g);
            }
        }

        // 2、处理本分组
        if (operation == 0L) {
            // Operation 0 removes the group rows; any other value updates fresh entities holding
            // only the id and operation 5.
            noteDao.deleteNoteGroup(gid);
        } else {
            NoteGroupEntity[] arr = new NoteGroupEntity[gid.length];

            for (int i = 0; i < gid.length; i++) {
                arr[i] = new NoteGroupEntity();
                arr[i].id = gid[i];

                long totalOperation = 5L;
                arr[i].operation = totalOperation;
            }

            // 做逻辑删除
            noteDao.updateNoteGroup(arr);
        }
    }

    /**
     * Moves all notes of the old group id to the new one in a single DAO call.
     */
    public void updateGroupId(long oldGroupId, long newGroupId) {
        noteDao.updateGroupId(oldGroupId, newGroupId);
    }

    /**
     * Exposes the DAO for queries this repository does not wrap.
     */
    public INoteDao getNoteDao() {
        return noteDao;
    }
}
