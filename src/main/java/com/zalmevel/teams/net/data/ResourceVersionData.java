package com.zalmevel.teams.net.data;

/**
 * One entry of the IM resource summary (config/summary): type 1 is the i18n message template set,
 * type 2 the system group set; url, its version, and the oldest version (minVer) from which a
 * delta (url + "_" + local version) can be fetched.
 */
public class ResourceVersionData {

    public int type;

    public String url;

    public int version;

    public int minVer;
}
