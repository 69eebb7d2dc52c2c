/*
 * Serializable description of a tenant: contact data, license and space counts, dates, an SMS
 * count, a status, payment and invite flags and a Module. getNULL lazily creates one shared
 * placeholder with an empty key and name, status free and all flags false. Identity rests on
 * tenantKey alone: equals and hashCode ignore every other field, so instances can be matched by
 * key in lists or hash collections.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.io.Serializable;

public class TenantInfo implements Serializable {
    /**
     * Fixed, so serialized instances stay readable as long as this value is left unchanged, even
     * when the class shape changes compatibly.
     */
    private static final long serialVersionUID = -4227324884205567359L;

    /**
     * Filled lazily by getNULL; volatile so that a thread reading it outside the lock sees either
     * null or the fully built placeholder.
     */
    public static volatile TenantInfo NULL;

    private String tenantKey;

    private String tenantName;

    private String contact;

    private String email;

    private String telephone;

    private String mobile;

    private String address;

    private String authenticationStatus;

    private int usedLicense;

    private int maxLicense;

    private int usedSpace;

    private int maxSpace;

    /**
     * Null on a plain new instance; only the getNULL placeholder starts with a status set.
     */
    private TenantStatus status;

    private long dateCreated;

    private long dateExpired;

    private int enableSmsCount;

    private int dayRemain;

    /*可用面：payTenant  用户可用*/
    private boolean isPay;
    private boolean available;

    private boolean inviteForbid;

    private Module module;

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, the second check inside
     * the lock stops two racing threads from each building a placeholder, and the placeholder is
     * filled in a local variable before it is published. Every call returns the same shared
     * object, so calling its setters changes it for every caller. Its numeric fields stay 0, and
     * its other strings and module stay null.
     */
    public static TenantInfo getNULL() {
        if (NULL == null) {
            synchronized (TenantInfo.class) {
                if (NULL == null) {
                    TenantInfo info = new TenantInfo();
                    info.tenantKey = "";
                    info.tenantName = "";
                    info.status = TenantStatus.free;
                    info.isPay = false;
                    info.available = false;
                    info.inviteForbid = false;
                    NULL = info;
                }
            }
        }
        return NULL;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getUsedLicense() {
        return usedLicense;
    }

    public void setUsedLicense(int usedLicense) {
        this.usedLicense = usedLicense;
    }

    public int getMaxLicense() {
        return maxLicense;
    }

    public void setMaxLicense(int maxLicense) {
        this.maxLicense = maxLicense;
    }

    public TenantStatus getStatus() {
        return status;
    }

    public void setStatus(TenantStatus status) {
        this.status = status;
    }

    public int getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(int usedSpace) {
        this.usedSpace = usedSpace;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public long getDateExpired() {
        return dateExpired;
    }

    public void setDateExpired(long dateExpired) {
        this.dateExpired = dateExpired;
    }

    public int getDayRemain() {
        return dayRemain;
    }

    public void setDayRemain(int dayRemain) {
        this.dayRemain = dayRemain;
    }

    public int getEnableSmsCount() {
        return enableSmsCount;
    }

    public void setEnableSmsCount(int enableSmsCount) {
        this.enableSmsCount = enableSmsCount;
    }

    public int getMaxSpace() {
        return maxSpace;
    }

    public void setMaxSpace(int maxSpace) {
        this.maxSpace = maxSpace;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isInviteForbid() {
        return inviteForbid;
    }

    public void setInviteForbid(boolean inviteForbid) {
        this.inviteForbid = inviteForbid;
    }

     public String getAuthenticationStatus() {
        return authenticationStatus;
    }

    public void setAuthenticationStatus(String authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }


    /**
     * Two tenants are equal only when this one has a non-empty key and the other has the same key;
     * names, counts and status are ignored, so two instances keyed "t1" with different names are
     * equal. A tenant whose key is null or empty, such as the getNULL placeholder, equals no
     * object.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof TenantInfo
                && !TextUtils.isEmpty(this.tenantKey)
                && this.tenantKey.equals(((TenantInfo) o).tenantKey);
    }

    /**
     * Consistent with equals: equal tenants share a non-empty key and so get the same hash; a null
     * key hashes to 0.
     */
    @Override
    public int hashCode() {
        return tenantKey == null ? 0 : tenantKey.hashCode();
    }
}
