/*
 * Mutable bean that describes one appeal entry: the day, an appeal type string, check-in and
 * check-out strings, and two nested AppealIdParam references for the period and the vacation.
 * Every field starts null and changes only through its setter. Unlike several sibling models, it
 * does not implement Serializable.
 */
package com.zalmevel.teams.model;

public class AppealDetailsParam {
    private String attendDay;
    private String appealType;
    /**
     * Held as an AppealIdParam rather than a plain string like attendDay, so callers pass an
     * object here, not a text value.
     */
    private AppealIdParam attendPeriod;
    private String checkin;
    private String checkout;
    private AppealIdParam vacation;

    public String getAttendDay() {
        return attendDay;
    }

    public void setAttendDay(String attendDay) {
        this.attendDay = attendDay;
    }

    public String getAppealType() {
        return appealType;
    }

    public void setAppealType(String appealType) {
        this.appealType = appealType;
    }

    public AppealIdParam getAttendPeriod() {
        return attendPeriod;
    }

    public void setAttendPeriod(AppealIdParam attendPeriod) {
        this.attendPeriod = attendPeriod;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getCheckout() {
        return checkout;
    }

    public void setCheckout(String checkout) {
        this.checkout = checkout;
    }

    public AppealIdParam getVacation() {
        return vacation;
    }

    public void setVacation(AppealIdParam vacation) {
        this.vacation = vacation;
    }
}
