/*
 * Describes a robot record and parcels it as a Parcelable. The record holds ids, type and status
 * codes, names with i18n keys, a logo, a creator, timestamps, push settings, keys, masks and
 * lineage ids. writeToParcel, readFromParcel and the Parcel constructor each handle the same 28
 * fields in one identical order. A field added to one of them must be added to all three at the
 * same position. resolveServiceId picks between two fields that may both carry the service
 * provider id.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.SimpleUser;

import java.util.List;

public class RobotInfoDatas implements Parcelable {
    /**
     * 数值格式
     *
     * @param    cid        机器人id
     * @param    uid        关联的用户id
     * @param    type       类型
     * @param    status     状态
     * @param    name       名称
     * @param    name_id18n 名称国际码
     * @param    logo       头像
     * @param    info       描述
     * @param    info_id18n 描述国际码
     * @param    creator        创建人
     * @param    create_tm  创建时间
     * @param    update_tm  更新时间
     * @param    cus        用户自定义内容
     * @param    webhook    机器人推送地址
     * @param    out_url    推送地址
     * @param    out_secret 推送加密字段
     * @param    tm_scope       订阅号适用范围
     * @param    keys       关联的key
     * @param    secret     加密字段
     * @param    flag_mask     标志
     * @param    cfg_mask  配置信息
     * @param    from_uid       创建者的用户id
     * @param    from_cid       创建者的机器人id
     * @param    root_uid   根用户id
     * @param    root_cid   根机器人id
     * @param    delete_type    删除类型
     * @param serviceId 服务商id
     */
    public String cid;
    public String uid;
    /**
     * 类型
     */
    public int type;

    /**
     * 状态
     */
    public int status;
    public String name;
    public String name_id18n;
    public String logo;
    public String info;
    public String info_id18n;
    public SimpleUser creator;
    public String create_tm;
    public String update_tm;
    public String cus;
    public String webhook;

    public String out_url;
    public String out_secret;
    public RobotTmScope tm_scope;
    public List<String> keys;
    public String secret;

    public String flag_mask;
    public String cfg_mask;

    public String from_cid;
    public String from_uid;
    public String root_cid;
    public String root_uid;
    /**
     * delete_type is parcelled as an int, so an unset value is written and read back as 0.
     */
    public int delete_type;

    /**
     * 服务商id
     */
    public String serviceId;

    /**
     * A second slot for the same provider id. resolveServiceId reads it only when serviceId is
     * null or empty.
     */
    public String service_id;

    /**
     * 优先返回非空服务商 id。
     *
     * @return 机器人服务商标识，可能来自 serviceId 或兼容字段 service_id
     */
    public String resolveServiceId() {
        // Example: with serviceId "" and service_id "s1" the method returns "s1". With serviceId
        // "a" it returns "a" whatever service_id holds, and with both null it returns null.
        if (serviceId != null && !serviceId.isEmpty()) {
            return serviceId;
        }
        return service_id;
    }

    public static final Creator<RobotInfoDatas> CREATOR = new Creator<RobotInfoDatas>() {
        @Override
        public RobotInfoDatas createFromParcel(Parcel source) {
            return new RobotInfoDatas(source);
        }

        @Override
        public RobotInfoDatas[] newArray(int size) {
            return new RobotInfoDatas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.name);
        dest.writeString(this.name_id18n);
        dest.writeString(this.logo);
        dest.writeString(this.info);
        dest.writeString(this.info_id18n);
        // creator and tm_scope are nested Parcelables. writeParcelable stores each one's class
        // name ahead of its data, and a null writes a marker that reads back as null.
        dest.writeParcelable(this.creator, flags);
        dest.writeString(this.create_tm);
        dest.writeString(this.update_tm);
        dest.writeString(this.cus);
        dest.writeString(this.webhook);
        dest.writeString(this.out_url);
        dest.writeString(this.out_secret);
        dest.writeParcelable(this.tm_scope, flags);
        // The reader pairs writeStringList with createStringArrayList. A null list round-trips as
        // null, and a non-null list comes back as a new ArrayList.
        dest.writeStringList(this.keys);
        dest.writeString(this.secret);
        dest.writeString(this.flag_mask);
        dest.writeString(this.cfg_mask);
        dest.writeString(this.from_cid);
        dest.writeString(this.from_uid);
        dest.writeString(this.root_cid);
        dest.writeString(this.root_uid);
        dest.writeInt(this.delete_type);
        // Both provider id fields are written, so resolveServiceId makes the same choice after
        // unparcelling.
        dest.writeString(this.serviceId);
        dest.writeString(this.service_id);
    }

    /**
     * Refills an existing instance using the same reads, in the same order, as the Parcel
     * constructor. The Parcel must be positioned at the start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.cid = source.readString();
        this.uid = source.readString();
        this.type = source.readInt();
        this.status = source.readInt();
        this.name = source.readString();
        this.name_id18n = source.readString();
        this.logo = source.readString();
        this.info = source.readString();
        this.info_id18n = source.readString();
        this.creator = source.readParcelable(SimpleUser.class.getClassLoader());
        this.create_tm = source.readString();
        this.update_tm = source.readString();
        this.cus = source.readString();
        this.webhook = source.readString();
        this.out_url = source.readString();
        this.out_secret = source.readString();
        this.tm_scope = source.readParcelable(RobotTmScope.class.getClassLoader());
        this.keys = source.createStringArrayList();
        this.secret = source.readString();
        this.flag_mask = source.readString();
        this.cfg_mask = source.readString();
        this.from_cid = source.readString();
        this.from_uid = source.readString();
        this.root_cid = source.readString();
        this.root_uid = source.readString();
        this.delete_type = source.readInt();
        this.serviceId = source.readString();
        this.service_id = source.readString();
    }

    /**
     * No-arg constructor leaves strings, the list and nested objects null and the int codes 0.
     */
    public RobotInfoDatas() {
    }

    /**
     * Repeats readFromParcel's sequence field by field rather than calling it, so both must stay
     * in step with writeToParcel.
     */
    protected RobotInfoDatas(Parcel in) {
        this.cid = in.readString();
        this.uid = in.readString();
        this.type = in.readInt();
        this.status = in.readInt();
        this.name = in.readString();
        this.name_id18n = in.readString();
        this.logo = in.readString();
        this.info = in.readString();
        this.info_id18n = in.readString();
        this.creator = in.readParcelable(SimpleUser.class.getClassLoader());
        this.create_tm = in.readString();
        this.update_tm = in.readString();
        this.cus = in.readString();
        this.webhook = in.readString();
        this.out_url = in.readString();
        this.out_secret = in.readString();
        this.tm_scope = in.readParcelable(RobotTmScope.class.getClassLoader());
        this.keys = in.createStringArrayList();
        this.secret = in.readString();
        this.flag_mask = in.readString();
        this.cfg_mask = in.readString();
        this.from_cid = in.readString();
        this.from_uid = in.readString();
        this.root_cid = in.readString();
        this.root_uid = in.readString();
        this.delete_type = in.readInt();
        this.serviceId = in.readString();
        this.service_id = in.readString();
    }

}
