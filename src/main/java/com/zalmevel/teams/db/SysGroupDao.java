/*
 * A Room DAO that stores system groups and loads them joined with i18n_template on i18nName = key,
 * adding the zhCn, zhTw and enUs names.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import java.util.List;

@Dao
public interface SysGroupDao {

    /**
     * REPLACE overwrites any conflicting existing row with the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSysGroups(List<SysGroupEntity> list);

    @Transaction
    @Query("select g.*, i.ZH_CN as zhCn, i.ZH_TW as zhTw, i.EN_US as enUs from sys_group g, i18n_template i where g.i18nName = i.`key`")
    List<SysGroupEntityWithI18N> loadAllSysGroup();

    @Transaction
    @Query("select g.*, i.ZH_CN as zhCn, i.ZH_TW as zhTw, i.EN_US as enUs from sys_group g, i18n_template i where g.id = :id and g.i18nName = i.`key`")
    SysGroupEntityWithI18N loadSysGroupById(long id);


}
