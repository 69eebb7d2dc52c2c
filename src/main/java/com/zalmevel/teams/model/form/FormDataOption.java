/*
 * Represents one entry in a FormDataDetail's option list. It links back to its owning detail and
 * to the field option definition, and holds content such as an attachment or image reference, a
 * local file path, a waiting flag, ids, a type, a score and an invoice object.
 */
package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.InvoiceVo;

import java.io.Serializable;

public class FormDataOption implements Serializable, Cloneable {
    private static final long serialVersionUID = 4274966886492129450L;
    private FormFieldOption fieldOption;
    private String id;
    private String content; // attachMentField & image
    /**
     * Back-reference to the owning detail; with FormDataDetail's option list this forms a cycle,
     * which Java serialization resolves by object identity rather than by recursing forever.
     */
    private FormDataDetail formDataDetail;
    /**
     * A plain constructor leaves this false, but newInstance sets it true, so the creation path
     * decides the starting state.
     */
    private boolean iswaititng = false;
    private String localpath;
    private String optionId;
    private String targetId;
    private String type;
    private String score;
    private InvoiceVo optionObj;

    /**
     * Gives id, type and localpath empty strings so they can be compared without null checks;
     * optionId, targetId, score and optionObj are left null.
     */
    public static FormDataOption newInstance() {
        FormDataOption entity = new FormDataOption();
        entity.id = "";
        entity.fieldOption = null;
        entity.content = null;
        entity.formDataDetail = null;
        entity.type = "";
        entity.localpath = "";
        entity.iswaititng = true;
        return entity;
    }

    public boolean isIswaititng() {
        return iswaititng;
    }

    public void setIswaititng(boolean iswaititng) {
        this.iswaititng = iswaititng;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FormFieldOption getFieldOption() {
        return fieldOption;
    }

    public void setFieldOption(FormFieldOption fieldOption) {
        this.fieldOption = fieldOption;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FormDataDetail getFormDataDetail() {
        return formDataDetail;
    }

    public void setFormDataDetail(FormDataDetail formDataDetail) {
        this.formDataDetail = formDataDetail;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public InvoiceVo getOptionObj() {
        return optionObj;
    }

    public void setOptionObj(InvoiceVo optionObj) {
        this.optionObj = optionObj;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
