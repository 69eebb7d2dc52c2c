/*
 * Room data access interface for MsgTemplateEntity rows in the i18n_template table: bulk insert
 * that replaces on conflict, full read, full clear and lookup by key.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MsgTemplateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertTemplates(List<MsgTemplateEntity> templates);

    @Query("select * from i18n_template")
    public List<MsgTemplateEntity> getAllTemplates();

    @Query("delete from i18n_template")
    public void truncateTable();

    /**
     * Backticks quote the key column name, and Room returns null when no row matches.
     */
    @Query("select * from i18n_template where `key` = :key")
    public MsgTemplateEntity loadTemplateByKey(String key);
}
