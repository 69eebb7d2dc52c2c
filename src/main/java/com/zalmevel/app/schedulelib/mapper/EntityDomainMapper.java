/*
 * Converts the schedule library's database records into domain objects and back, for schedules,
 * notes, note groups, attachments and repeat exclusions. On read, a joined view
 * (ScheduleWithAllData or NoteWithAllData) is unpacked into a domain object. Child lists go
 * through the per-item helpers, and JSON text columns are parsed with GsonUtil. The repeat param
 * and the office source are replaced by null when isRepeatParamNull or isOfficeSourceDomainNull
 * finds them empty. On write, the steps run in reverse: a fresh entity is filled along with its
 * attachment and exclusion lists, and addresses and reminders are serialised to JSON. The mapper
 * holds no fields, and one shared instance is obtained through getInstance.
 */
package com.zalmevel.app.schedulelib.mapper;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.database.OperationRecord;
import com.zalmevel.app.schedulelib.database.entity.AttachmentEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteGroupEntity;
import com.zalmevel.app.schedulelib.database.entity.NoteWithAllData;
import com.zalmevel.app.schedulelib.database.entity.RepeatExclusionEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleEntity;
import com.zalmevel.app.schedulelib.database.entity.ScheduleWithAllData;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.RepeatTimeExclusion;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleAddress;
import com.zalmevel.app.schedulelib.domain.ScheduleRemind;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据持久等model和mapper
 */
public class EntityDomainMapper {

    private EntityDomainMapper() {
    }

    /**
     * Returns the single instance held by the nested holder class. The JVM initialises that class
     * only on the first call, and class initialisation runs once even when calls arrive
     * concurrently.
     */
    public static EntityDomainMapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Copies a domain group into a new row entity field by field, storing sort as order and
     * display as visible. A null group yields an entity with default fields rather than null.
     */
    public NoteGroupEntity transformNoteGroup(NoteGroup group) {
        NoteGroupEntity entity = new NoteGroupEntity();
        if (group != null) {
            entity.id = group.getId();
            entity.name = group.getName();
            entity.order = group.getSort();
            entity.visible = group.isDisplay();
            entity.color = group.getColor();
        }
        return entity;
    }

    /**
     * Maps each row in order. Null rows are not skipped; the single-row overload turns them into
     * default NoteGroup objects, so the result has the input's size. A null list gives an empty
     * list.
     */
    public List<NoteGroup> transformNoteGroupEntity(List<NoteGroupEntity> entities) {
        List<NoteGroup> list = new ArrayList<>();
        if (entities != null) {
            for (NoteGroupEntity entity : entities) {
                list.add(transformNoteGroupEntity(entity));
            }
        }
        return list;
    }

    /**
     * Reverse of transformNoteGroup: order becomes sort and visible becomes display. A null entity
     * gives a NoteGroup with default values.
     */
    public NoteGroup transformNoteGroupEntity(NoteGroupEntity entity) {
        NoteGroup group = new NoteGroup();
        if (entity != null) {
            group.setId(entity.id);
            group.setName(entity.name);
            group.setSort(entity.order);
            group.setDisplay(entity.visible);
            group.setColor(entity.color);
        }
        return group;
    }

    /**
     * 数据库读取的日程转化为domain
     *
     * @param entityList 数据库读取的日程列表
     */
    public ArrayList<Schedule> transformScheduleEntities(Collection<ScheduleWithAllData> entityList) {
        ArrayList<Schedule> list = new ArrayList<>();
        if (entityList != null) {
            // Rows whose view or schedule entity is null are dropped as well, so the list never
            // holds the null that transformScheduleEntity returns for them. The stored operation
            // value is passed through OperationRecord.getOperation before the comparison with 5.
            for (ScheduleWithAllData data : entityList) {
                // 跳过操作码为 5 的记录
                if (data != null && data.scheduleEntity != null &&
                        OperationRecord.getOperation(data.scheduleEntity.operation) != 5L) {
                    list.add(transformScheduleEntity(data));
                }
            }
        }
        return list;
    }

    /**
     * 数据库读取的日程转化为domain
     *
     * @param data 数据库查询结果 视图列表数据
     */
    public Schedule transformScheduleEntity(ScheduleWithAllData data) {
        // Returns null rather than an empty Schedule when the view has no schedule row, so callers
        // of this single-item form must check for null.
        if (data == null || data.scheduleEntity == null) {
            return null;
        }
        ScheduleEntity scheduleEntity = data.scheduleEntity;
        Schedule schedule = new Schedule();
        schedule.setId(scheduleEntity.id);
        schedule.setName(scheduleEntity.name);
        schedule.setContent(scheduleEntity.content);
        // The remind column is parsed only when it is neither null nor empty; otherwise the
        // schedule's remind object is left unset.
        if (!TextUtils.isEmpty(scheduleEntity.remind)) {
            schedule.setRemindObj(GsonUtil.getObject(scheduleEntity.remind, RemindObj.class));
        }
        schedule.setStartTime(scheduleEntity.startTime);
        schedule.setEndTime(scheduleEntity.endTime);
        schedule.setAllDay(scheduleEntity.isAllDay);
        schedule.setCreateTime(scheduleEntity.createTime);
        schedule.setUpdateTime(scheduleEntity.updateTime);
        schedule.setFinish(scheduleEntity.isFinish);
        schedule.setSystemSchedule(scheduleEntity.isSystemSchedule);
        schedule.setUrgencyLevel(scheduleEntity.urgencyLevel);
        // The operation value is copied on read, but transformScheduleDomain does not write it
        // back, so a round trip leaves the entity's operation at its default.
        schedule.setOperation(scheduleEntity.operation);

        // All repeat columns are first gathered into a fresh param, and only at the end is it
        // decided whether to keep it. sid ties the param to the schedule's id.
        ScheduleRepeatParam repeatParam = new ScheduleRepeatParam();
        repeatParam.setSid(scheduleEntity.id);
        repeatParam.setSpecificTime(scheduleEntity.isSpecificTime);
        repeatParam.setEveryTime(scheduleEntity.isEveryTime);
        repeatParam.setEndRepeat(scheduleEntity.endRepeat);
        repeatParam.setRepeatStartTime(scheduleEntity.repeatStartTime);
        repeatParam.setRepeatEndTime(scheduleEntity.repeatEndTime);
        repeatParam.setYear(scheduleEntity.year);
        repeatParam.setMonth(scheduleEntity.month);
        repeatParam.setDay(scheduleEntity.day);
        repeatParam.setWeek(scheduleEntity.week);
        repeatParam.setTime(scheduleEntity.time);
        repeatParam.setHour(scheduleEntity.hour);
        repeatParam.setMinute(scheduleEntity.minute);
        repeatParam.setSecond(scheduleEntity.second);
        repeatParam.setCount(scheduleEntity.count);
        repeatParam.setRepeatType(scheduleEntity.repeatType);
        repeatParam.setRepeatText(scheduleEntity.repeatText);

        List<RepeatExclusionEntity> exclusionEntityList = data.repeatExclusionEntityList;
        // Exclusions are attached only when the joined list has entries; an empty or null list
        // leaves the param's exclusion list as constructed.
        if (exclusionEntityList != null && !exclusionEntityList.isEmpty()) {
            repeatParam.setRepeatTimeExclusionList(transformExclusionEntity(exclusionEntityList));
        }
        // The param is kept only if isRepeatParamNull finds at least one set field. For example, a
        // non-repeating row with false flags, zero times and empty strings yields a schedule whose
        // repeat param is null.
        schedule.setRepeatParam(isRepeatParamNull(repeatParam) ? null : repeatParam);

        // Addresses are held as one JSON array string and parsed back into a list. Only a null
        // column is skipped; any other text is handed to GsonUtil.getObjects.
        if (scheduleEntity.addressObjects != null) {
            List<ScheduleAddress> list = GsonUtil.getObjects(scheduleEntity.addressObjects, ScheduleAddress.class);
            schedule.setScheduleAddressList(list);
        }
        // Unlike the remind column, this one is parsed whenever it is non-null, even if it is
        // empty.
        if (scheduleEntity.remindObject != null) {
            schedule.setScheduleRemind(GsonUtil.getObject(scheduleEntity.remindObject, ScheduleRemind.class));
        }
        // A null attachment list leaves the schedule's attachments unset, while an empty one sets
        // an empty list.
        if (data.attachmentEntityList != null) {
            schedule.setAttachments(transformAttachmentEntity(data.attachmentEntityList));
        }
        // The five source fields are assembled first and replaced by null when all of them are
        // empty. Callers therefore see either no source or one with at least one field set.
        OfficeSourceDomain fromDomain = new OfficeSourceDomain();
        fromDomain.setModule(scheduleEntity.sourceModule);
        fromDomain.setConversation(scheduleEntity.sourceConversation);
        fromDomain.setMatter(scheduleEntity.sourceMatter);
        fromDomain.setEmployeeId(scheduleEntity.sourceEmployeeId);
        fromDomain.setTenantName(scheduleEntity.sourceTenantName);
        schedule.setOfficeSourceDomain(isOfficeSourceDomainNull(fromDomain) ? null : fromDomain);
        schedule.setExtend(scheduleEntity.extend);
        return schedule;
    }

    /**
     * Maps each non-null exclusion row; null rows are dropped, so the result can be shorter than
     * the input.
     */
    public List<RepeatTimeExclusion> transformExclusionEntity(
            List<RepeatExclusionEntity> entityList) {
        List<RepeatTimeExclusion> list = new ArrayList<>();
        if (entityList != null) {
            for (RepeatExclusionEntity entity : entityList) {
                if (entity != null) {
                    list.add(transformExclusionEntity(entity));
                }
            }
        }
        return list;
    }

    /**
     * Copies only unit and value. The row's scheduleId is not carried over;
     * transformExclusionDomain takes it back as a separate sid argument.
     */
    public RepeatTimeExclusion transformExclusionEntity(RepeatExclusionEntity entity) {
        RepeatTimeExclusion exclusion = new RepeatTimeExclusion();
        if (entity != null) {
            exclusion.unit = entity.unit;
            exclusion.value = entity.value;
        }
        return exclusion;
    }

    /**
     * 判断重复类型的日程配置参数是否为空
     */
    public static boolean isRepeatParamNull(ScheduleRepeatParam param) {
        // A null param counts as empty.
        if (param == null) {
            return true;
        }
        // The param counts as empty only when every listed field is unset: flags false, times and
        // counts zero, strings null or empty, and exclusion list null. repeatType and repeatText
        // are not checked, so a param carrying only those is treated as empty. For example, hour 9
        // with everything else unset makes the result false.
        return !(param.isSpecificTime()
                || param.isEveryTime()
                || param.isEndRepeat()
                || param.getRepeatEndTime() != 0
                || param.getRepeatStartTime() != 0
                || param.getRepeatTimeExclusionList() != null
                || !TextUtils.isEmpty(param.getYear())
                || !TextUtils.isEmpty(param.getMonth())
                || !TextUtils.isEmpty(param.getDay())
                || !TextUtils.isEmpty(param.getWeek())
                || !TextUtils.isEmpty(param.getTime())
                || param.getHour() !=0
                || param.getMinute() !=0
                || param.getSecond() !=0
                || param.getCount() !=0);
    }

    /**
     * Builds one Attachment per non-null row, copying every listed field; null rows are dropped.
     * The row's module tag is not copied into the domain object.
     */
    public List<Attachment> transformAttachmentEntity(List<AttachmentEntity> entities) {
        List<Attachment> list = new ArrayList<>();
        if (entities != null) {
            for (AttachmentEntity entity : entities) {
                if (entity != null) {
                    Attachment attachment = new Attachment();
                    attachment.setId(entity.id);
                    attachment.setName(entity.name);
                    attachment.setRefId(entity.refId);
                    attachment.setLocalPath(entity.localPath);
                    attachment.setSize(entity.size);
                    attachment.setType(entity.type);
                    attachment.setSynced(entity.synced);
                    attachment.setDuration(entity.duration);
                    list.add(attachment);
                }
            }
        }
        return list;
    }

    /**
     * 判断来源是否为空
     */
    public static boolean isOfficeSourceDomainNull(OfficeSourceDomain from) {
        // A null source counts as empty.
        if (from == null) {
            return true;
        }
        // True only when all five strings are null or empty. A single non-empty field, such as the
        // module, makes the source count as present.
        return TextUtils.isEmpty(from.getModule())
                && TextUtils.isEmpty(from.getConversation())
                && TextUtils.isEmpty(from.getMatter())
                && TextUtils.isEmpty(from.getEmployeeId())
                && TextUtils.isEmpty(from.getTenantName());
    }

    /**
     * AllDataNote视图列表转化Note实体列表
     */
    public List<Note> transformNoteWithAllData(List<NoteWithAllData> entityList) {
        // Null elements are passed to the single-item overload, which returns null for them. The
        // result can therefore contain null entries, and it always matches the input size.
        List<Note> list = new ArrayList<>();
        if (entityList != null) {
            for (NoteWithAllData data : entityList) {
                list.add(transformNoteWithAllData(data));
            }
        }
        return list;
    }

    /**
     * AllDataNote视图转化Note实体
     */
    public Note transformNoteWithAllData(NoteWithAllData entity) {
        // A null view gives null. A view whose noteEntity is null instead gives a Note with
        // default fields, because the block below is skipped.
        if (entity == null) {
            return null;
        }
        NoteEntity noteEntity = entity.noteEntity;
        Note note = new Note();
        if (noteEntity != null) {
            note.setId(noteEntity.id);
            note.setName(noteEntity.name);
            note.setContent(noteEntity.content);
            note.setFinish(noteEntity.finish);
            note.setCreateTime(noteEntity.createTime);
            note.setUpdateTime(noteEntity.updateTime);
            note.setSid(noteEntity.sid);
            note.setOperation(noteEntity.operation);
            // Attachments come from the view's joined list; a null list leaves them unset.
            if (entity.attachmentEntityList != null) {
                note.setAttachmentList(transformAttachmentEntity(entity.attachmentEntityList));
            }
            // A group id of 0 leaves the note without a NoteGroup. Any other id rebuilds the group
            // from the group columns carried on the view itself.
            if (noteEntity.groupId != 0) {
                NoteGroup group = new NoteGroup();
                group.setId(noteEntity.groupId);
                group.setName(entity.groupName);
                group.setSort(entity.groupOrder);
                group.setDisplay(entity.groupVisible);
                group.setColor(entity.groupColor);
                note.setGroup(group);
            }
            // Same rule as for schedules: the source becomes null when all five fields are empty.
            OfficeSourceDomain fromDomain = new OfficeSourceDomain();
            fromDomain.setModule(noteEntity.sourceModule);
            fromDomain.setConversation(noteEntity.sourceConversation);
            fromDomain.setMatter(noteEntity.sourceMatter);
            fromDomain.setEmployeeId(noteEntity.sourceEmployeeId);
            fromDomain.setTenantName(noteEntity.sourceTenantName);
            note.setOfficeSourceDomain(isOfficeSourceDomainNull(fromDomain) ? null : fromDomain);
            note.setExtend(noteEntity.extend);
        }
        return note;
    }

    /**
     * 把领域模型层对象转化为数据库层对象
     */
    public NoteWithAllData transformNoteDomain(Note domain) {
        // A null domain gives a view with no note entity rather than null.
        NoteWithAllData data = new NoteWithAllData();
        if (domain != null) {
            NoteEntity entity = new NoteEntity();
            entity.id = domain.getId();
            entity.content = domain.getContent();
            entity.createTime = domain.getCreateTime();
            entity.name = domain.getName();
            entity.finish = domain.isFinish();
            entity.sid = domain.getSid();
            entity.updateTime = domain.getUpdateTime();
            // The entity is attached before its remaining fields are filled; later writes still
            // reach the view because both hold the same reference. operation is not copied from
            // the domain object, so the entity keeps its default.
            data.noteEntity = entity;
            // The group id goes on the note row, while name, color, order and visibility go on the
            // view's own group fields, matching how transformNoteWithAllData reads them.
            if (domain.getGroup() != null) {
                entity.groupId = domain.getGroup().getId();
                data.groupName = domain.getGroup().getName();
                data.groupColor = domain.getGroup().getColor();
                data.groupOrder = domain.getGroup().getSort();
                data.groupVisible = domain.getGroup().isDisplay();
            }
            if (domain.getAttachmentList() != null && !domain.getAttachmentList().isEmpty()) {
                // Note attachments are tagged with module 2, and schedule attachments with 1. A
                // null or empty list leaves the view's attachment list unset.
                data.attachmentEntityList = transformAttachment(domain.getAttachmentList(), 2);
            }
            // When the domain has no source, the five source columns keep the entity's defaults.
            if (domain.getOfficeSourceDomain() != null) {
                entity.sourceModule = domain.getOfficeSourceDomain().getModule();
                entity.sourceConversation = domain.getOfficeSourceDomain().getConversation();
                entity.sourceMatter = domain.getOfficeSourceDomain().getMatter();
                entity.sourceEmployeeId = domain.getOfficeSourceDomain().getEmployeeId();
                entity.sourceTenantName = domain.getOfficeSourceDomain().getTenantName();
            }
            entity.extend = domain.getExtend();
        }
        return data;
    }

    /**
     * Converts every element with the given module tag. Null elements are not skipped: each yields
     * an entity with default fields and no module set, since the single-item overload writes
     * module only for a non-null domain.
     */
    public List<AttachmentEntity> transformAttachment(List<Attachment> domainList, int module) {
        List<AttachmentEntity> list = new ArrayList<>();
        if (domainList != null) {
            for (Attachment domain : domainList) {
                list.add(transformAttachment(domain, module));
            }
        }
        return list;
    }

    /**
     * Field-by-field copy. module comes from the argument rather than from the domain object, and
     * is set only when domain is non-null.
     */
    public AttachmentEntity transformAttachment(Attachment domain, int module) {
        AttachmentEntity attachment = new AttachmentEntity();
        if (domain != null) {
            attachment.id = domain.getId();
            attachment.refId = domain.getRefId();
            attachment.name = domain.getName();
            attachment.type = domain.getType();
            attachment.size = domain.getSize();
            attachment.localPath = domain.getLocalPath();
            attachment.module = module;
            attachment.synced = domain.isSynced();
            attachment.duration = domain.getDuration();
        }
        return attachment;
    }

    /**
     * Same mapping as transformNoteGroup; a null domain gives a default entity.
     */
    public NoteGroupEntity transformNoteGroupDomain(NoteGroup domain) {
        NoteGroupEntity entity = new NoteGroupEntity();
        if (domain != null) {
            entity.id = domain.getId();
            entity.name = domain.getName();
            entity.order = domain.getSort();
            entity.visible = domain.isDisplay();
            entity.color = domain.getColor();
        }
        return entity;
    }

    /**
     * Null groups are skipped here, unlike in transformNoteGroupEntity(List), so the result can be
     * shorter than the input.
     */
    public List<NoteGroupEntity> transformNoteGroupDomain(List<NoteGroup> domainList) {
        List<NoteGroupEntity> list = new ArrayList<>();
        if (domainList != null) {
            for (NoteGroup group : domainList) {
                if (group != null) {
                    list.add(transformNoteGroupDomain(group));
                }
            }
        }
        return list;
    }

    /**
     * 把领域模型层对象转化为数据库层对象
     */
    public ScheduleWithAllData transformScheduleDomain(Schedule domain) {
        // A null domain returns an empty view with no schedule entity, not null.
        ScheduleWithAllData data = new ScheduleWithAllData();
        if (domain == null) {
            return data;
        }
        ScheduleEntity entity = new ScheduleEntity();
        // Attached before filling, as in transformNoteDomain; the view and the local variable
        // share one entity.
        data.scheduleEntity = entity;

        entity.id = domain.getId();
        entity.name = domain.getName();
        entity.content = domain.getContent();
        // The remind object is serialised even when null; the read side parses the stored string
        // back only when it is non-empty.
        entity.remind = GsonUtil.toJson(domain.getRemindObj());
        entity.startTime = domain.getStartTime();
        entity.endTime = domain.getEndTime();
        entity.isAllDay = domain.isAllDay();
        entity.createTime = domain.getCreateTime();
        entity.updateTime = domain.getUpdateTime();
        entity.isFinish = domain.isFinish();
        entity.isSystemSchedule = domain.isSystemSchedule();
        entity.urgencyLevel = domain.getUrgencyLevel();


        // Repeat columns are written only when the param is specific-time or every-time. A param
        // with endRepeat true but both of those flags false leaves all repeat columns at the
        // entity defaults, and its exclusions are not written either.
        if (domain.getRepeatParam() != null
                && (domain.getRepeatParam().isSpecificTime()
                || domain.getRepeatParam().isEveryTime())) {
            ScheduleRepeatParam param = domain.getRepeatParam();
            entity.isEveryTime = param.isEveryTime();
            entity.isSpecificTime = param.isSpecificTime();
            entity.endRepeat = param.isEndRepeat();
            entity.repeatStartTime = param.getRepeatStartTime();
            entity.repeatEndTime = param.getRepeatEndTime();
            entity.year = param.getYear();
            entity.month = param.getMonth();
            entity.day = param.getDay();
            entity.week = param.getWeek();
            entity.time = param.getTime();
            entity.hour = param.getHour();
            entity.minute = param.getMinute();
            entity.second = param.getSecond();
            entity.count = param.getCount();
            entity.repeatText = param.getRepeatText();
            entity.repeatType = param.getRepeatType();

            List<RepeatTimeExclusion> exclusionList = param.getRepeatTimeExclusionList();
            if (exclusionList != null && !exclusionList.isEmpty()) {
                // Each exclusion row is stamped with the schedule's id in scheduleId; this happens
                // only when the list has entries.
                data.repeatExclusionEntityList = transformExclusionDomain(exclusionList, domain.getId());
            }
        }

        // Addresses are stored only when the list has entries, as a JSON string that
        // transformScheduleEntity parses back with getObjects.
        if (domain.getScheduleAddressList() != null && !domain.getScheduleAddressList().isEmpty()) {
            entity.addressObjects = GsonUtil.toJson(domain.getScheduleAddressList());
        }
        if (domain.getScheduleRemind() != null) {
            entity.remindObject = GsonUtil.toJson(domain.getScheduleRemind());
        }
        // Schedule attachments are tagged with module 1; a null or empty list leaves the view's
        // attachment list unset.
        if (domain.getAttachments() != null && !domain.getAttachments().isEmpty()) {
            data.attachmentEntityList = transformAttachment(domain.getAttachments(), 1);
        }
        // Without a source object, the source columns stay at the entity defaults; extend is
        // copied either way.
        if (domain.getOfficeSourceDomain() != null) {
            entity.sourceModule = domain.getOfficeSourceDomain().getModule();
            entity.sourceConversation = domain.getOfficeSourceDomain().getConversation();
            entity.sourceMatter = domain.getOfficeSourceDomain().getMatter();
            entity.sourceEmployeeId = domain.getOfficeSourceDomain().getEmployeeId();
            entity.sourceTenantName = domain.getOfficeSourceDomain().getTenantName();
        }
        entity.extend = domain.getExtend();
        return data;
    }

    /**
     * Every element, including null, produces a row carrying sid, so the output size matches the
     * input. A null list gives an empty list.
     */
    public List<RepeatExclusionEntity> transformExclusionDomain(List<RepeatTimeExclusion> list, long sid) {
        List<RepeatExclusionEntity> exclusionList = new ArrayList<>();
        if (list != null) {
            for (RepeatTimeExclusion repeat : list) {
                exclusionList.add(transformExclusionDomain(repeat, sid));
            }
        }
        return exclusionList;
    }

    /**
     * scheduleId is set before the null check, so even a null exclusion yields a row tied to the
     * schedule, with unit and value at their defaults.
     */
    public RepeatExclusionEntity transformExclusionDomain(RepeatTimeExclusion repeat, long sid) {
        RepeatExclusionEntity exclusion = new RepeatExclusionEntity();
        exclusion.scheduleId = sid;
        if (repeat != null) {
            exclusion.unit = repeat.unit;
            exclusion.value = repeat.value;
        }
        return exclusion;
    }

    /**
     * Holds the single instance, which is created when this class is first initialised through
     * getInstance.
     */
    private static class SingletonHolder {
        private static final EntityDomainMapper INSTANCE = new EntityDomainMapper();
    }
}
