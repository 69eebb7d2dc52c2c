/*
 * Declares storage for share entries in a table whose name and columns are given as constants.
 * Entries are inserted singly or as a list, updated, loaded by id, ids or target id, counted per
 * module, and deleted by entry id, by target id, by owner and module, or by target and share type.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.ShareEntry;

import java.util.ArrayList;

public interface IShareEntryService {
    public static final String TABLE_SHARE_ENTRY = "SHARE_ENTRY";
    public static final String FIELD_ID = "ID";
    public static final String FIELD_MODULE = "MODULE";
    public static final String FIELD_ENTRY_TYPE = "ENTRY_TYPE";
    public static final String FIELD_ENTITY_ID = "ENTITY_ID";
    public static final String FIELD_MASK = "MASK";
    public static final String FIELD_SHARE_TYPE = "SHARE_TYPE";
    public static final String FIELD_TENANT_KEY = "TENANT_KEY";
    public static final String FIELD_GRANTING = "GRANTING";
    public static final String FIELD_SID = "SID";

    /**
     * Two overloads load several entries at once: this one takes a list of ids, the other takes a
     * single string.
     */
    ArrayList<ShareEntry> loadShareEntryByIds(ArrayList<String> ids);

    public int getSharedCountByModule(String module);

    public int deleteShareEntry(String id);

    void insertShareEntry(ArrayList<ShareEntry> mShares);

    public long insertShareEntry(ShareEntry entry);

    ArrayList<ShareEntry> loadAllShareEntry();

    public boolean existShareEntry(String entryId);

    public int updateShareEntry(ShareEntry entry);

    public ArrayList<ShareEntry> loadShareEntriesByTargetId(String targetId);

    ArrayList<ShareEntry> loadShareEntryByIds(String token);

    ShareEntry loadShareEntry(String entryId);

    public int deleteShareEntryByTargetId(String targetId);

    public int getParticipantsCountByModule(String entityId);

    /**
     * Deletion is narrowed here by a model Module value, and in the next method by a
     * ShareEntry.ShareType, rather than by raw strings.
     */
    public int deleteShareEntryByOwnerIdAndType(String entryId, com.zalmevel.teams.model.Module module);

    public int deleteShareEntryByTargetIdAndType(String entityId, ShareEntry.ShareType shareType);
}
