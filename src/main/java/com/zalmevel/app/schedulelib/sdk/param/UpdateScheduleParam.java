/*
 * Pairs a ScheduleData with a long mask, such as MASK_NAME | MASK_STATUS = 0x0002 | 0x0008 =
 * 0x000A from ScheduleData's constants.
 */
package com.zalmevel.app.schedulelib.sdk.param;

import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

public class UpdateScheduleParam {

    public ScheduleData data;
    public long mask;

    public UpdateScheduleParam(ScheduleData data, long mask) {
        this.data = data;
        this.mask = mask;
    }
}
