/*
 * Records where a schedule item came from as five strings: module, conversation id, matter id,
 * employee id and tenant name. Schedule and OpenParam each hold one and parcel it with
 * writeParcelable, reading it back with this class's loader. Write and read both follow field
 * declaration order. The class does not override equals, so Schedule.equals compares this object
 * by reference.
 */
package com.zalmevel.app.schedulelib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficeSourceDomain implements Parcelable {

    /**
     * CooperateModule.isChat, isSingleChat and isGroupChat test for exactly these names, with
     * matching case.
     */
    private String module;   //   来源模块 聊天时会话  值为singleChat或groupChat
    private String conversation;  // 会话ID
    private String matter;        // 事项ID
    private String employeeId;
    private String tenantName;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getConversation() {
        return conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public String getMatter() {
        return matter;
    }

    public void setMatter(String matter) {
        this.matter = matter;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order module, conversation, matter, employeeId, tenantName is the contract that
        // readFromParcel depends on. A new field has to go into the same position in both methods.
        dest.writeString(this.module);
        dest.writeString(this.conversation);
        dest.writeString(this.matter);
        dest.writeString(this.employeeId);
        dest.writeString(this.tenantName);
    }

    public OfficeSourceDomain() {
    }

    /**
     * Delegates so CREATOR and readFromParcel share one layout.
     */
    protected OfficeSourceDomain(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.module = in.readString();
        this.conversation = in.readString();
        this.matter = in.readString();
        this.employeeId = in.readString();
        this.tenantName = in.readString();
    }

    public static final Parcelable.Creator<OfficeSourceDomain> CREATOR = new Parcelable.Creator<OfficeSourceDomain>() {
        @Override
        public OfficeSourceDomain createFromParcel(Parcel source) {
            return new OfficeSourceDomain(source);
        }

        @Override
        public OfficeSourceDomain[] newArray(int size) {
            return new OfficeSourceDomain[size];
        }
    };
}
