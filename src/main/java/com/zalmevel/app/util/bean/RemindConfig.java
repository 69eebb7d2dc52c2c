package com.zalmevel.app.util.bean;

/**
 * One reminder setting of a chat (ChatInfo.remindList), kept as the server sends it.
 */
public class RemindConfig {

    private String type;
    private String value;
}
