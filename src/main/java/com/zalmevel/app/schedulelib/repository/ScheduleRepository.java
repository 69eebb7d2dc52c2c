/*
 * Keeps schedules and their attachments in step between the local schedule database and the remote
 * cooperate client. Each combine* method builds a lazy RxJava chain that mixes local DAO writes
 * with WeaverCooperateClient calls, and nothing runs until it is subscribed. Values pass between
 * stages through AtomicLong or AtomicReference holders created per call. The public insert, update
 * and delete methods are the synchronous local writes those chains use, and they merge operation
 * flags into both the stored entity and the caller's Schedule object. One process-wide instance
 * holds the database and its DAOs.
 */
package com.zalmevel.app.schedulelib.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.ScheduleDatabase;
import com.zalmevel.app.schedulelib.database.dao.IAttachmentDao;
import com.zalmevel.app.schedulelib.database.dao.IRemindHistoryDao;
import com.zalmevel.app.schedulelib.database.dao.IScheduleDao;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.manager.CooperateUploadManager;
import com.zalmevel.app.schedulelib.mapper.DomainDataMapper;
import com.zalmevel.app.schedulelib.mapper.EntityDomainMapper;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.file.AppFileUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class ScheduleRepository {
    /**
     * Created once on first use. The application context of that first call's context is kept
     * for the life of the process, and contexts passed on later calls are ignored.
     */
    private static volatile ScheduleRepository INSTANCE;

    private final ScheduleDatabase database;
    private final IScheduleDao scheduleDao;
    private final IAttachmentDao attachmentDao;
    private final IRemindHistoryDao remindHistoryDao;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static ScheduleRepository getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ScheduleRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ScheduleRepository(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Used when attachment files are passed to the upload manager.
     */
    private Context applicationContext;

    private ScheduleRepository(Context context) {
        this.applicationContext = context.getApplicationContext();
        database = ScheduleDatabase.getInstance(context);
        scheduleDao = database.scheduleDao();
        attachmentDao = database.attachmentDao();
        remindHistoryDao = database.remindHistoryDao();
    }

    /**
     * 创建一条日程(异步)并保存,同时上传web端
     */
    public Completable combineCreateSchedule(long operation, Schedule schedule) {
        if (schedule == null) {
            return Completable.error(new Exception("Schedule is null"));
        }
        AtomicLong localScheduleId = new AtomicLong();
        localScheduleId.set(schedule.getId());
        // The local insert runs first, so the schedule is stored with its merged operation flags
        // even if the server call later fails.
        return Completable.create(e -> {
            insertSchedule(operation, Collections.singletonList(schedule));
            e.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<ScheduleData>) e -> {
            // Built after the insert, so the request carries the normalized start and end times
            // and the merged operation that insertSchedule wrote back into this same object.
            ScheduleData request = DomainDataMapper.getInstance()
                    .transformSchedule(schedule);
            e.onSuccess(request);
        }).flatMap(d -> WeaverCooperateClient.getInstance()
                .createSchedule(d)).flatMapCompletable(r -> {
            // Example: local id 7 and server sid 1234 delete row 7, then re-insert the schedule
            // under 1234.
            schedule.setId(r.sid);
            return Completable.create(e -> {
                scheduleDao.deleteSchedule(localScheduleId.get());
                e.onComplete();
            });
        })).andThen(Completable.create(e -> {
            // Passes operation 0, so only the flags already on the schedule take part in the
            // merge.
            insertSchedule(0L, Collections.singletonList(schedule));
            e.onComplete();
        }));
    }

    /**
     * 同步日程(异步)
     */
    public Single<SyncAllSchedulesResult> combineSyncAllSchedules(long lastSid, long cli_uc) {
        // Holds the whole server result while the map stages reduce it to a schedule list, so the
        // final Single can still emit it after the local insert.
        AtomicReference<SyncAllSchedulesResult> resultReference = new AtomicReference<>();
        return WeaverCooperateClient.getInstance().syncAllSchedules(lastSid, cli_uc).map(r -> {
            resultReference.set(r);
            return r.datas;
        }).map(data -> {
            // removeIf works on the result's own datas list, so entries with status 1 are neither
            // stored nor present in the result emitted at the end.
            data.removeIf(d -> d.status == 1);
            return data;
        }).map(data -> {
            List<Schedule> scheduleList = DomainDataMapper.getInstance()
                    .transformScheduleData(data);
            return scheduleList;
        }).flatMapCompletable(list -> Completable.create(emitter -> {
            // Stores with operation 0 and keeps only attachments that report isSynced.
            insertSchedule2(0L, list);
            emitter.onComplete();
        })).andThen(Single.create(emitter -> {
            // Runs only after the insert completes, so the reference has been set by then.
            emitter.onSuccess(resultReference.get());
        }));
    }

    /**
     * 更新固定的一条日程(异步)
     */
    public Completable combineUpdateSchedule(long operation, Schedule schedule) {
        if (schedule == null) {
            return Completable.error(new Exception("Schedule is null"));
        }
        // The update time is taken when the chain is built, not when it is subscribed.
        schedule.setUpdateTime(System.currentTimeMillis());
        // Sets bit 0x100 whether or not it was already set; for example operation 0x2 becomes
        // 0x102.
        long webOperation = operation | 0x100L;
        return Completable.create(e -> {
            // The local change is saved before the server call, so a failed call leaves these
            // flags in place.
            updateSchedule(OperationRecord.getUpdateValue(webOperation), Collections.singletonList(schedule));
            e.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<ScheduleData>) e -> {
            ScheduleData request = DomainDataMapper.getInstance()
                    .transformSchedule(schedule);
            e.onSuccess(request);
        }).flatMap(d -> WeaverCooperateClient.getInstance()
                .updateSchedule(d, webOperation)).flatMapCompletable(r -> Completable.create(e -> {
            // After the server accepts, the row is rewritten with operation 0 merged into the
            // schedule's flags.
            updateSchedule(0L, Collections.singletonList(schedule));
            e.onComplete();
        })));
    }

    /**
     * 删除指定附件(删除操作)(异步)
     */
    public Completable combineDeleteAttachment(long operation, Schedule schedule, List<Long> oldAttachmentIdList) {
        // An empty id list is rejected here, unlike in combineDeleteSchedule.
        if (schedule == null || oldAttachmentIdList == null || oldAttachmentIdList.isEmpty()) {
            return Completable.error(new Exception("Parameter error"));
        }
        schedule.setUpdateTime(System.currentTimeMillis());
        long webOperation = operation | 0x100L;
        // Nothing is written locally before the server call, so the attachment rows are deleted
        // only once the server update succeeds.
        return Single.create((SingleOnSubscribe<ScheduleData>) e -> {
            ScheduleData request = DomainDataMapper.getInstance().transformSchedule(schedule);
            e.onSuccess(request);
        }).flatMap(d -> WeaverCooperateClient.getInstance()
                .updateSchedule(d, webOperation))
                .flatMapCompletable(r -> Completable.create(e -> {
                    // Deletes rows of attachment type 1 with these ids; the schedule's own
                    // attachment list is not touched here.
                    attachmentDao.deleteAttachment(1, oldAttachmentIdList);
                    e.onComplete();
                }));
    }

    /**
     * 添加附件(上传操作)(异步)
     */
    public Completable combineUpdateScheduleByAddAttachments(long operation, Schedule schedule,
                                                             List<File> newAttachmentFileList) {
        // Only operation 4096 is accepted, and an empty file list still passes this check.
        if (operation != 4096L || schedule == null
                || newAttachmentFileList == null) {
            return Completable.error(new Exception("Data is null"));
        }
        AtomicReference<List<Attachment>> waitUploadAttachmentReference = new AtomicReference<>();
        AtomicReference<List<Attachment>> uploadedAttachments = new AtomicReference<>();
        return Single.create((SingleOnSubscribe<List<Attachment>>) emitter -> {
            emitter.onSuccess(filterWaitUploadAttachmentList(schedule, newAttachmentFileList));
        }).map(list -> {
            // Each attachment file is copied, then renamed to its id plus the source suffix; for
            // example id 42 with a suffix of jpg becomes 42.jpg, and the local path is reset to
            // the file resolved by that id. Null entries are skipped but stay in the list.
            for (Attachment a : list) {
                if (a != null) {
                    File srcFile = new File(a.getLocalPath());
                    File attachmentDestFile = CooperateLibUtil.getAttachmentDestFileWithCopy(srcFile);
                    FileUtils.copy(srcFile, attachmentDestFile);
                    final String suffix = "." + AppFileUtils.getSuffix(srcFile);
                    FileUtils.rename(attachmentDestFile, a.getId() + suffix);
                    a.setLocalPath(CooperateLibUtil.getAttachmentFileById(a.getId()).getPath());
                }
            }
            // The same list, now with updated paths, is kept for the upload stage.
            waitUploadAttachmentReference.set(list);
            return list;
        }).flatMapCompletable(list -> Completable.create(emitter -> {
            // Rows are inserted before uploading, so pending attachments exist locally even if the
            // upload fails.
            attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance()
                    .transformAttachment(list, 1));
            emitter.onComplete();
        })).andThen(Single.create((SingleOnSubscribe<List<Attachment>>) e -> e.onSuccess(waitUploadAttachmentReference.get())))
                .flatMapObservable(list -> CooperateUploadManager.getInstance().uploadFileList(
                        applicationContext, list, 1))
                .flatMapCompletable(list -> Completable.create(emitter -> {
                    uploadedAttachments.set(list);
                    // Collects the old ids carried by the uploaded attachments, so their earlier
                    // rows can be replaced.
                    List<Long> oldAttIdList = new ArrayList<>();
                    for (Attachment attachment : list) {
                        if (attachment != null) {
                            oldAttIdList.add(attachment.getOldId());
                        }
                    }
                    attachmentDao.deleteAttachment(1, oldAttIdList);
                    attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance()
                            .transformAttachment(list, 1));
                    // Duplicates are detected with contains, so Attachment's equals decides
                    // whether an uploaded item is already present.
                    if (schedule.getAttachments() == null) {
                        schedule.setAttachments(new ArrayList<>());
                        schedule.getAttachments().addAll(uploadedAttachments.get());
                    } else {
                        for (Attachment attachment : uploadedAttachments.get()) {
                            if (!schedule.getAttachments().contains(attachment)) {
                                schedule.getAttachments().add(attachment);
                            }
                        }
                    }
                    // After merging, any attachment whose id matches a collected old id is dropped
                    // from the schedule.
                    removeOldAttachment(schedule, oldAttIdList);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())).andThen(Single.create((SingleOnSubscribe<ScheduleData>) e -> {
            ScheduleData data = DomainDataMapper.getInstance().transformSchedule(schedule);
            e.onSuccess(data);
        }).flatMap(d -> WeaverCooperateClient.getInstance().updateSchedule(d, operation))
                .flatMapCompletable(b -> Completable.create(e -> {
                    // The server answers with a boolean; false becomes an error, after the local
                    // attachment rows have already been rewritten.
                    if (b) {
                        e.onComplete();
                    } else {
                        e.onError(new Exception("Upload failed"));
                    }
                })));
    }

    /**
     * 过滤待上传附件列表
     * @param schedule 日程领域对象
     * @param newAttachmentFileList 当前日程新增本地附件文件列表
     * @return 待上传的附件数据
     */
    private List<Attachment> filterWaitUploadAttachmentList(Schedule schedule,
                                                            List<File> newAttachmentFileList) {
        // With a null schedule or file list, an empty list is returned.
        List<Attachment> resultList = new ArrayList<>();
        if (schedule == null || newAttachmentFileList == null) {
            return resultList;
        }
        // Paths are matched as exact getPath strings, with no normalization.
        List<String> localPathList = new ArrayList<>();
        for (File file : newAttachmentFileList) {
            if (file != null) {
                localPathList.add(file.getPath());
            }
        }
        List<Attachment> allExistAttachmentList = schedule.getAttachments();
        if (allExistAttachmentList != null) {
            for (Attachment a : allExistAttachmentList) {
                // Only attachments not yet synced can be picked up again.
                if (a != null && !a.isSynced()) {
                    if (localPathList.contains(a.getLocalPath())) {
                        resultList.add(a);
                    }
                }
            }
        }

        // If any existing attachment matched, only those are returned; otherwise every file is
        // wrapped anew under the schedule's id.
        if (resultList.isEmpty()) {
            return CooperateLibUtil.wrapAttachmentList(schedule.getId(), newAttachmentFileList);
        } else {
            return resultList;
        }
    }

    private void removeOldAttachment(Schedule schedule, List<Long> oldAttachmentIdList) {
        if (schedule != null && oldAttachmentIdList != null && schedule.getAttachments() != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is traversed; null inputs make this a no-op.
            Iterator<Attachment> iterator = schedule.getAttachments().iterator();
            while (iterator.hasNext()) {
                Attachment a = iterator.next();
                if (a != null && oldAttachmentIdList.contains(a.getId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 删除多条数据(异步)
     */
    public Completable combineDeleteSchedule(List<Schedule> schedules) {
        // An empty list passes and results in an empty id list being sent to the server.
        if (schedules == null) {
            return Completable.error(new Exception("Schedules is null"));
        }
        return Completable.create(e -> {
            // Marks the rows first, so they stay marked if the server call fails.
            deleteSchedule(false, schedules);// 本地删除
            e.onComplete();
        }).andThen(Single.create((SingleOnSubscribe<List<Long>>) e -> {
            // Ids are taken after the local step, and null entries are skipped.
            List<Long> sids = new ArrayList<>();
            for(Schedule schedule : schedules) {
                if (schedule != null) {
                    sids.add(schedule.getId());
                }
            }
            e.onSuccess(sids);
        })).flatMap(v -> WeaverCooperateClient.getInstance().deleteSchedule(v))
                .flatMapCompletable(v -> Completable.create(e -> {
                    // Rows are removed for good only after the server delete succeeds.
                    deleteSchedule(true, schedules);
                    e.onComplete();
                }));
    }

    /**
     * 插入多条数据
     * @param operation 操作类型
     */
    public void insertSchedule(long operation, List<Schedule> schedules) {
        // Every element must be non-null, because each one is dereferenced without a check.
        if (schedules == null) {
            return;
        }
        ScheduleEntity[] data = new ScheduleEntity[schedules.size()];
        List<Attachment> insertAttachments = new ArrayList<>();
        for (int i = 0; i < schedules.size(); ++i) {
            Schedule s = schedules.get(i);
            // Example: start 1000 and end 0 give end 1000. The second check then sees a nonzero
            // start, so only a schedule with both times at 0 keeps both at 0.
            if (s.getEndTime() == 0 && s.getStartTime() > 0) {
                s.setEndTime(s.getStartTime());
            }
            if (s.getStartTime() == 0 && s.getEndTime() > 0) {
                s.setStartTime(s.getEndTime());
            }
            // A repeat end earlier than the start is reset to 0; for example start 1000 with
            // repeat end 500 gives 0.
            if (s.getRepeatParam() != null && s.getRepeatParam().getRepeatEndTime() < s.getStartTime()) {
                s.getRepeatParam().setRepeatEndTime(0);
            }
            ScheduleWithAllData saveData = EntityDomainMapper.getInstance()
                    .transformScheduleDomain(s);
            // The merged flags are written into both the entity and the caller's Schedule, so
            // later chain stages see the same value.
            long combineOperation = OperationRecord.mergeOperation(s.getOperation(), operation);
            saveData.scheduleEntity.operation = combineOperation;
            s.setOperation(combineOperation);
            data[i] = saveData.scheduleEntity;

            // Every attachment is saved as type 1, synced or not.
            if (s.getAttachments() != null) {
                insertAttachments.addAll(s.getAttachments());
            }
        }
        // All schedule rows go in one DAO call before any attachments are written.
        scheduleDao.insertSchedules(data);
        if (insertAttachments.size() > 0) {
            attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance()
                    .transformAttachment(insertAttachments, 1));
        }
    }

    /**
     * 插入多条数据,只保存已同步的附件
     * @param operation 操作类型
     */
    public void insertSchedule2(long operation, List<Schedule> schedules) {
        if (schedules == null) {
            return;
        }
        ScheduleEntity[] data = new ScheduleEntity[schedules.size()];
        List<Attachment> insertAttachments = new ArrayList<>();
        for (int i = 0; i < schedules.size(); ++i) {
            Schedule s = schedules.get(i);
            // Applies the same time and repeat normalization as insertSchedule.
            if (s.getEndTime() == 0 && s.getStartTime() > 0) {
                s.setEndTime(s.getStartTime());
            }
            if (s.getStartTime() == 0 && s.getEndTime() > 0) {
                s.setStartTime(s.getEndTime());
            }
            if (s.getRepeatParam() != null && s.getRepeatParam().getRepeatEndTime() < s.getStartTime()) {
                s.getRepeatParam().setRepeatEndTime(0);
            }
            ScheduleWithAllData saveData = EntityDomainMapper.getInstance()
                    .transformScheduleDomain(s);
            long combineOperation = OperationRecord.mergeOperation(s.getOperation(), operation);
            saveData.scheduleEntity.operation = combineOperation;
            s.setOperation(combineOperation);
            data[i] = saveData.scheduleEntity;

            // Differs from insertSchedule only here: attachments that are not synced are left out.
            if (s.getAttachments() != null) {
                List<Attachment> origin = s.getAttachments();
                for (int index = 0; index < origin.size(); index++) {
                    Attachment a = origin.get(index);
                    if (a.isSynced()) {
                        insertAttachments.add(a);
                    }
                }
            }
        }
        scheduleDao.insertSchedules(data);
        if (insertAttachments.size() > 0) {
            attachmentDao.insertAttachmentList(EntityDomainMapper.getInstance()
                    .transformAttachment(insertAttachments, 1));
        }
    }

    /**
     * 更新多条数据
     */
    public void updateSchedule(long operation, List<Schedule> schedules) {
        if (schedules == null) {
            return;
        }
        ScheduleEntity[] data = new ScheduleEntity[schedules.size()];
        // Null schedules are skipped; each other schedule is mapped and gets its merged flags,
        // which are also written back to the object.
        for (int i = 0; i < schedules.size(); ++i) {
            Schedule s = schedules.get(i);
            if (s != null) {
                data[i] = EntityDomainMapper.getInstance().transformScheduleDomain(s).scheduleEntity;
                long co = OperationRecord.mergeOperation(s.getOperation(), operation);
                data[i].operation = co;
                s.setOperation(co);
            }
        }
        scheduleDao.updateSchedule(data);
    }

    public void deleteSchedule(boolean trueDelete, List<Schedule> schedules) {
        if (schedules == null) {
            return;
        }
        // Ids are kept in list order.
        long[] deleteSchedules = new long[schedules.size()];
        for(int i = 0; i < schedules.size(); ++i) {
            Schedule s = schedules.get(i);
            if (s != null) {
                deleteSchedules[i] = s.getId();
            }
        }
        if (trueDelete) {
            scheduleDao.deleteSchedule(deleteSchedules);
        } else {
            // mark as locally deleted until the server confirms
            ScheduleEntity[] data = new ScheduleEntity[deleteSchedules.length];
            for (int i = 0; i < data.length; ++i) {
                // A fresh entity is built that carries only the id and operation 5, rather than a
                // copy mapped from the schedule.
                data[i] = new ScheduleEntity();
                data[i].id = deleteSchedules[i];
                data[i].operation = 5L;
            }
            scheduleDao.updateSchedule(data);
        }
    }

    public LiveData<List<ScheduleWithAllData>> loadAllScheduleList() {
        // Returns the DAO's LiveData directly, with no mapping to domain objects.
        return scheduleDao.loadAllScheduleList();
    }

    public IScheduleDao getScheduleDao() {
        // Callers using the DAO directly bypass this class's operation merging and time
        // normalization.
        return scheduleDao;
    }
}
