/*
 * Serializable pairing of one user with a list of Schedule agendas, filled by Gson under the JSON
 * keys agendas and user.
 */
package com.zalmevel.teams.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ConflictSchedule implements Serializable {

    /**
     * A fixed value keeps earlier serialized forms readable when compatible fields are added or
     * removed.
     */
    private static final long serialVersionUID = -2103432706896018704L;

    @SerializedName("agendas")
    private ArrayList<Schedule> agendas;

    @SerializedName("user")
    private EmployeeInfo user;

    public ArrayList<Schedule> getAgendas() {
        return agendas;
    }

    public void setAgendas(ArrayList<Schedule> agendas) {
        this.agendas = agendas;
    }

    public EmployeeInfo getUser() {
        return user;
    }

    public void setUser(EmployeeInfo user) {
        this.user = user;
    }

}
