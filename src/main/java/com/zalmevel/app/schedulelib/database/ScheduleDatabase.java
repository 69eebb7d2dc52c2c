/*
 * Builds and hands out a single Room database per process, encrypted through SQLCipher and named
 * after the logged-in user. The first getInstance call does a one-time cleanup of an earlier
 * database file of that name, then opens the database. invalidateInstance drops the cached
 * instance so the next call builds a new one.
 */
package com.zalmevel.app.schedulelib.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.INoteDao;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao;
import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.RemindHistoryEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

/**
 * Four tables at schema version 1; with exportSchema false Room writes no schema file.
 */
@Database(entities = {ScheduleEntity.class, NoteEntity.class, AttachmentEntity.class, RemindHistoryEntity.class}, version = 1, exportSchema = false)
public abstract class ScheduleDatabase extends RoomDatabase {

    public abstract IScheduleDao scheduleDao();

    public abstract INoteDao noteDao();

    public abstract IAttachmentDao attachmentDao();

    public abstract IRemindHistoryDao remindHistoryDao();

    // volatile lets the unsynchronized read in getInstance see a fully built instance.
    private static volatile ScheduleDatabase INSTANCE = null;

    public static ScheduleDatabase getInstance(Context applicationContext) {
        // Reads the volatile field once into a local, so the common path costs one read and no
        // lock.
        ScheduleDatabase instance = INSTANCE;
        if (instance == null) {
            synchronized (ScheduleDatabase.class) {
                // Checked again under the lock so two threads racing past the first check build
                // only one database.
                if (INSTANCE == null) {
                    // 清理旧的db
                    deleteOldDb(applicationContext);
                    // The passphrase becomes bytes for SupportFactory, which Room uses as its open
                    // helper so the file is read and written through SQLCipher.
                    byte[] passphrase = SQLiteDatabase.getBytes("DB_PASSPHRASE_PLACEHOLDER".toCharArray());
                    SupportFactory factory = new SupportFactory(passphrase);

                    INSTANCE = Room.databaseBuilder(applicationContext,
                            ScheduleDatabase.class, getDatabaseName())
                            .openHelperFactory(factory)
                            .build();
                }
                instance = INSTANCE;
            }
        }
        return instance;
    }

    private static String getDatabaseName() {
        // Each login uid gets its own file, e.g. uid 42 gives SCHEDULE_42.
        return "SCHEDULE_" + CooperateSPUtil.getInstance().getLoginUid();
    }

    private static void deleteOldDb(Context context) {
        String databaseName = getDatabaseName();

        // A stored status of 0 means this name has not been checked yet; 1 (file deleted) or 2 (no
        // file found) stops the check from running again for that name.
        int deleteStatus  = AppCacheUtils.get(CacheType.DEFAULT, databaseName, 0);
        if (deleteStatus == 0) {
            File oldDbFile = context.getDatabasePath(databaseName);
            if (oldDbFile.exists()) {
                oldDbFile.delete();
                // Alongside the deleted file, the stored schedule and note values go back to 0.
                CooperateSPUtil.getInstance().saveScheduleCliUc(0L);
                CooperateSPUtil.getInstance().saveNoteCliUc(0L);
                AppCacheUtils.putInt(CacheType.DEFAULT, databaseName, 1);
            } else {
                AppCacheUtils.putInt(CacheType.DEFAULT, databaseName, 2);
            }
        }
    }

    public static synchronized void invalidateInstance() {
        // The next getInstance call rebuilds the database, reading the login uid again for its
        // name.
        INSTANCE = null;
    }
}
