package com.zalmevel.teams.model;

public enum Client {
    android;
}
