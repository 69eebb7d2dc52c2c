package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.EmployeeInfo;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormLayout implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldReadString;
    private String fieldWriteString;
    private String id;
    private String layoutDetail;
    private List<Map<String,Boolean>> fieldReadMapList;
    private List<Map<String,Boolean>> fieldWriteMapList;
    private Form form;
    private String colorPlan;
    private long createTime;
    private EmployeeInfo creator;
    private FormLayoutType layout_type;
    private long updateTime;
    private String customTitleColor;
    private String customTitleSize;
    private String customInfoColor;
    private String customInfoSize;
    private String customOpacity;
    private String customBgColor;
    private String opacity;
    private String bgColor;
    private String infoSize;
    private String infoColor;
    private String titleSize;
    private String titleColor;

    public static FormLayout newInstance() {
        return new FormLayout();
    }

    public String getFieldReadString() {
        return fieldReadString;
    }

    public void setFieldReadString(String fieldReadString) {
        this.fieldReadString = fieldReadString;
    }

    public String getFieldWriteString() {
        return fieldWriteString;
    }

    public void setFieldWriteString(String fieldWriteString) {
        this.fieldWriteString = fieldWriteString;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public List<Map<String,Boolean>> getFieldReadMapList() {
        return fieldReadMapList;
    }

    public void setFieldReadMapList(List<Map<String,Boolean>> fieldReadMapList) {
        this.fieldReadMapList = fieldReadMapList;
    }

    public List<Map<String,Boolean>> getFieldWriteMapList() {
        return fieldWriteMapList;
    }

    public void setFieldWriteMapList(List<Map<String,Boolean>> fieldWriteMapList) {
        this.fieldWriteMapList = fieldWriteMapList;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getColorPlan() {
        return colorPlan;
    }

    public void setColorPlan(String colorPlan) {
        this.colorPlan = colorPlan;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public FormLayoutType getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(FormLayoutType layout_type) {
        this.layout_type = layout_type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCustomTitleColor() {
        return customTitleColor;
    }

    public void setCustomTitleColor(String customTitleColor) {
        this.customTitleColor = customTitleColor;
    }

    public String getCustomTitleSize() {
        return customTitleSize;
    }

    public void setCustomTitleSize(String customTitleSize) {
        this.customTitleSize = customTitleSize;
    }

    public String getCustomInfoColor() {
        return customInfoColor;
    }

    public void setCustomInfoColor(String customInfoColor) {
        this.customInfoColor = customInfoColor;
    }

    public String getCustomInfoSize() {
        return customInfoSize;
    }

    public void setCustomInfoSize(String customInfoSize) {
        this.customInfoSize = customInfoSize;
    }

    public String getCustomOpacity() {
        return customOpacity;
    }

    public void setCustomOpacity(String customOpacity) {
        this.customOpacity = customOpacity;
    }

    public String getCustomBgColor() {
        return customBgColor;
    }

    public void setCustomBgColor(String customBgColor) {
        this.customBgColor = customBgColor;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setInfoSize(String infoSize) {
        this.infoSize = infoSize;
    }

    public void setInfoColor(String infoColor) {
        this.infoColor = infoColor;
    }

    public void setTitleSize(String titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int value) {
        this.titleSize = String.valueOf(value);
    }

    public void setInfoSize(int value) {
        this.infoSize = String.valueOf(value);
    }
}
