/*
 * Carries the repeat settings of one entity as serializable bean state, with the entity named by
 * entityId together with entityModule. Apart from weekRepeatDate, a list of strings, and
 * endRepeatTime, a long, every setting is stored as a String, so counts such as repeatCount and
 * countDays are never parsed or range-checked here. Fields are declared between the accessors
 * rather than at the top, which has no effect on behaviour.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskEntityRepeatVo implements Serializable {

    private String entityId;

    public String getEndRepeatType() {
        return endRepeatType;
    }

    public void setEndRepeatType(String endRepeatType) {
        this.endRepeatType = endRepeatType;
    }

    private String endRepeatType;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityModule() {
        return entityModule;
    }

    public void setEntityModule(String entityModule) {
        this.entityModule = entityModule;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Returns the stored list itself, or null until setWeekRepeatDate is called; edits to the
     * returned list change this object.
     */
    public ArrayList<String> getWeekRepeatDate() {
        return weekRepeatDate;
    }

    public void setWeekRepeatDate(ArrayList<String> weekRepeatDate) {
        this.weekRepeatDate = weekRepeatDate;
    }

    public String getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(String repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * endRepeatTime is a primitive long, so an unset value reads as 0 rather than null.
     */
    public long getEndRepeatTime() {
        return endRepeatTime;
    }

    public void setEndRepeatTime(long endRepeatTime) {
        this.endRepeatTime = endRepeatTime;
    }

    private String entityModule;

    private String frequency;

    private String repeatType;

    private ArrayList<String> weekRepeatDate;

    private String repeatCount;

    private long endRepeatTime;

    private String orderType;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCountDays() {
        return countDays;
    }

    public void setCountDays(String countDays) {
        this.countDays = countDays;
    }

    /**
     * Kept as a String like repeatCount, so any text is accepted and no number is checked here.
     */
    private String countDays;

}
