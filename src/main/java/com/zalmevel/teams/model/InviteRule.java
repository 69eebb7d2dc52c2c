/*
 * Mutable bean of plain fields describing an invite rule. It has one getter and one setter per
 * field and does no checks or derivation.
 */
package com.zalmevel.teams.model;

public class InviteRule {
    private String imgUrlLink;
    private String remark;
    /**
     * activityId is an int and reads 0 until set, while every other field is a String that stays
     * null until set.
     */
    private int activityId;
    private String activityType;
    /**
     * This String id is separate from the int activityId; the two are stored independently and
     * nothing here links them.
     */
    private String id;
    private String ruleDetailUrl;
    private String ruleSubtitle;
    private String ruleTitle;
    private String tenantKey;

    public String getImgUrlLink() {
        return imgUrlLink;
    }

    public void setImgUrlLink(String imgUrlLink) {
        this.imgUrlLink = imgUrlLink;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRuleDetailUrl() {
        return ruleDetailUrl;
    }

    public void setRuleDetailUrl(String ruleDetailUrl) {
        this.ruleDetailUrl = ruleDetailUrl;
    }

    public String getRuleSubtitle() {
        return ruleSubtitle;
    }

    public void setRuleSubtitle(String ruleSubtitle) {
        this.ruleSubtitle = ruleSubtitle;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
