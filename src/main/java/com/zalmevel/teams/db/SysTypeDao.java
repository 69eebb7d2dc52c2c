/*
 * Room data access interface for sys_type: read every row, read the one row whose type equals the
 * given id, or store a list, replacing rows with the same key.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface SysTypeDao {

    @Query("select * from sys_type")
    List<SysTypeEntity> loadAllSysTypes();

    @Query("select * from sys_type where type = :id")
    SysTypeEntity loadSysType(long id);

    //OnConflictStrategy.REPLACE    新增的数据对主键已经存在，就替换，保持数据为最新;
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSysTypes(List<SysTypeEntity> list);
}
