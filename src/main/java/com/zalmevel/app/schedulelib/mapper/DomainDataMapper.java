package com.zalmevel.app.schedulelib.mapper;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.NoteGroup;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.domain.ScheduleAddress;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.sdk.model.AddressData;
import com.zalmevel.app.schedulelib.sdk.model.FileData;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.model.OfficeSource;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;
import com.zalmevel.app.schedulelib.sdk.model.TimeSlot;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 领域模型与协作服务数据（sdk.model）之间的转换
 */
public class DomainDataMapper {

    /**
     * status 1 marks a deleted item (the repositories drop those after a sync); 2 a finished one.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETED = 1;
    public static final int STATUS_FINISHED = 2;

    private DomainDataMapper() {
    }

    public static DomainDataMapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ScheduleData transformSchedule(Schedule schedule) {
        ScheduleData data = new ScheduleData();
        if (schedule == null) {
            return data;
        }
        data.sid = schedule.getId();
        data.cli_sid = schedule.getOldId();
        data.name = schedule.getName();
        data.content = schedule.getContent();
        TimeSlot time = new TimeSlot();
        time.begin = schedule.getStartTime();
        time.end = schedule.getEndTime();
        time.allday = schedule.isAllDay() ? 1 : 0;
        data.time = time;
        data.status = schedule.isFinish() ? STATUS_FINISHED : STATUS_NORMAL;
        if (schedule.getRemindObj() != null) {
            data.remind_obj = GsonUtil.toJson(schedule.getRemindObj());
        }
        if (schedule.getRepeatParam() != null) {
            data.repeat_obj = GsonUtil.toJson(schedule.getRepeatParam());
        }
        data.create_tm = schedule.getCreateTime();
        data.update_tm = schedule.getUpdateTime();
        data.files = transformAttachments(schedule.getAttachments());
        List<ScheduleAddress> addressList = schedule.getScheduleAddressList();
        if (addressList != null && !addressList.isEmpty() && addressList.get(0) != null) {
            ScheduleAddress address = addressList.get(0);
            AddressData addressData = new AddressData();
            addressData.title = address.getAddressTitle();
            addressData.snippet = address.getAddressSnippet();
            addressData.lat = address.getLat();
            addressData.lon = address.getLon();
            data.addr_obj = addressData;
        }
        data.officeSource = transformSource(schedule.getOfficeSourceDomain());
        data.extend = schedule.getExtend();
        return data;
    }

    public List<Schedule> transformScheduleData(List<ScheduleData> dataList) {
        List<Schedule> list = new ArrayList<>();
        if (dataList != null) {
            for (ScheduleData data : dataList) {
                if (data != null) {
                    list.add(transformScheduleData(data));
                }
            }
        }
        return list;
    }

    public Schedule transformScheduleData(ScheduleData data) {
        Schedule schedule = new Schedule();
        if (data == null) {
            return schedule;
        }
        schedule.setId(data.sid);
        schedule.setName(data.name);
        schedule.setContent(data.content);
        if (data.time != null) {
            schedule.setStartTime(data.time.begin);
            schedule.setEndTime(data.time.end);
            schedule.setAllDay(data.time.allday == 1);
        }
        schedule.setFinish(data.status == STATUS_FINISHED);
        if (!TextUtils.isEmpty(data.remind_obj)) {
            schedule.setRemindObj(GsonUtil.getObject(data.remind_obj, RemindObj.class));
        }
        if (!TextUtils.isEmpty(data.repeat_obj)) {
            schedule.setRepeatParam(GsonUtil.getObject(data.repeat_obj, ScheduleRepeatParam.class));
        }
        schedule.setCreateTime(data.create_tm);
        schedule.setUpdateTime(data.update_tm);
        schedule.setAttachments(transformFileData(data.files, data.sid));
        if (data.addr_obj != null) {
            ScheduleAddress address = new ScheduleAddress();
            address.setAddressTitle(data.addr_obj.title);
            address.setAddressSnippet(data.addr_obj.snippet);
            address.setLat(data.addr_obj.lat);
            address.setLon(data.addr_obj.lon);
            schedule.setScheduleAddressList(new ArrayList<>(Collections.singletonList(address)));
        }
        OfficeSourceDomain source = transformSource(data.officeSource);
        schedule.setOfficeSourceDomain(EntityDomainMapper.isOfficeSourceDomainNull(source) ? null : source);
        schedule.setExtend(data.extend);
        return schedule;
    }

    public NoteData transformNote(Note note) {
        NoteData data = new NoteData();
        if (note == null) {
            return data;
        }
        data.nid = note.getId();
        data.name = note.getName();
        data.content = note.getContent();
        data.status = note.isFinish() ? STATUS_FINISHED : STATUS_NORMAL;
        data.sid = note.getSid();
        data.create_tm = note.getCreateTime();
        data.update_tm = note.getUpdateTime();
        data.files = transformAttachments(note.getAttachmentList());
        if (note.getGroup() != null) {
            data.gid = note.getGroup().getId();
        }
        data.source = transformSource(note.getOfficeSourceDomain());
        data.extend = note.getExtend();
        return data;
    }

    public List<Note> transformNoteData(List<NoteData> dataList) {
        List<Note> list = new ArrayList<>();
        if (dataList != null) {
            for (NoteData data : dataList) {
                if (data != null) {
                    list.add(transformNoteData(data));
                }
            }
        }
        return list;
    }

    public Note transformNoteData(NoteData data) {
        Note note = new Note();
        if (data == null) {
            return note;
        }
        note.setId(data.nid);
        note.setName(data.name);
        note.setContent(data.content);
        note.setFinish(data.status == STATUS_FINISHED);
        note.setSid(data.sid);
        note.setCreateTime(data.create_tm);
        note.setUpdateTime(data.update_tm);
        note.setAttachmentList(transformFileData(data.files, data.nid));
        if (data.gid != 0) {
            NoteGroup group = new NoteGroup();
            group.setId(data.gid);
            note.setGroup(group);
        }
        OfficeSourceDomain source = transformSource(data.source);
        note.setOfficeSourceDomain(EntityDomainMapper.isOfficeSourceDomainNull(source) ? null : source);
        note.setExtend(data.extend);
        return note;
    }

    public NoteGroupData transformNoteGroup(NoteGroup group) {
        NoteGroupData data = new NoteGroupData();
        if (group == null) {
            return data;
        }
        data.gid = group.getId();
        data.name = group.getName();
        data.sort = group.getSort();
        data.color = String.valueOf(group.getColor());
        data.display = group.isDisplay() ? 1 : 0;
        return data;
    }

    public List<NoteGroup> transformNoteGroupData(List<NoteGroupData> dataList) {
        List<NoteGroup> list = new ArrayList<>();
        if (dataList != null) {
            for (NoteGroupData data : dataList) {
                if (data != null) {
                    list.add(transformNoteGroupData(data));
                }
            }
        }
        return list;
    }

    public NoteGroup transformNoteGroupData(NoteGroupData data) {
        NoteGroup group = new NoteGroup();
        if (data == null) {
            return group;
        }
        group.setId(data.gid);
        group.setName(data.name);
        group.setSort(data.sort);
        group.setDisplay(data.display == 1);
        if (!TextUtils.isEmpty(data.color)) {
            try {
                group.setColor(Integer.parseInt(data.color));
            } catch (NumberFormatException ignored) {
                // a color the app did not write keeps the default
            }
        }
        return group;
    }

    private List<FileData> transformAttachments(List<Attachment> attachments) {
        if (attachments == null) {
            return null;
        }
        List<FileData> files = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (attachment != null) {
                FileData file = new FileData();
                file.fid = attachment.getId();
                file.name = attachment.getName();
                file.type = attachment.getType();
                file.size = attachment.getSize();
                file.duration = attachment.getDuration();
                files.add(file);
            }
        }
        return files;
    }

    private List<Attachment> transformFileData(List<FileData> files, long refId) {
        if (files == null) {
            return null;
        }
        List<Attachment> attachments = new ArrayList<>();
        for (FileData file : files) {
            if (file != null) {
                Attachment attachment = new Attachment();
                attachment.setId(file.fid);
                attachment.setRefId(refId);
                attachment.setName(file.name);
                attachment.setType(file.type);
                attachment.setSize(file.size);
                attachment.setDuration(file.duration);
                attachment.setSynced(true);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    private OfficeSource transformSource(OfficeSourceDomain domain) {
        if (domain == null) {
            return null;
        }
        OfficeSource source = new OfficeSource();
        source.mudule = domain.getModule();
        source.conversation = domain.getConversation();
        source.matter = domain.getMatter();
        source.eid = domain.getEmployeeId();
        source.ename = domain.getTenantName();
        return source;
    }

    private OfficeSourceDomain transformSource(OfficeSource source) {
        OfficeSourceDomain domain = new OfficeSourceDomain();
        if (source != null) {
            domain.setModule(source.mudule);
            domain.setConversation(source.conversation);
            domain.setMatter(source.matter);
            domain.setEmployeeId(source.eid);
            domain.setTenantName(source.ename);
        }
        return domain;
    }

    private static class SingletonHolder {
        private static final DomainDataMapper INSTANCE = new DomainDataMapper();
    }
}
