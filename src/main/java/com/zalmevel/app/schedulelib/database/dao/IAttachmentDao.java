/*
 * Room data access for attachments that belong to a parent record of some ref type, with local
 * changes tracked in C_LOCAL_OPERATION using the codes from OperationRecord. Rows with a nonzero
 * code are pending; deletes done through this DAO either mark rows with code 5 or remove them
 * outright.
 */
package com.zalmevel.app.schedulelib.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

@Dao
public interface IAttachmentDao {

    /**
     * LiveData re-runs the query and emits again whenever the table changes.
     */
    @Query("SELECT * FROM t_attachment_local WHERE C_REF_ID=:refId AND C_REF_TYPE=:refType ORDER BY C_ID ASC")
    LiveData<List<AttachmentEntity>> loadAttachmentByRefId(long refId, int refType);

    @Query("SELECT * FROM t_attachment_local WHERE C_LOCAL_OPERATION != 0")
    Observable<List<AttachmentEntity>> loadUnsyncedAttachmentEntites();

    /**
     * Leaves out rows marked 5 (DELETE) so deleted attachments are not counted.
     */
    @Query("SELECT C_ID FROM t_attachment_local WHERE C_REF_TYPE=:refType AND C_REF_ID in (:refIds) AND C_LOCAL_OPERATION != 5")
    List<Long> loadAttachmentIdsByRefIds(int refType, long... refIds);

    @Query("DELETE FROM t_attachment_local")
    Completable deleteAllAttachment();

    /**
     * Removes rows outright, unlike deleteAttachment below, which only marks them.
     */
    @Query("DELETE FROM t_attachment_local WHERE C_REF_TYPE=:refType AND C_REF_ID in (:args)")
    Completable deleteAttachmentByRefIds(int refType, long... args);

    /**
     * Ascending order puts CREATE (3) first, then DELETE (5), then updates (7, or 15 and up once a
     * mask is packed in).
     */
    @Query("SELECT * FROM t_attachment_local WHERE C_LOCAL_OPERATION != 0 ORDER BY C_LOCAL_OPERATION ASC")
    Observable<List<AttachmentEntity>> loadAllAttachment();

    @Insert
    void insertAttachment(AttachmentEntity... attachmentEntities);

    @Insert
    void insertAttachmentList(List<AttachmentEntity> attachmentEntities);

    @Update
    void updateAttachment(AttachmentEntity... attachmentEntities);

    /**
     * Marks rows as deleted instead of removing them, so they still show up as pending until they
     * are handled.
     */
    @Query("UPDATE t_attachment_local SET C_LOCAL_OPERATION = 5 WHERE C_REF_TYPE=:refType AND C_ID in (:args)")
    void deleteAttachment(int refType, long... args);

    @Query("UPDATE t_attachment_local SET C_LOCAL_OPERATION = 5 WHERE C_REF_TYPE=:refType AND C_ID in (:attIds)")
    void deleteAttachment(int refType, List<Long> attIds);

}
