package com.zalmevel.teams.domain;

/**
 * A system message type as shown: its id, its i18n key, its names per language, icon and url.
 */
public class UISysMsgType {

    public long id;
    public String i18n;
    public DefaultKeyValues.DefaultX keyValues;
    public String imgId;
    public String url;
}
