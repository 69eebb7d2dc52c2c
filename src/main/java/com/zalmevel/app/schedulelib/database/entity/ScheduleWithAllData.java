/*
 * Query result pairing one schedule with its repeat exclusions and attachments, which Room loads
 * in extra queries keyed on the schedule id.
 */
package com.zalmevel.app.schedulelib.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class ScheduleWithAllData {
    @Embedded
    public ScheduleEntity scheduleEntity;//日程
    @Relation(
            parentColumn = "id",
            entityColumn = "schedule_id"
    )
    public List<RepeatExclusionEntity> repeatExclusionEntityList;//日程下的重复排除列表
    @Relation(
            parentColumn = "id",
            entityColumn = "reference_id"
    )
    public List<AttachmentEntity> attachmentEntityList;//日程下的附件
}
