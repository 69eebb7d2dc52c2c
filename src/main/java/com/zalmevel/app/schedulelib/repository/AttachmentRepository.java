/*
 * Lazily builds one process-wide repository over the shared schedule database and passes
 * attachment queries straight to its attachment DAO. getInstance must create it before any query,
 * and later calls reuse that first instance whatever context they pass. Queries return LiveData
 * that the DAO fills.
 */
package com.zalmevel.app.schedulelib.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;

import java.util.List;

public class AttachmentRepository {

    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile AttachmentRepository INSTANCE;

    private final ScheduleDatabase database;

    private final IAttachmentDao attachmentDao;

    private Context applicationContext;

    public static AttachmentRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AttachmentRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AttachmentRepository(context);
                }
            }
        }

        return INSTANCE;
    }

    private AttachmentRepository(Context context) {
        this.applicationContext = context.getApplicationContext();
        database = ScheduleDatabase.getInstance(context);
        attachmentDao = database.attachmentDao();
    }

    public LiveData<List<AttachmentEntity>> loadAttachmentByRefId(long uid, int ref_type) {
        return attachmentDao.loadAttachmentByRefId(uid, ref_type);
    }
}
