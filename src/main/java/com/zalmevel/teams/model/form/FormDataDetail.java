/*
 * Holds one saved value of a form field, tying together the field definition, selected options, a
 * text payload, a nested sub-form, the creator, a timestamp, a location and combo-select
 * bookkeeping. The text value lives in two places: setDataText copies the text object's content
 * into content, and getContent falls back to dataText when content is empty. Because of this,
 * callers get the same read whichever way the value was filled. newInstance sets explicit
 * defaults, including -1 for createTime.
 */
package com.zalmevel.teams.model.form;

import android.text.TextUtils;

import com.zalmevel.teams.model.EmployeeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormDataDetail implements Serializable, Cloneable {
    /**
     * A fixed serialVersionUID lets serialized instances read back after compatible field changes
     * instead of failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 2168358457993139574L;
    private FormField formField; // 单个
    /**
     * Stays null until setDataOptions is called, because newInstance creates no empty list, so
     * callers must null-check getDataOptions.
     */
    private ArrayList<FormDataOption> dataOptions; // 多个
    private FormDataText dataText; // 文本
    private FormView subForm; // 组建相关的信息
    private String id;
    private int dataIndex;
    /**
     * Either set directly or copied from dataText; getContent prefers this value unless it is null
     * or empty.
     */
    private String content;
    private EmployeeInfo creator;
    /**
     * newInstance sets -1 so a caller can tell that no time was recorded; a plain constructor
     * leaves 0 instead.
     */
    private long createTime;// milliseconds
    private FormData formData;

    private String type;
    private String statDescribe;
    private double longitude;
    private double latitude;
    /**
     * Starts true for both newInstance and a plain constructor, since only the field initializer
     * sets it.
     */
    private boolean isFormCashEmpty = true; // 是否为组件了的判断，
    private String mComboSelectFieldId;
    private int mComboSelectNumber;
    private String mTempateId;

    /**
     * Fields not assigned here (dataOptions, dataText, type, statDescribe, location and the combo
     * fields) keep Java defaults: null, 0 or 0.0, while isFormCashEmpty keeps its initializer
     * value true.
     */
    public static FormDataDetail newInstance() {
        FormDataDetail entity = new FormDataDetail();
        entity.id = "";
        entity.formField = null;
        entity.subForm = null;
        entity.dataIndex = 0;
        entity.content = null;
        entity.creator = null;
        entity.createTime = -1;
        entity.formData = null;
        return entity;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FormDataText getDataText() {
        return dataText;
    }

    public void setDataText(FormDataText dataText) {
        // A null argument is ignored, so setDataText(null) leaves the previous dataText and
        // content in place.
        if (dataText != null) {
            this.dataText = dataText;
            // Copies the content now, so a later setContent overrides what getContent returns
            // while dataText itself is unchanged.
            this.content = dataText.getContent();
        }
    }

    public FormField getField() {
        return formField;
    }

    public void setField(FormField field) {
        this.formField = field;
    }

    public FormView getSubForm() {
        return subForm;
    }

    public void setSubForm(FormView subForm) {
        this.subForm = subForm;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public String getContent() {
        // Example: content "" with dataText content "abc" returns "abc"; content "x" returns "x"
        // even if dataText holds something else; with no dataText the empty or null content is
        // returned as is.
        if (TextUtils.isEmpty(content) && dataText != null) {
            return dataText.getContent();

        }
        return content;
    }

    public String getRichContent() {
        if (dataText != null) {
            return dataText.getRichContent();

        }
        // Returns an empty string rather than null when there is no text object, so callers can
        // use the result directly.
        return "";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public ArrayList<FormDataOption> getDataOptions() {
        return dataOptions;
    }

    public void setDataOptions(ArrayList<FormDataOption> optionEntities) {
        this.dataOptions = optionEntities;
    }

    /**
     * Copies any List into a new ArrayList, so later changes to the caller's list do not reach
     * this object, whereas the ArrayList overload stores the caller's list itself; null stays
     * null.
     */
    public void setDataOptions(List<FormDataOption> optionEntities) {
        setDataOptions(optionEntities == null ? null : new ArrayList<FormDataOption>(optionEntities));
    }

    public boolean isFormCashEmpty() {
        return isFormCashEmpty;
    }

    public void setIsFormCashEmpty(boolean isFormCashEmpty) {
        this.isFormCashEmpty = isFormCashEmpty;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatDescribe() {
        return statDescribe;
    }

    public void setStatDescribe(String statDescribe) {
        this.statDescribe = statDescribe;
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

    public String getComboSelectFieldId() {
        return mComboSelectFieldId;
    }

    public void setComboSelectFieldId(String comboSelectFieldId) {
        this.mComboSelectFieldId = comboSelectFieldId;
    }

    public int getComboSelectNumber() {
        return mComboSelectNumber;
    }

    public void setComboSelectNumber(int comboSelectNumber) {
        this.mComboSelectNumber = comboSelectNumber;
    }

    public String getTempateId() {
        return mTempateId;
    }

    public void setTempateId(String tempateId) {
        this.mTempateId = tempateId;
    }
}
