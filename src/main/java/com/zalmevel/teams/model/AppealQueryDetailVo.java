/*
 * Serializable value object for one queried appeal. It holds the appeal id, period, day, status
 * and reason as strings, plus lists of attachments, per-item AppealDetailVo details and appeal
 * type names, and a time card id. Each field has one plain getter and setter and no default, so
 * every list stays null until it is set. Serializing an instance with non-null lists also requires
 * the Attachment and AppealDetailVo elements to be serializable.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class AppealQueryDetailVo implements Serializable{

    private String appealId;
    private String attendPeriod;
    private String attendDay;
    private String attendStatus;
    private String appealReason;
    private List<Attachment> attachments;
    private List<AppealDetailVo> appealDetails;
    /**
     * Appeal types are stored as raw strings, with no check against any fixed set of values.
     */
    private List<String> attendAppealTypes;
    /**
     * timeCardId is a String here, while AttendStatisticsDetailVo holds its timecardId as a long,
     * so values passed between them need conversion.
     */
    private String timeCardId;

    public String getAttendStatus() {
        return attendStatus;
    }

    public void setAttendStatus(String attendStatus) {
        this.attendStatus = attendStatus;
    }

    public String getAppealReason() {
        return appealReason;
    }

    public void setAppealReason(String appealReason) {
        this.appealReason = appealReason;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getAppealId() {
        return appealId;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    public String getAttendPeriod() {
        return attendPeriod;
    }

    public void setAttendPeriod(String attendPeriod) {
        this.attendPeriod = attendPeriod;
    }

    public List<AppealDetailVo> getAppealDetails() {
        return appealDetails;
    }

    public void setAppealDetails(List<AppealDetailVo> appealDetails) {
        this.appealDetails = appealDetails;
    }

    public String getAttendDay() {
        return attendDay;
    }

    public void setAttendDay(String attendDay) {
        this.attendDay = attendDay;
    }

    public List<String> getAttendAppealTypes() {
        return attendAppealTypes;
    }

    public void setAttendAppealTypes(List<String> attendAppealTypes) {
        this.attendAppealTypes = attendAppealTypes;
    }

    public String getTimeCardId() {
        return timeCardId;
    }

    public void setTimeCardId(String timeCardId) {
        this.timeCardId = timeCardId;
    }
}
