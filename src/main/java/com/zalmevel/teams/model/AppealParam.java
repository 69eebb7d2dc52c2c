/*
 * Groups a list of AppealDetailsParam entries with one AttendAppealParam to form a single appeal
 * payload. Both fields start null.
 */
package com.zalmevel.teams.model;

import java.util.List;

public class AppealParam {

    private List<AppealDetailsParam> appealDetails;
    private AttendAppealParam attendAppeal;

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this object.
     */
    public List<AppealDetailsParam> getAppealDetails() {
        return appealDetails;
    }

    public void setAppealDetails(List<AppealDetailsParam> appealDetails) {
        this.appealDetails = appealDetails;
    }

    public AttendAppealParam getAttendAppeal() {
        return attendAppeal;
    }

    public void setAttendAppeal(AttendAppealParam attendAppeal) {
        this.attendAppeal = attendAppeal;
    }
}
