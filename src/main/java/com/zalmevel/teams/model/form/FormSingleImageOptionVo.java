/*
 * Holds one option of an image-choice component as a plain serializable bean. It keeps a display
 * name, ids linking it to its field, form, object, selection and parent, ordering by order and
 * index, flags for default, "other" and limit, and optionNum and remind text. Unlike most classes
 * here it extends nothing, so it declares componentKey, order and index itself. With no
 * serialVersionUID, the JVM computes one from the class shape, so adding or removing fields breaks
 * reading previously serialized data.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormSingleImageOptionVo implements Serializable {
    private boolean defOption;
    private String componentKey;
    private String name;
    private String fieldId;
    private String formId;
    private int order;
    /**
     * Marks the free-input "other" choice; false by default, like every boolean here.
     */
    private boolean other;
    private String objId;
    private int index;
    private boolean isLimit;
    /**
     * Stored as text, so numeric checks must parse it first, and null means unset.
     */
    private String optionNum;
    private String remind;
    private String selectionId;
    /**
     * Parent is kept as a String reference, not an object, so resolving it needs a lookup among
     * other options.
     */
    private String parent;

    public boolean isLimit() {
        return isLimit;
    }

    public void setLimit(boolean limit) {
        isLimit = limit;
    }

    public String getOptionNum() {
        return optionNum;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setOptionNum(String optionNum) {
        this.optionNum = optionNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public boolean isDefOption() {
        return defOption;
    }

    public void setDefOption(boolean defOption) {
        this.defOption = defOption;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    /**
     * @return the fieldId
     */
    public String getFieldId() {
        return fieldId;
    }

    /**
     * @param fieldId the fieldId to set
     */
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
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

}
