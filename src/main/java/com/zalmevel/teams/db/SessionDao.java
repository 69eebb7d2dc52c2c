/*
 * Declares Room data access methods for the session table described by SessionEntity; Room
 * generates the implementation from the annotations. Sessions are addressed three ways: by group
 * id, by the pair of cid and uid, or by sys group id. Most updates come in one variant for each of
 * these. The two list queries split sessions into those whose session_type is 7 and all others.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface SessionDao {

    /**
     * With REPLACE, a session whose id already exists is deleted and written again with the new
     * values, instead of the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSessions(List<SessionEntity> sessions);

    /**
     * Rows are matched by the primary key id. Sessions not yet stored are left out, not inserted.
     */
    @Update
    void updateSession(List<SessionEntity> session);

    /**
     * Setting the count also clears REMIND_TYPE to 0, here and in the cid/uid variant. The sys
     * group variant below leaves REMIND_TYPE unchanged.
     */
    @Query("UPDATE SESSION SET UNREAD_COUNT = :count, REMIND_TYPE = 0 WHERE group_id = :groupId ")
    void updateUnreadCountByGroupId(int count, String groupId);

    @Query("UPDATE SESSION SET UNREAD_COUNT = :count, REMIND_TYPE = 0 WHERE cid = :cid and uid = :uid ")
    void updateUnreadCountByCidUid(int count, String cid, String uid);

    @Query("UPDATE SESSION SET UNREAD_COUNT = :count WHERE sys_group_id = :sysGroupId")
    void updateUnreadCountBySysGroupId(int count, long sysGroupId);

    @Query("UPDATE SESSION SET DISTURB = :disturb WHERE group_id = :groupId ")
    void updateDisturbInfoByGroupId(boolean disturb, String groupId);

    @Query("UPDATE SESSION SET DISTURB = :disturb WHERE cid = :cid and uid = :uid ")
    void updateDisturbInfoByCidUid(boolean disturb, String cid, String uid);

    @Query("UPDATE SESSION SET DISTURB = :disturb WHERE sys_group_id = :sysGroupId")
    void updateDisturbInfoBySysGroupId(boolean disturb, long sysGroupId);

    /**
     * Saving a draft also stamps update_time with the given value.
     */
    @Query("UPDATE SESSION SET draft = :draft, draft_reply_target = :draftReplyTarget,  update_time = :updateTime,  draft_reply_type = :replyType WHERE group_id = :groupId ")
    void updateDraftByGroupId(String draft, String draftReplyTarget, int replyType, long updateTime, String groupId);

    @Query("UPDATE SESSION SET draft = :draft, draft_reply_target = :draftReplyTarget,  update_time = :updateTime,  draft_reply_type = :replyType WHERE cid = :cid and uid = :uid ")
    void updateDraftByCidUid(String draft, String draftReplyTarget, int replyType, long updateTime, String cid, String uid);

    /**
     * Sets the unread count to zero for every listed id and leaves REMIND_TYPE as it is.
     */
    @Query("UPDATE SESSION SET UNREAD_COUNT = 0 WHERE ID IN (:sids)")
    void markSessionsRead(List<String> sids);

    @Query("DELETE FROM SESSION WHERE ID IN (:ids)")
    void deleteSessionByIds(List<String> ids);

    @Query("DELETE FROM SESSION WHERE ID == :id")
    void deleteSessionById(String id);

    /**
     * Room returns null when no row matches and the first row when several match.
     */
    @Query("SELECT * FROM SESSION WHERE group_id = :groupId ")
    SessionEntity loadSessionByGroupId(String groupId);

    @Query("SELECT * FROM SESSION WHERE cid = :cid and uid = :uid ")
    SessionEntity loadSessionByCidUid(String cid, String uid);

    @Query("SELECT * FROM SESSION WHERE sys_group_id = :sysGroupId")
    SessionEntity loadSessionBySysGroupId(long sysGroupId);

    /**
     * session_type is a non-null int column, so this query and the next one together cover every
     * session exactly once.
     */
    @Query("select * from session where session_type <> 7")
    List<SessionEntity> loadTopSessions();

    @Query("select * from session where session_type == 7")
    List<SessionEntity> loadSubSessions();
}
