package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Customer extends DomainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private double lon;
    private double lat;
    private EmployeeInfo manager;
    private long lastContactTime;
    private boolean deleted;
    private String address;
    private String description;
    private String email;
    private String fax;
    private CustomerPropery industry;
    private long lastCommentTime;
    private long lastUpdateTime;
    private CustomerPropery region;
    private String site;
    private String zipCode;
    private CustomerPropery type;
    private String telphone;
    private CustomerPropery status;
    private String openSeaName;
    private String existTime;
    private boolean canReceive;
    private boolean canApplyReceive;
    private boolean canRelease;
    private boolean canDistribute;
    private boolean canDelete;
    private String headImg;
    private String headImgSmall;
    private ArrayList<Mainline> mainlines;
    private ArrayList<Relevance> relevances;
    private ArrayList<Attachment> attachments;
    private ArrayList<ShareEntry> shareEntrys;
    private int contactCount;
    private int saleChanceCount;
    private int orderformsCount;
    private int pricesCount;
    private int contactRemindCount;
    private ArrayList<String> partterUserIDs;
    private ArrayList<String> shareUserIDs;
    private int contractCount;
    private String typeFormDataId;
    private String formDataId;
    private Form form;
    private ArrayList<Tag> tags;
    private Form typeForm;
    private CrmFieldPermission fieldPermission;
    private ArrayList<CrmFormField> crmFormFields;
    private List<CrmFreeFormFieldValue> crmFreeFormFieldValues;
    private long commentTime;
    private ArrayList<String> sames;
    private String sourceName;
    private double lng;
    private ArrayList<String> mainlineIds;
    private ArrayList<Contact> contacts;

    public Customer() {
        module = Module.customer;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public void setManager(EmployeeInfo manager) {
        this.manager = manager;
    }

    public long getLastContactTime() {
        return lastContactTime;
    }

    public void setLastContactTime(long lastContactTime) {
        this.lastContactTime = lastContactTime;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public CustomerPropery getIndustry() {
        return industry;
    }

    public void setIndustry(CustomerPropery industry) {
        this.industry = industry;
    }

    public long getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public CustomerPropery getRegion() {
        return region;
    }

    public void setRegion(CustomerPropery region) {
        this.region = region;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public CustomerPropery getType() {
        return type;
    }

    public void setType(CustomerPropery type) {
        this.type = type;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public CustomerPropery getStatus() {
        return status;
    }

    public void setStatus(CustomerPropery status) {
        this.status = status;
    }

    public String getOpenSeaName() {
        return openSeaName;
    }

    public void setOpenSeaName(String openSeaName) {
        this.openSeaName = openSeaName;
    }

    public String getExistTime() {
        return existTime;
    }

    public void setExistTime(String existTime) {
        this.existTime = existTime;
    }

    public boolean isCanReceive() {
        return canReceive;
    }

    public void setCanReceive(boolean canReceive) {
        this.canReceive = canReceive;
    }

    public boolean isCanApplyReceive() {
        return canApplyReceive;
    }

    public void setCanApplyReceive(boolean canApplyReceive) {
        this.canApplyReceive = canApplyReceive;
    }

    public boolean isCanRelease() {
        return canRelease;
    }

    public void setCanRelease(boolean canRelease) {
        this.canRelease = canRelease;
    }

    public boolean isCanDistribute() {
        return canDistribute;
    }

    public void setCanDistribute(boolean canDistribute) {
        this.canDistribute = canDistribute;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgSmall() {
        return headImgSmall;
    }

    public void setHeadImgSmall(String headImgSmall) {
        this.headImgSmall = headImgSmall;
    }

    public ArrayList<Mainline> getMainlines() {
        return mainlines;
    }

    public void setMainlines(ArrayList<Mainline> mainlines) {
        this.mainlines = mainlines;
    }

    public ArrayList<Relevance> getRelevances() {
        return relevances;
    }

    public void setRelevances(ArrayList<Relevance> relevances) {
        this.relevances = relevances;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<ShareEntry> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    public int getSaleChanceCount() {
        return saleChanceCount;
    }

    public void setSaleChanceCount(int saleChanceCount) {
        this.saleChanceCount = saleChanceCount;
    }

    public int getOrderformsCount() {
        return orderformsCount;
    }

    public void setOrderformsCount(int orderformsCount) {
        this.orderformsCount = orderformsCount;
    }

    public int getPricesCount() {
        return pricesCount;
    }

    public void setPricesCount(int pricesCount) {
        this.pricesCount = pricesCount;
    }

    public int getContactRemindCount() {
        return contactRemindCount;
    }

    public void setContactRemindCount(int contactRemindCount) {
        this.contactRemindCount = contactRemindCount;
    }

    public ArrayList<String> getPartterUserIDs() {
        return partterUserIDs;
    }

    public ArrayList<String> getShareUserIDs() {
        return shareUserIDs;
    }

    public int getContractCount() {
        return contractCount;
    }

    public String getTypeFormDataId() {
        return typeFormDataId;
    }

    public void setTypeFormDataId(String typeFormDataId) {
        this.typeFormDataId = typeFormDataId;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public Form getTypeForm() {
        return typeForm;
    }

    public void setTypeForm(Form typeForm) {
        this.typeForm = typeForm;
    }

    public CrmFieldPermission getFieldPermission() {
        return fieldPermission;
    }

    public ArrayList<CrmFormField> getCrmFormFields() {
        return crmFormFields;
    }

    public List<CrmFreeFormFieldValue> getCrmFreeFormFieldValues() {
        return crmFreeFormFieldValues;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public ArrayList<String> getSames() {
        return sames;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public ArrayList<String> getMainlineIds() {
        return mainlineIds;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public enum CustomerProperty {
        name, status, type, industry, region, email, fax, zipCode, telphone, site, address, description, manager;


        public String getName() {
            return name();
        }
    }
}
