/*
 * Holds settings for a map or location form component. Default address and default coordinates are
 * kept as strings, the current longitude and latitude as doubles, with flags for read-only,
 * required, default and automatic positioning. It also exposes the titleLayout field inherited
 * from FormBaseEntity through its own getter and setter.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormMapVo extends FormBaseEntity implements Serializable {
    private String content;
    private String formId;
    private boolean isDefault;
    private String defaultAddress;
    private boolean isReadOnly;
    private boolean required;
    /**
     * Default coordinates are text, so they must be parsed before use; null means no default was
     * given.
     */
    private String defaultLng;
    private String defaultLat;
    private String tempId;
    /**
     * Starts at 0.0, which is also a valid coordinate, so zero alone cannot show that no position
     * was set.
     */
    private double longitude;
    private double latitude;
    private boolean isAutoPosition;// 是否采用自动定位

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return the formId
     */
    public String getFormId() {
        return formId;
    }

    /**
     * @param formId the formId to set
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    /**
     * Reads the inherited titleLayout field directly, which requires FormBaseEntity to declare it
     * accessible to this package.
     */
    public String getTitleLayout() {
        return titleLayout;
    }

    public void setTitleLayout(String titleLayout) {
        this.titleLayout = titleLayout;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getDefaultLng() {
        return defaultLng;
    }

    public void setDefaultLng(String defaultLng) {
        this.defaultLng = defaultLng;
    }

    public String getDefaultLat() {
        return defaultLat;
    }

    public void setDefaultLat(String defaultLat) {
        this.defaultLat = defaultLat;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isAutoPosition() {
        return isAutoPosition;
    }

    public void setAutoPosition(boolean autoPosition) {
        isAutoPosition = autoPosition;
    }
}
