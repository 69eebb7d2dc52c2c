package com.zalmevel.app.imlib.model;

/**
 * Settings handed to the engine at init: data and log folders, API host, log output.
 */
public class SdkConfig {

    public String basepath;
    public String logpath;
    public String papihost;
    public int loglocation;
    public int loglevel;
    public int sensitivelog;
}
