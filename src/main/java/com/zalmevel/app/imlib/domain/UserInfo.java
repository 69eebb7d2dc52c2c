/*
 * Describes a chat contact on top of User's cid and uid, with profile fields, system-session
 * settings, avatar and service identifiers, pinyin ordering and Parcel transfer. fromUserDetail
 * turns a UserDetail into an instance by choosing the avatar, display name and robot flag, and
 * static factories build fixed built-in assistants with localized names. getAvatarInfo adds a
 * sysId parameter to the stored avatar URI when it is read. hasSendPermission combines the
 * ImLibService chat switch, the built-in assistant checks, the status and the send flag.
 * writeToParcel and readFromParcel each handle the parent's fields first and must then keep one
 * shared field order.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息
 * <p> 注意：
 * <p> 1. 要实现{@link Comparable#compareTo(Object)}方法，用于对用户的排序
 * <p> 2. 要实现Parcelable接口，用于在intent中传递数据
 */
public class UserInfo extends User implements Comparable<UserInfo> {

    private String name;
    private String pinyin;
    private String workState;
    private int gender;

    private String department;
    private String position;
    private String team;
    private String gtype;
    private List<Integer> typeIds;
    /**
     * Defaults to 1, so hasSendPermission's final check passes unless a caller sets send to
     * something else.
     */
    private int send = 1; // 是否可发消息,1-可发消息,0-不可发消息
    private int sys_top;
    private int sys_clear;
    private int sys_remind;
    private int sys_enable;
    private long update_temp;
    private String subCompany; //分部名称

    private AvatarInfo avatarInfo;
    private String sysId;

    private boolean isRobot;

    /**
     * Starts at -1, not 0; fromUserDetail never changes it.
     */
    private int defmark = -1; // 默认 0 显示 -1 不显示
    private String mark; // 备注

    private int jumpAll; // 0跳转原角标 1跳转全部

    private String status;
    private String mobile;
    private String telephone;

    private String openUrl;
    private int action; // 0应用内打开
    private String describe;
    private String id18nDesc;
    private String sshow;
    private String logogram;
    private int sys_subscript;

    private int sys_order;
    private String extendMap;
    private String jobNum;
    private int hideSender; // 隐藏发件人
    private int ssource;
    /**
     * resolveServiceId checks this before service_id. fromUserDetail fills it only when the
     * detail's service_id is non-empty.
     */
    public String serviceId;

    /**
     * Copied from the detail by fromUserDetail even when empty or null.
     */
    public String service_id;

    public int ignore; // 1 突出显示 0 不突出显示

    public String service_uc;

    public int getSsource() {
        return ssource;
    }

    public void setSsource(int ssource) {
        this.ssource = ssource;
    }

    public int getHideSender() {
        return hideSender;
    }

    public void setHideSender(int hideSender) {
        this.hideSender = hideSender;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(String extendMap) {
        this.extendMap = extendMap;
    }

    public int getSys_order() {
        return sys_order;
    }

    public void setSys_order(int sys_order) {
        this.sys_order = sys_order;
    }

    public String getSshow() {
        return sshow;
    }

    public void setSshow(String sshow) {
        this.sshow = sshow;
    }

    public String getLogogram() {
        return logogram;
    }

    public void setLogogram(String logogram) {
        this.logogram = logogram;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getId18nDesc() {
        return id18nDesc;
    }

    public void setId18nDesc(String id18nDesc) {
        this.id18nDesc = id18nDesc;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    /**
     * 是否是机器人或者公众号
     */
    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    /**
     * Returns the first non-empty candidate in this order: serviceId, service_id, then the
     * serviceId and service_id keys of extendMap read as a JSON object. If none is found it
     * returns null.
     */
    public String resolveServiceId() {
        if (!TextUtils.isEmpty(serviceId)) {
            return serviceId;
        }
        if (!TextUtils.isEmpty(service_id)) {
            return service_id;
        }
        if (!TextUtils.isEmpty(extendMap)) {
            try {
                // A malformed extendMap throws here; the empty catch swallows it, and the method
                // falls through to return null.
                JSONObject jo = new JSONObject(extendMap);
                final String val = jo.optString("serviceId", null);
                // For example, with both fields empty and extendMap {"service_id":"s1"}, optString
                // for serviceId gives the null fallback, so "s1" is returned from the second key.
                // That second key's value is returned as found, even if it is empty.
                if (TextUtils.isEmpty(val)) {
                    return jo.optString("service_id", null);
                }
                return val;
            } catch (Exception e) {
            }
        }
        return null;
    }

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

    /**
     * 分部名称
     */
    public String getSubCompany() {
        return subCompany;
    }

    public void setSubCompany(String subCompany) {
        this.subCompany = subCompany;
    }

    /**
     * Puts cid and uid into the icon path and passes it to getPhotoUrl with the sysId parameter
     * for an empty sysId. For example, cid "10000" and uid "10005" give a path ending in
     * im_robot_10000_10005.png.
     */
    public static String getSpeSysUserUrl(String cid, String uid) {
        return NewAPIConst.getPhotoUrl(String.format("/build/emicon/static/emmsg/agentIcon/im_robot_%1$s_%2$s.png",
                cid, uid), WeaverIMClient.getSysIdParam(""));
    }

    /**
     * Builds a new built-in contact with a fixed cid and uid on every call. LanguageUtil supplies
     * the name from a text id, with the given text as fallback, and getSpeSysUserUrl supplies the
     * avatar URI.
     */
    public static UserInfo newEteamsHeler() {
        AvatarInfo ai = new AvatarInfo();
        ai.avatar = Uri.parse(getSpeSysUserUrl("10000", "10000"));
        return new UserInfo("10000", "10000", LanguageUtil.getTextFromId("109822",
                "系统小助手"), "eteamsxiaozhushou", ai);
    }

    public static UserInfo eteamsApprovalRobot() {
        AvatarInfo ai = new AvatarInfo();
        // Uses a bundled drawable as the avatar instead of a server URL.
        ai.avatar = ResourcesUtils.resourceIdToUri(R.drawable.icon_robot);
        return new UserInfo("10000", "10004",
                LanguageUtil.getTextFromId("207369", "审批机器人"), "shenpijiqiren", ai);
    }

    public static UserInfo eteamsFileAssistant() {
        AvatarInfo ai = new AvatarInfo();
        ai.avatar = Uri.parse(getSpeSysUserUrl("10000", "10005"));
        return new UserInfo("10000", "10005",
                LanguageUtil.getTextFromId("149380", "文件小助手"), "wenjianxiaozhushou", ai);
    }

    /**
     * Uses the four-argument constructor, so pinyin stays null and cid and uid are not checked.
     * compareTo therefore orders this contact after any contact that has pinyin.
     */
    public static UserInfo eteamsMultiMsgAsst() {
        AvatarInfo ai = new AvatarInfo();
        ai.avatar = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_mutli_msg_asst);
        return new UserInfo("10002", "10013",
                LanguageUtil.getTextFromId("303313", "群发助手"), ai);
    }

    public static UserInfo eteamsStatisticsAssistant() {
        AvatarInfo ai = new AvatarInfo();
        ai.avatar = Uri.parse(getSpeSysUserUrl("10002", "10007"));
        return new UserInfo("10002", "10007",
                LanguageUtil.getTextFromId("174058", "统计助手"), "tongjizhushou", ai);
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

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns the stored AvatarInfo itself, not a copy. Its avatar URI is rewritten in place, so
     * everyone holding that same object sees the change.
     */
    public AvatarInfo getAvatarInfo() {
        if (avatarInfo == null || avatarInfo.avatar == null) {
            return avatarInfo;
        }

        // A URI that already contains weaOaId is left alone. Otherwise addParams appends the sysId
        // parameter for this user's sysId, and the result replaces the stored URI.
        if (!avatarInfo.avatar.toString().contains("weaOaId")) {
            avatarInfo.avatar = Uri.parse(NewAPIConst.addParams(avatarInfo.avatar.toString(), WeaverIMClient.getSysIdParam(sysId)));
        }
        return avatarInfo;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    /**
     * send字段有权限可以发送
     *
     * @return 是否有发送消息的权限
     */
    public boolean hasSendPermission() {
        // The checks run in this order: chat function off gives false, then an empty cid gives
        // false. A helper or file-assistant target gives true even when unavailable or send is 0.
        // Next, an unavailable status gives false, and finally the result is send == 1. If the
        // loader returns null, or any step throws, the method returns true.
        try {
            ImLibService imService = EmobileServiceLoader.load(ImLibService.class);
            if (imService != null) {
                if (!imService.isOpenChatFunction()) {
                    return false;
                }

                ChatTarget target = ChatTarget.getSingleMsgTarget(getCid(), getUid());
                if (TextUtils.isEmpty(getCid())) {
                    return false;
                }

                if (target.isEteamsHelper() || target.isEteamsFileAssistant()) {
                    return true;
                }

                if (isUnavailable()) {
                    return false;
                }

                if (getSend() == 1) {
                    return true;
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 判读是否是不可用状态
     */
    public boolean isUnavailable() {
        // Compares the literal against the status, so a null status just counts as available.
        return "unavailable".equals(getStatus());
    }

    public static UserInfo fromUserDetail(UserDetail detail) {
        User user = detail.getUser();
        Uri avatar = null;
        String headPic = detail.getHead_pic();
        // A head picture of empty or "0" produces no thumbnail URI.
        if (!TextUtils.isEmpty(headPic) && !"0".equals(headPic)) {
            avatar = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(
                    "" + detail.getHead_pic(), WeaverIMClient.getSysIdParam(detail.getSysId())));
        }

        String name = detail.getName();
        // Only users that are neither normal nor system users get the robot icon fallback and the
        // localized name.
        if (!user.isNormalUser() && !user.isSystemUser()) {
            if (avatar == null) {
                avatar = Uri.parse(NewAPIConst.getPhotoUrl(String.format("/build/emicon/static/emmsg/agentIcon/im_robot_%1$s_%2$s.png",
                        user.getCid(), user.getUid()), WeaverIMClient.getSysIdParam(detail.getSysId())));
            }

            String pinyin = detail.getPinyin();
            // A non-empty pinyin other than "-1" (any case) is used as a LanguageUtil text id,
            // with the detail's name as fallback.
            if (!TextUtils.isEmpty(pinyin) && !"-1".equalsIgnoreCase(pinyin)) {
                name = LanguageUtil.getTextFromId(pinyin, detail.getName());
            }
        }

        AvatarInfo ai = new AvatarInfo();
        ai.avatar = avatar;
        ai.name = name;

        // This constructor throws NullPointerException when the user's cid or uid is empty.
        UserInfo info = new UserInfo(user.getCid(), user.getUid(), name, detail.getPinyin(), ai);
        // Type 5 is the only detail type that sets isRobot.
        if (detail.getType() == 5) {
            info.isRobot = true;
        }

        info.service_id = detail.getService_id();
        if (!TextUtils.isEmpty(detail.getService_id())) {
            info.serviceId = detail.getService_id();
        }
        info.service_uc = detail.getService_uc();
        // Records the creation time of this snapshot in milliseconds.
        info.setUpdate_temp(System.currentTimeMillis());
        return info;
    }

    @Override
    public String toString() {
        // Leaves out the team part when team is empty, e.g. {cid:1,uid:2,name:A,update_temp:0}.
        return "{" + "cid:" + cid + ",uid:" + uid + ",name:" + name + (TextUtils.isEmpty(team) ? "" : (",team:"
                + team)) + ",update_temp:" + update_temp + "}";
    }

    public UserInfo(String cid, String uid) {
        super(cid, uid);
    }

    public UserInfo(String cid, String uid, String name, AvatarInfo ai) {
        super(cid, uid);
        this.name = name;
        this.avatarInfo = ai;
    }

    public UserInfo(String cid, String uid, String name, String pinyin, AvatarInfo ai) {
        super(cid, uid);
        // Only this constructor checks cid and uid. The other constructors accept empty or null
        // values.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            throw new NullPointerException("cid or uid cannot be null");
        }
        this.name = name;
        this.pinyin = pinyin;
        this.avatarInfo = ai;
    }

    public UserInfo(User user, String name, AvatarInfo ai) {
        // Copies the identifiers from the given User instead of passing them to a super
        // constructor, so the implicit no-arg super() runs first.
        this.uid = user.getUid();
        this.cid = user.getCid();
        this.name = name;
        this.avatarInfo = ai;
    }

    /**
     * 根据pinyin进行比较
     * 带有pinyin字段的排在没有的前面;
     * 都没有的话视为相等
     */
    @Override
    public int compareTo(UserInfo userInfo) {
        // Uses case-sensitive String order when both sides have pinyin, e.g. "li" before "wang"
        // gives a negative value. Otherwise "li" against null or empty gives -1, and null against
        // empty gives 0, so contacts with pinyin sort first.
        int value;
        if (!TextUtils.isEmpty(pinyin) && !TextUtils.isEmpty(userInfo.pinyin)) {
            value = pinyin.compareTo(userInfo.pinyin);
        } else if (TextUtils.isEmpty(pinyin) && TextUtils.isEmpty(userInfo.pinyin)) {
            value = 0;
        } else if (TextUtils.isEmpty(pinyin) && !TextUtils.isEmpty(userInfo.pinyin)) {
            value = 1;
        } else {
            value = -1;
        }
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields come first, and readFromParcel reads them first in the same way.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.pinyin);
        dest.writeString(this.workState);
        dest.writeInt(this.gender);
        dest.writeString(this.department);
        dest.writeString(this.position);
        dest.writeString(this.team);
        dest.writeString(this.gtype);
        dest.writeList(this.typeIds);
        dest.writeInt(this.send);
        // The four sys_ values go in the order clear, enable, remind, top, not their declaration
        // order. readFromParcel repeats exactly this order.
        dest.writeInt(this.sys_clear);
        dest.writeInt(this.sys_enable);
        dest.writeInt(this.sys_remind);
        dest.writeInt(this.sys_top);
        dest.writeLong(this.update_temp);
        dest.writeString(this.subCompany);
        // AvatarInfo is nested as a Parcelable; readFromParcel loads it with AvatarInfo's class
        // loader.
        dest.writeParcelable(this.avatarInfo, flags);
        dest.writeString(this.sysId);
        // The boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.isRobot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.defmark);
        dest.writeString(this.mark);
        dest.writeInt(this.jumpAll);
        dest.writeString(this.status);
        dest.writeString(this.mobile);
        dest.writeString(this.telephone);

        dest.writeString(this.openUrl);
        dest.writeInt(this.action);
        dest.writeString(this.describe);
        dest.writeString(this.id18nDesc);

        dest.writeString(this.sshow);
        dest.writeString(this.logogram);
        dest.writeInt(this.sys_subscript);
        dest.writeInt(this.sys_order);
        dest.writeString(this.extendMap);
        dest.writeString(this.jobNum);
        dest.writeInt(this.hideSender);
        dest.writeInt(this.ssource);
        // The service identifiers come last. A new field must be added at matching positions in
        // both methods, or every later value shifts.
        dest.writeString(serviceId);
        dest.writeString(this.service_id);
        dest.writeString(this.service_uc);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.name = in.readString();
        this.pinyin = in.readString();
        this.workState = in.readString();
        this.gender = in.readInt();
        this.department = in.readString();
        this.position = in.readString();
        this.team = in.readString();
        this.gtype = in.readString();
        // The list is created before readList fills it, so typeIds is a non-null list after
        // reading.
        this.typeIds = new ArrayList<Integer>();
        in.readList(this.typeIds, Integer.class.getClassLoader());
        this.send = in.readInt();
        this.sys_clear = in.readInt();
        this.sys_enable = in.readInt();
        this.sys_remind = in.readInt();
        this.sys_top = in.readInt();
        this.update_temp = in.readLong();
        this.subCompany = in.readString();
        this.avatarInfo = in.readParcelable(AvatarInfo.class.getClassLoader());
        this.sysId = in.readString();
        this.isRobot = in.readByte() != 0;
        this.defmark = in.readInt();
        this.mark = in.readString();
        this.jumpAll = in.readInt();
        this.status = in.readString();
        this.mobile = in.readString();
        this.telephone = in.readString();

        this.openUrl = in.readString();
        this.action = in.readInt();
        this.describe = in.readString();
        this.id18nDesc = in.readString();

        this.sshow = in.readString();
        this.logogram = in.readString();
        this.sys_subscript = in.readInt();
        this.sys_order = in.readInt();
        this.extendMap = in.readString();
        this.jobNum = in.readString();
        this.hideSender = in.readInt();
        this.ssource = in.readInt();
        serviceId = in.readString();
        this.service_id = in.readString();
        this.service_uc = in.readString();
    }

    /**
     * Used only by CREATOR; it leaves all reading to the overridable readFromParcel.
     */
    protected UserInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Recreates instances from a Parcel through the protected constructor. newArray gives an array
     * of nulls.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public List<Integer> getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(List<Integer> typeIds) {
        this.typeIds = typeIds;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public int getSys_top() {
        return sys_top;
    }

    public void setSys_top(int sys_top) {
        this.sys_top = sys_top;
    }

    public int getSys_clear() {
        return sys_clear;
    }

    public void setSys_clear(int sys_clear) {
        this.sys_clear = sys_clear;
    }

    public int getSys_remind() {
        return sys_remind;
    }

    public void setSys_remind(int sys_remind) {
        this.sys_remind = sys_remind;
    }

    public int getSys_enable() {
        return sys_enable;
    }

    public void setSys_enable(int sys_enable) {
        this.sys_enable = sys_enable;
    }

    public long getUpdate_temp() {
        return update_temp;
    }

    public void setUpdate_temp(long update_temp) {
        this.update_temp = update_temp;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public int getSys_subscript() {
        return sys_subscript;
    }

    public void setSys_subscript(int sys_subscript) {
        this.sys_subscript = sys_subscript;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields need special content flags.
        return 0;
    }
}
