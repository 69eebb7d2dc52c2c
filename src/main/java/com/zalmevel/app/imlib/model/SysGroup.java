/*
 * Describes one message group or conversation category, holding display fields, int flags and a
 * long group id. It can be filled by Gson from JSON or passed between components as a Parcel. Gson
 * matches fields by name, and @SerializedName maps the JSON keys groupId, tab, groupName and
 * i18nName onto group, gtype, group_name and i18n_name. The two name getters do not return the
 * stored text as is; each passes it, with its companion key field, to IMUtils.getNameByI18n, while
 * parceling uses the raw fields. writeToParcel and readFromParcel list the same fields in the same
 * order, so a field added to one must be added to the other at the same position.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.imlib.utils.IMUtils;

import java.util.ArrayList;
import java.util.List;

public class SysGroup implements Parcelable {
    /**
     * The starting value -1 is outside the 1 and 0 values noted beside it. It survives only on
     * objects made by the no-argument constructor, because readFromParcel overwrites it.
     */
    private int defmark = -1;//是否默认分组    1默认  0 非

    private int flag;

    public int getSsource() {
        return ssource;
    }

    public void setSsource(int ssource) {
        this.ssource = ssource;
    }

    private int ssource;//0 => 本地分组， 1 => 应用消息（开放）级分组，2 => 应用消息分组，3 => 项目业务分组

    public int getHideSender() {
        return hideSender;
    }

    public void setHideSender(int hideSender) {
        this.hideSender = hideSender;
    }

    private int hideSender;//0: 显示，1: 隐藏

    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getSubscript() {
        return subscript;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    private int subscript;

    public String getSshow() {
        return sshow;
    }

    public void setSshow(String sshow) {
        this.sshow = sshow;
    }

    private String sshow;

    public String getId18nDesc() {
        return id18nDesc;
    }

    public void setId18nDesc(String id18nDesc) {
        this.id18nDesc = id18nDesc;
    }

    private String id18nDesc;

    public String getDescribe() {
        // Returns IMUtils.getNameByI18n(describe, id18nDesc) rather than describe itself, so the
        // result may differ from what setDescribe stored. writeToParcel still writes the raw
        // describe.
        return IMUtils.getNameByI18n(describe, id18nDesc);
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    private String describe;//描述

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    private int action; //0：原方案跳转方式，1：消息列表执行期应用详情H5跳转方式

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    private String link;

    private int jumpAll;

    public int getJumpAll() {
        return jumpAll;
    }

    public void setJumpAll(int jumpAll) {
        this.jumpAll = jumpAll;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    private String mark;
    private int ignore;

    public int getIgnore() {
        return ignore;
    }

    public void setIgnore(int ignore) {
        this.ignore = ignore;
    }



    public int getDefmark() {
        return defmark;
    }

    public void setDefmark(int defmark) {
        this.defmark = defmark;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    private int terminal;

    /**
     * Gson reads and writes this field under the JSON key groupId, not group.
     */
    @SerializedName("groupId")
    private long group;

    /**
     * Returns the same static CREATOR instance declared at the bottom of the class.
     */
    public static Creator<SysGroup> getCREATOR() {
        return CREATOR;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int state;

    public SysGroup() {
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Gson maps the JSON key tab onto this field.
     */
    @SerializedName("tab")
    private int gtype;//0:私聊 1:群聊 2:服务号 3:公众号

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    private String imgid;

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    @SerializedName("groupName")
    private String group_name;

    public String getGroup_name() {
        // This uses the same lookup as getDescribe: the raw group_name and the key i18n_name go to
        // IMUtils.getNameByI18n, and the stored group_name is left unchanged.
        return IMUtils.getNameByI18n(group_name,i18n_name);
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    @SerializedName("i18nName")
    private String i18n_name;

    public String getI18n_name() {
        return i18n_name;
    }

    public void setI18n_name(String i18n_name) {
        this.i18n_name = i18n_name;
    }

    /**
     * Field initializers such as defmark = -1 run before readFromParcel, which then overwrites
     * every parceled field.
     */
    protected SysGroup(Parcel in) {
        readFromParcel(in);

    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;
    private String ext;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public List<Integer> getTypesIds() {
        return typesIds;
    }

    public void setTypesIds(List<Integer> typesIds) {
        this.typesIds = typesIds;
    }

    private List<Integer> typesIds;//分组类型标签id集合

    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }

    private int clear;//是否已清空消息

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    private int remind;//0消息提醒 1屏蔽

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    private int top;//置顶

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    private int enable;

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    private String id18n;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, and readFromParcel must read the same types in the
        // same order. For example, the long group is the seventh value, between the strings id18n
        // and url. Reading it as an int or moving it would misalign every field after it.
        dest.writeInt(this.flag);
        dest.writeInt(this.gtype);
        dest.writeString(this.imgid);
        dest.writeString(this.group_name);
        dest.writeString(this.i18n_name);
        dest.writeString(this.id18n);
        dest.writeLong(this.group);
        dest.writeString(this.url);
        dest.writeString(this.ext);
        // writeList stores the list size and then each Integer with a type tag that readList uses
        // to rebuild it.
        dest.writeList(this.typesIds);
        dest.writeInt(this.clear);
        dest.writeInt(this.ignore);
        dest.writeInt(this.remind);
        dest.writeInt(this.top);
        dest.writeInt(this.enable);
        dest.writeInt(this.state);
        dest.writeInt(this.terminal);
        dest.writeInt(this.defmark);
        dest.writeInt(this.jumpAll);
        dest.writeInt(this.ignore);
        dest.writeString(this.mark);
        dest.writeString(this.link);
        dest.writeInt(this.action);
        dest.writeString(this.id18nDesc);
        dest.writeString(this.describe);
        dest.writeString(this.sshow);
        dest.writeInt(this.order);
        dest.writeInt(this.hideSender);
        dest.writeInt(this.ssource);
    }

    public void readFromParcel(Parcel source) {
        this.flag = source.readInt();
        this.gtype = source.readInt();
        this.imgid = source.readString();
        this.group_name = source.readString();
        this.i18n_name = source.readString();
        this.id18n = source.readString();
        this.group = source.readLong();
        this.url = source.readString();
        this.ext = source.readString();
        // A fresh ArrayList is assigned before readList fills it. After a parcel read typesIds is
        // therefore a new, non-null list, and no earlier list object is appended to.
        this.typesIds = new ArrayList<Integer>();
        source.readList(this.typesIds, Integer.class.getClassLoader());
        this.clear = source.readInt();
        this.ignore = source.readInt();
        this.remind = source.readInt();
        this.top = source.readInt();
        this.enable = source.readInt();
        this.state = source.readInt();
        this.terminal = source.readInt();
        this.defmark = source.readInt();
        this.jumpAll = source.readInt();
        this.ignore = source.readInt();
        this.mark = source.readString();
        this.link = source.readString();
        this.action = source.readInt();
        this.id18nDesc = source.readString();
        this.describe = source.readString();
        this.sshow = source.readString();
        this.order = source.readInt();
        this.hideSender = source.readInt();
        this.ssource = source.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild SysGroup objects from a Parcel,
     * and newArray builds typed arrays of them.
     */
    public static final Creator<SysGroup> CREATOR = new Creator<SysGroup>() {
        @Override
        public SysGroup createFromParcel(Parcel source) {
            return new SysGroup(source);
        }

        @Override
        public SysGroup[] newArray(int size) {
            return new SysGroup[size];
        }
    };
}
