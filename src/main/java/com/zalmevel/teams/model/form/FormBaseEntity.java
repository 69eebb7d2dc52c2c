package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.FormSetCondition;
import com.zalmevel.teams.model.FormTextConditionVo;
import java.io.Serializable;

public class FormBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String fieldId;
    protected String tabUid;
    protected String componentKey;
    protected int index;
    protected int order;
    protected String title;
    protected String describe;
    protected String titleLayout;
    protected String customBgColor;
    protected String customInfoColor;
    protected String customInfoSize;
    protected RelateFields relateField;
    protected boolean hideTitle;
    protected FormSetCondition requiredCondition;
    protected String customTitleSize;
    protected String customTitleColor;
    protected FormSetCondition readonlyCondition;
    protected FormTextConditionVo condition;

    /**
     * Id of the fold or tab page that holds this component; the layout parser puts it in each
     * child's JSON as "mFoldId".
     */
    protected String mFoldId;

    public String getFoldId() {
        return mFoldId;
    }

    public void setFoldId(String foldId) {
        this.mFoldId = foldId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getTabUid() {
        return tabUid;
    }

    public void setTabUid(String tabUid) {
        this.tabUid = tabUid;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTitleLayout() {
        return titleLayout;
    }

    public void setTitleLayout(String titleLayout) {
        this.titleLayout = titleLayout;
    }

    public String getCustomBgColor() {
        return customBgColor;
    }

    public void setCustomBgColor(String customBgColor) {
        this.customBgColor = customBgColor;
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

    public RelateFields getRelateField() {
        return relateField;
    }

    public void setRelateField(RelateFields relateField) {
        this.relateField = relateField;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public FormSetCondition getRequiredCondition() {
        return requiredCondition;
    }

    public void setRequiredCondition(FormSetCondition requiredCondition) {
        this.requiredCondition = requiredCondition;
    }

    public String getCustomTitleSize() {
        return customTitleSize;
    }

    public String getCustomTitleColor() {
        return customTitleColor;
    }

    public FormSetCondition getReadonlyCondition() {
        return readonlyCondition;
    }

    public FormTextConditionVo getCondition() {
        return condition;
    }

    public void setCondition(FormTextConditionVo condition) {
        this.condition = condition;
    }
}
