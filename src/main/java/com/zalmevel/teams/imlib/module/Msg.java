package com.zalmevel.teams.imlib.module;

import android.text.TextUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import java.util.ArrayList;

/**
 * Content of a message as carried in Message.msg: wire type, sender (scid/suid/sname), the data
 * values (dt), and a reply/quote (rmsg/ref).
 */
public class Msg {

    private String type;
    private String typeBak;
    private String scid;
    private String suid;
    private String sname;
    private String display;
    private String ext;
    private String oid;
    private ArrayList<MsgDataValue> dt;
    private Rmsg rmsg;
    private Rmsg ref;
    private SysDataValue sys;
    private transient String localPath;
    /** "1": burn after reading. */
    private String des;

    public String getDes() {
        return des;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeBak() {
        return typeBak;
    }

    public void setTypeBak(String typeBak) {
        this.typeBak = typeBak;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public ArrayList<MsgDataValue> getDt() {
        return dt;
    }

    public void setDt(ArrayList<MsgDataValue> dt) {
        this.dt = dt;
    }

    public Rmsg getRmsg() {
        return rmsg;
    }

    public void setRmsg(Rmsg rmsg) {
        this.rmsg = rmsg;
    }

    public Rmsg getRef() {
        return ref;
    }

    public void setRef(Rmsg ref) {
        this.ref = ref;
    }

    public SysDataValue getSys() {
        return sys;
    }

    public void setSys(SysDataValue sys) {
        this.sys = sys;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * True when the sender ids are those of the logged-in user.
     */
    public boolean senderIsMe() {
        return TextUtils.equals(scid, SharedPreferencesUtil.getLoginCid())
                && TextUtils.equals(suid, SharedPreferencesUtil.getLoginUid());
    }
}
