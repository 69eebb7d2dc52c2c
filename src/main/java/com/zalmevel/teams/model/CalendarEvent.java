package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean allDay;
    private String location;
    private Module module;
    private boolean repeat;
    private String description;
    private String summary;
    private String repeatType;
    private int frequency;
    private ArrayList<String> weekCycles;
    private String endRepeatType;
    private int endRepeatCount;
    private long endRepeatTime;
    private long startTime;
    private long endTime;
    private String eventId;
    private boolean opaque;
    private Integer sequence;
    private String repeatRule;

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public ArrayList<String> getWeekCycles() {
        return weekCycles;
    }

    public void setWeekCycles(ArrayList<String> weekCycles) {
        this.weekCycles = weekCycles;
    }

    public String getEndRepeatType() {
        return endRepeatType;
    }

    public void setEndRepeatType(String endRepeatType) {
        this.endRepeatType = endRepeatType;
    }

    public int getEndRepeatCount() {
        return endRepeatCount;
    }

    public void setEndRepeatCount(int endRepeatCount) {
        this.endRepeatCount = endRepeatCount;
    }

    public long getEndRepeatTime() {
        return endRepeatTime;
    }

    public void setEndRepeatTime(long endRepeatTime) {
        this.endRepeatTime = endRepeatTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }
}
