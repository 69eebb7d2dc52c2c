/*
 * Declares remind-history storage in which every write returns a Completable and the whole history
 * is read as an Observable list.
 */
package com.zalmevel.app.schedulelib.database.dao;

import com.zalmevel.app.schedulelib.database.entity.RemindHistoryEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface IRemindHistoryDao {
    public Completable insertRemindHistory(RemindHistoryEntity entity);

    public Completable updateRemindHistoryList(RemindHistoryEntity... entities);

    public Completable updateRemindHistory(RemindHistoryEntity entity);

    public Observable<List<RemindHistoryEntity>> loadAllRemindHistory();
}
