package com.zalmevel.teams.model;

import java.io.Serializable;

public class Workhours implements Serializable {

    private static final long serialVersionUID = 1L;

    private long checkIn;
    private long checkOut;

    public long getCheckIn() {
        return checkIn;
    }

    public long getCheckOut() {
        return checkOut;
    }
}
