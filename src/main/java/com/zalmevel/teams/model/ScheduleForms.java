/*
 * Groups a list of ScheduleFormData entries with one AgendaFreeform value; both fields start null
 * until set or filled in by Gson.
 */
package com.zalmevel.teams.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleForms implements Serializable{
    private static final long serialVersionUID = -7289515704318780994L;
    /**
     * Gson reads and writes this list under the JSON key formDatas; the other field uses its own
     * name as the key.
     */
    @SerializedName("formDatas")
    private ArrayList<ScheduleFormData> formDatas;
    private AgendaFreeform agendaFreeform;

    public ArrayList<ScheduleFormData> getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(ArrayList<ScheduleFormData> formDatas) {
        this.formDatas = formDatas;
    }

    public AgendaFreeform getAgendaFreeform() {
        return agendaFreeform;
    }

    public void setAgendaFreeform(AgendaFreeform agendaFreeform) {
        this.agendaFreeform = agendaFreeform;
    }
}
