package com.zalmevel.app.imkit.event;

/**
 * One user of an identity was chosen or unchosen in the member picker.
 */
public class IdentityUserCheckEvent {

    public String identity_Id;
    public String u_name;
    public String u_cid;
    public String u_uid;
    public boolean checked;

    public IdentityUserCheckEvent(String identity_Id, String u_name, String u_cid, String u_uid, boolean checked) {
        this.identity_Id = identity_Id;
        this.u_name = u_name;
        this.u_cid = u_cid;
        this.u_uid = u_uid;
        this.checked = checked;
    }
}
