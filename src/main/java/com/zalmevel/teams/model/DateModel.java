package com.zalmevel.teams.model;

import java.io.Serializable;

public class DateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer year;
    private Integer month;
    private Integer day;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DateModel)) {
            return false;
        }
        DateModel other = (DateModel) o;
        return java.util.Objects.equals(year, other.year) && java.util.Objects.equals(month, other.month)
                && java.util.Objects.equals(day, other.day);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(year, month, day);
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setDay(Integer day) {
        this.day = day;
    }
}
