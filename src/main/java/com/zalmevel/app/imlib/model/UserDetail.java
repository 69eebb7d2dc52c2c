/*
 * Holds a user's profile record: a nested User plus account, contact, role, state and service
 * fields. It passes this record between Android components as a Parcel. writeToParcel emits the
 * nested User first and then the flat fields, and readFromParcel reads them back in that exact
 * order; the Parcel constructor calls readFromParcel. The no-argument constructor leaves every
 * field at its Java default, so instances built that way get values only through the setters.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetail implements Parcelable {

    /**
     * Parceled first through writeParcelable, which stores the class name so readParcelable can
     * find User's creator with User's class loader.
     */
    private User user;
    private String account;
    private int create_tm;
    private String email;
    private String mobile;
    private String name;
    private String pinyin;

    private String gcid;

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    public UserDetail() {
    }



    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getCreate_tm() {
        return create_tm;
    }

    public void setCreate_tm(int create_tm) {
        this.create_tm = create_tm;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int role;
    private int state;
    private String head_pic;
    private int authority;
    private String tel;
    private int type;//1 本地用户 2 远程同步用户
    private String work_state;
    private String sysId;


    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWork_state() {
        return work_state;
    }

    public void setWork_state(String work_state) {
        this.work_state = work_state;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_uc() {
        return service_uc;
    }

    public void setService_uc(String service_uc) {
        this.service_uc = service_uc;
    }

    private String service_id;
    private String service_uc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the wire format shared with readFromParcel. gcid is written after
        // tel although it is declared near the top, so its position follows this method rather
        // than the field list.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.account);
        dest.writeInt(this.create_tm);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeString(this.pinyin);
        dest.writeInt(this.role);
        dest.writeInt(this.state);
        dest.writeString(this.head_pic);
        dest.writeInt(this.authority);
        dest.writeString(this.tel);
        dest.writeString(this.gcid);
        dest.writeInt(this.type);
        dest.writeString(this.work_state);
        dest.writeString(this.sysId);
        dest.writeString(this.service_id);
        dest.writeString(this.service_uc);
    }

    /**
     * Builds the object by delegating to readFromParcel. CREATOR.createFromParcel reaches this
     * constructor.
     */
    protected UserDetail(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can also be refilled from a parcel. It overwrites each
     * field, user included, in the order writeToParcel wrote them. A shorter or reordered parcel
     * would shift every later value.
     */
    public void readFromParcel(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
        this.account = in.readString();
        this.create_tm = in.readInt();
        this.email = in.readString();
        this.mobile = in.readString();
        this.name = in.readString();
        this.pinyin = in.readString();
        this.role = in.readInt();
        this.state = in.readInt();
        this.head_pic = in.readString();
        this.authority = in.readInt();
        this.tel = in.readString();
        this.gcid = in.readString();
        this.type = in.readInt();
        this.work_state = in.readString();
        this.sysId = in.readString();
        this.service_id = in.readString();
        this.service_uc = in.readString();
    }

    /**
     * Android looks up this field to rebuild UserDetail from a Parcel. createFromParcel goes
     * through the protected constructor, and newArray builds typed arrays.
     */
    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel source) {
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}
