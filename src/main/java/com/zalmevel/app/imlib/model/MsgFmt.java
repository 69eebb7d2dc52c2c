package com.zalmevel.app.imlib.model;

import java.util.Map;

/**
 * How a system message formats its text: template (tt), summary (ts), format (fz), its values (kvs)
 * and the data bound to it (dyp).
 */
public class MsgFmt {


    private String tt;
    private String ts;
    private String fz;
    private Map<String, String> kvs;
    private MsgExtendInfo dyp;

    public String getTt() {
        return tt;
    }

    public String getTs() {
        return ts;
    }

    public String getFz() {
        return fz;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public MsgExtendInfo getDyp() {
        return dyp;
    }
}
