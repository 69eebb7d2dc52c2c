package com.zalmevel.teams.model;

/**
 * Status of a customer contact; stored and sent by its name.
 */
public enum ContactStatus {
    effective, invalid;

    public String getName() {
        return name();
    }
}
