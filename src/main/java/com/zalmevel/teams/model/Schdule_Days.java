package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Schdule_Days implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Schedule> schedules;
    private List<Task> tasks;
    private ArrayList<ContactRemind> contactReminds;
    private ArrayList<Long> days;

    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public void setContactReminds(ArrayList<ContactRemind> contactReminds) {
        this.contactReminds = contactReminds;
    }

    public ArrayList<Long> getDays() {
        return days;
    }

    public void setDays(ArrayList<Long> days) {
        this.days = days;
    }
}
