package com.zalmevel.teams.imlib.module;

import java.util.Map;

/**
 * System-message data: its group and type, template key, entity and URL parameters.
 */
public class SysDataValue {

    private long group;
    private long type;
    private String ot;
    private int tpl;
    private MsgEntity et;
    private ModDataValue mod;
    private Map<String, String> ups;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public int getTpl() {
        return tpl;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public MsgEntity getEt() {
        return et;
    }

    public void setEt(MsgEntity et) {
        this.et = et;
    }

    public ModDataValue getMod() {
        return mod;
    }

    public void setMod(ModDataValue mod) {
        this.mod = mod;
    }

    public Map<String, String> getUps() {
        return ups;
    }

    public void setUps(Map<String, String> ups) {
        this.ups = ups;
    }
}
