/*
 * Declares the Room operations on revoke_message: insert one entry, load entries newer than a time
 * by cid and uid or by group, load all, and delete entries by age or by message ID.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface RevokedMsgDao {

    @Insert
    void insertRevokedMsg(RevokedMessageEntity entity);

    /**
     * The comparisons are strict. A row whose time equals the cutoff survives this delete and is
     * also left out by the time > loads below.
     */
    @Query("DELETE FROM revoke_message WHERE time < :time")
    void deleteOutdatedRevokedMsgs(long time);

    @Query("SELECT * FROM revoke_message WHERE cid = :cid and uid = :uid AND time > :time")
    List<RevokedMessageEntity> loadRevokedMsgByCidUid(String cid, String uid, long time);

    @Query("SELECT * FROM revoke_message WHERE group_id = :groupId AND time > :time")
    List<RevokedMessageEntity> loadRevokedMsgByGroupId(String groupId, long time);

    @Query("select * from revoke_message")
    List<RevokedMessageEntity> loadAllRevokedMsg();

    @Query("DELETE FROM revoke_message WHERE message_id in (:ids)")
    void deleteRevokedMsgByMsgIds(List<String> ids);
}
