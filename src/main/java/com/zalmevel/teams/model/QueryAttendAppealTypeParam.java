/*
 * Describes one attendance record under appeal: day, punch time and status as plain strings, plus
 * the attendance period. No formats are enforced, so each string holds exactly what was set,
 * including null.
 */
package com.zalmevel.teams.model;

/*请假单申诉记录实体类*/
public class QueryAttendAppealTypeParam {
    private String attendDay;//出勤日期
    private String attendRecord;//打卡时间
    private String attendStatus;//状态
    /**
     * Held as an AppealIdParam object rather than a string like the other fields.
     */
    private AppealIdParam attendPeriod;//考勤时段

    public String getAttendDay() {
        return attendDay;
    }

    public void setAttendDay(String attendDay) {
        this.attendDay = attendDay;
    }

    public String getAttendRecord() {
        return attendRecord;
    }

    public void setAttendRecord(String attendRecord) {
        this.attendRecord = attendRecord;
    }

    public String getAttendStatus() {
        return attendStatus;
    }

    public void setAttendStatus(String attendStatus) {
        this.attendStatus = attendStatus;
    }

    public AppealIdParam getAttendPeriod() {
        return attendPeriod;
    }

    public void setAttendPeriod(AppealIdParam attendPeriod) {
        this.attendPeriod = attendPeriod;
    }
}
