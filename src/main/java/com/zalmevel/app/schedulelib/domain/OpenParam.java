/*
 * Gathers the inputs for opening a schedule: a CooperateUIMessage, a list of operation-type
 * strings such as the three OPERATE_TYPE constants, an OfficeSourceDomain and an extend string.
 * Callers fill it through the setters and addOperateType, then parcel it, and the receiver
 * rebuilds it through CREATOR. The nested objects go through writeParcelable and come back with
 * their own class loaders.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OpenParam implements Parcelable {

    public static final String OPERATE_TYPE_SOURCE_AND_LOCATE = "OPERATE_TYPE_SOURCE_AND_LOCATE";
    public static final String OPERATE_TYPE_CHAT_CONVERT_COOPERATE_TEXT = "OPERATE_TYPE_CHAT_CONVERT_COOPERATE_TEXT";
    public static final String OPERATE_TYPE_CHAT_CONVERT_COOPERATE_FILE = "OPERATE_TYPE_CHAT_CONVERT_COOPERATE_FILE";

    private CooperateUIMessage cooperateUIMessage;
    private ArrayList<String> operateTypeList;
    private OfficeSourceDomain officeSourceDomain;
    private String extend;

    /**
     * Creates the list lazily, so callers never get null, even after a Parcel round trip has
     * restored the field as null.
     */
    public ArrayList<String> getOperateTypeList() {
        if (this.operateTypeList == null) {
            this.operateTypeList = new ArrayList<>();
        }
        return operateTypeList;
    }

    /**
     * Copies the elements into the held list rather than keeping the argument, so later changes to
     * the caller's list do not reach this object. A null or empty argument just clears the list.
     */
    public void setOperateTypeList(ArrayList<String> operateTypeList) {
        getOperateTypeList().clear();
        if (null != operateTypeList && !operateTypeList.isEmpty()) {
            getOperateTypeList().addAll(operateTypeList);
        }
    }

    /**
     * 添加打开备忘需要的执行操作
     */
    public void addOperateType(String operateType) {
        // Appends without a duplicate check, so adding the same type twice stores it twice.
        getOperateTypeList().add(operateType);
    }

    public CooperateUIMessage getCooperateUIMessage() {
        return cooperateUIMessage;
    }

    public void setCooperateUIMessage(CooperateUIMessage cooperateUIMessage) {
        this.cooperateUIMessage = cooperateUIMessage;
    }

    public OfficeSourceDomain getOfficeSourceDomain() {
        return officeSourceDomain;
    }

    public void setOfficeSourceDomain(OfficeSourceDomain officeSourceDomain) {
        this.officeSourceDomain = officeSourceDomain;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.cooperateUIMessage, flags);
        // Writes the field directly rather than through the getter, so a list that was never
        // touched is written as null and restored as null.
        dest.writeStringList(this.operateTypeList);
        dest.writeParcelable(this.officeSourceDomain, flags);
        dest.writeString(this.extend);
    }

    public void readFromParcel(Parcel source) {
        this.cooperateUIMessage = source.readParcelable(CooperateUIMessage.class.getClassLoader());
        this.operateTypeList = source.createStringArrayList();
        this.officeSourceDomain = source.readParcelable(OfficeSourceDomain.class.getClassLoader());
        this.extend = source.readString();
    }

    public OpenParam() {
    }

    /**
     * Repeats the four reads of readFromParcel inline, so both must keep the order used by
     * writeToParcel.
     */
    protected OpenParam(Parcel in) {
        this.cooperateUIMessage = in.readParcelable(CooperateUIMessage.class.getClassLoader());
        this.operateTypeList = in.createStringArrayList();
        this.officeSourceDomain = in.readParcelable(OfficeSourceDomain.class.getClassLoader());
        this.extend = in.readString();
    }

    public static final Parcelable.Creator<OpenParam> CREATOR = new Parcelable.Creator<OpenParam>() {
        @Override
        public OpenParam createFromParcel(Parcel source) {
            return new OpenParam(source);
        }

        @Override
        public OpenParam[] newArray(int size) {
            return new OpenParam[size];
        }
    };
}
