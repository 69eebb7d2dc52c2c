package com.zalmevel.teams.imlib.module;

/**
 * Entity card part of a message: a record of a module (id, name, module name me, IM type etype) and
 * its icon URL (imgu).
 */
public class MsgEntity {

    private String id;
    private String nm;
    private String me;
    private long etype;
    private String imgu;

    public MsgEntity() {
    }

    public MsgEntity(String id, String nm, String me, long etype) {
        this.id = id;
        this.nm = nm;
        this.me = me;
        this.etype = etype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public long getEtype() {
        return etype;
    }

    public void setEtype(long etype) {
        this.etype = etype;
    }

    public String getImgu() {
        return imgu;
    }

    public void setImgu(String imgu) {
        this.imgu = imgu;
    }
}
