/*
 * Holds settings for an image slider component. Aspect ratio, switching mode, switching speed,
 * minimum height and width, and position are all kept as strings, alongside an options list and
 * the owning form id.
 */
package com.zalmevel.teams.model.form;

import java.util.ArrayList;

public class FormSlider extends FormBaseEntity {
    /**
     * All sizing and timing values are text, so they must be parsed before layout or timer use;
     * null means not configured.
     */
    private String aspectRatio;
    private String imgSwitch;
    private String imgSwitchSpeed;
    private String imgMinHeight;
    private String imgMinWidth;
    private String formId;
    /**
     * Null until setOptions is called; the setter stores the caller's list, not a copy.
     */
    private ArrayList<Form_Option> options;
    private String position;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getImgSwitch() {
        return imgSwitch;
    }

    public void setImgSwitch(String imgSwitch) {
        this.imgSwitch = imgSwitch;
    }

    public String getImgSwitchSpeed() {
        return imgSwitchSpeed;
    }

    public void setImgSwitchSpeed(String imgSwitchSpeed) {
        this.imgSwitchSpeed = imgSwitchSpeed;
    }

    public String getImgMinHeight() {
        return imgMinHeight;
    }

    public void setImgMinHeight(String imgMinHeight) {
        this.imgMinHeight = imgMinHeight;
    }

    public String getImgMinWidth() {
        return imgMinWidth;
    }

    public void setImgMinWidth(String imgMinWidth) {
        this.imgMinWidth = imgMinWidth;
    }

    public ArrayList<Form_Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Form_Option> options) {
        this.options = options;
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
