package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Contact extends DomainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String call;
    private String content;
    private String pinyin;
    private EmployeeInfo manager;
    private Customer customer;
    private String email;
    private String im;
    private boolean isPrimary;
    private String mobile;
    private String roleRelation;
    private String closeLevel;
    private int sex;
    private String interest;
    private ContactStatus status;
    private String telephone;
    private String title;
    private Contact.ContactType contactType;
    private String headimgsmall;
    private String iconPath;
    private ArrayList<MemorialDayData> contactExtendProperties;
    private long updateTime;
    private ArrayList<ShareEntry> shareEntrys;
    private ArrayList<String> sames;
    private String sourceName;
    private List<String> mobiles;
    private List<String> telephones;
    private List<String> emails;
    private String simpleSpell;
    private Form form;
    private String formDataId;
    private ArrayList<Attachment> attachments;
    private ArrayList<Tag> tags;
    private ArrayList<String> parterIds;

    /**
     * Edit the contact's own fields: the edit level of the permission (3, 7 or 31).
     */
    public boolean canEdit() {
        return canEditBaseInfo();
    }

    /**
     * Edit and change the manager: the manager level of the permission (7 or 31).
     */
    public boolean canReadEditModify() {
        return canEditManager();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public void setManager(EmployeeInfo manager) {
        this.manager = manager;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public boolean getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRoleRelation() {
        return roleRelation;
    }

    public void setRoleRelation(String roleRelation) {
        this.roleRelation = roleRelation;
    }

    public String getCloseLevel() {
        return closeLevel;
    }

    public void setCloseLevel(String closeLevel) {
        this.closeLevel = closeLevel;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public ContactStatus getStatus() {
        return status;
    }

    public void setStatus(ContactStatus status) {
        this.status = status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Contact.ContactType getContactType() {
        return contactType;
    }

    public void setContactType(Contact.ContactType contactType) {
        this.contactType = contactType;
    }

    public String getHeadimgsmall() {
        return headimgsmall;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public ArrayList<MemorialDayData> getContactExtendProperties() {
        return contactExtendProperties;
    }

    public void setContactExtendProperties(ArrayList<MemorialDayData> contactExtendProperties) {
        this.contactExtendProperties = contactExtendProperties;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public ArrayList<ShareEntry> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    public ArrayList<String> getSames() {
        return sames;
    }

    public String getSourceName() {
        return sourceName;
    }

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    public List<String> getTelephones() {
        return telephones;
    }

    public void setTelephones(List<String> telephones) {
        this.telephones = telephones;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getParterIds() {
        return parterIds;
    }

    public enum ContactType {
        handIn, netCard, localCard;


        public String getName() {
            return name();
        }
    }
}
