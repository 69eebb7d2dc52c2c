/*
 * Declares Room queries over the schedule, reminder and repeat-exclusion tables. Reads return
 * LiveData or Observable, which re-emit when the queried tables change, most writes return
 * Completable, and the void writes run synchronously on the calling thread.
 */
package com.zalmevel.app.schedulelib.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.zalmevel.app.schedulelib.database.entity.RemindEntity;
import com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

@Dao
public interface IScheduleDao {

    @Transaction
    @Query(" select * from schedule_record order by start_time DESC ")
    LiveData<List<ScheduleWithAllData>> loadAllScheduleList();

    /**
     * Picks schedules overlapping the window: for window 100 to 200 a schedule 150 to 250 matches,
     * and one from 50 ending exactly at 100 matches only if its is_all_day equals isAllDay.
     */
    @Transaction
    @Query("select * from schedule_record " +
            "where start_time < :endTime and (end_time > :startTime or (is_all_day = :isAllDay and end_time = :startTime))" +
            "order by start_time DESC")
    Observable<List<ScheduleWithAllData>> findSchedules(long startTime, long endTime, boolean isAllDay);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSchedules(ScheduleEntity... scheduleEntities);

    /**
     * Rows are matched by id, so an entity with no existing row is not inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateSchedule(ScheduleEntity... scheduleEntities);

    @Transaction
    @Query("select * from schedule_record where id IN (:loadIds) order by start_time DESC")
    Observable<List<ScheduleEntity>> loadAllScheduleEntity(List<Long> loadIds);

    @Query("DELETE from schedule_record where id IN (:deleteIds)")
    void deleteSchedules(List<Long> deleteIds);

    @Transaction
    @Query("select * from schedule_record where updateTime > 0")
    Observable<List<ScheduleWithAllData>> loadUnsyncedSchedules();

    /**
     * Varargs form of deleteSchedules; with no ids the IN list is empty and nothing is deleted.
     */
    @Query("delete from schedule_record where id IN (:scheduleId)")
    void deleteSchedule(long... scheduleId);

    @Transaction
    @Query("select * from schedule_record where id = (:scheduleId)")
    Observable<ScheduleWithAllData> loadScheduleById(long scheduleId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertRepeatExclusionEntity(List<RepeatExclusionEntity> repeatExclusionEntityList);

    /**
     * Unlike deleteSchedules, rows with isSystemSchedule set are kept.
     */
    @Query("DELETE from schedule_record where id IN (:deleteIds) and isSystemSchedule = 0")
    Completable deleteAllScheduleEntity(List<Long> deleteIds);

    @Query("delete from schedule_repeat_exclusion")
    Completable deleteAllScheduleRepeatExclusion();

    @Query("select * from schedule_repeat_exclusion")
    Observable<List<RepeatExclusionEntity>> loadAllScheduleRepeatExclusion();

    @Query("delete from schedule_remind")
    Completable deleteAllScheduleRemind();

    /**
     * schedule_id is the primary key, so inserting a reminder for a schedule that already has one
     * replaces it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertScheduleRemind(List<RemindEntity> remindEntityList);

    @Query("delete from schedule_remind where schedule_id IN (:scheduleId)")
    Completable deleteScheduleRemind(long... scheduleId);

    @Query("select * from schedule_remind where schedule_id = (:scheduleId)")
    Observable<RemindEntity> loadScheduleRemindById(long scheduleId);

    @Query("select * from schedule_remind")
    Observable<List<RemindEntity>> loadAllScheduleRemind();
}
