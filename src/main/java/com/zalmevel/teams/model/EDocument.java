package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EDocument extends DomainEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Attachment docFile;
    private String filtertype;
    private DocumentForm documentForm;
    private ArrayList<Mainline> mainlines;
    private ArrayList<Tag> tags;
    private ArrayList<Relevance> relevances;
    private ArrayList<ShareEntry> shareEntrys;
    private boolean deleted;
    private ArrayList<Attachment> attachments;
    private DocumentPermission operationPermission;
    private String downloadCount;
    private String lastUpdateTime;
    private String folderPathName;
    private String summary;
    private String type;
    private EmployeeInfo author;
    private Folder folder;
    private FolderCreateType createType;
    private EmployeeInfo manager;
    private boolean hasAttachment;
    private String readCount;
    private boolean deletePermission;
    private String formData;
    private ArrayList<String> shareUserIDs;
    private ArrayList<String> parterIds;
    private long popLastTime;

    public Attachment getDocFile() {
        return docFile;
    }

    public void setDocFile(Attachment docFile) {
        this.docFile = docFile;
    }

    public String getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(String filtertype) {
        this.filtertype = filtertype;
    }

    public DocumentForm getDocumentForm() {
        return documentForm;
    }

    public void setDocumentForm(DocumentForm documentForm) {
        this.documentForm = documentForm;
    }

    public ArrayList<Mainline> getMainlines() {
        return mainlines;
    }

    public void setMainlines(ArrayList<Mainline> mainlines) {
        this.mainlines = mainlines;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<Relevance> getRelevances() {
        return relevances;
    }

    public void setRelevances(ArrayList<Relevance> relevances) {
        this.relevances = relevances;
    }

    public ArrayList<ShareEntry> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public DocumentPermission getOperationPermission() {
        return operationPermission;
    }

    public void setOperationPermission(DocumentPermission operationPermission) {
        this.operationPermission = operationPermission;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getFolderPathName() {
        return folderPathName;
    }

    public void setFolderPathName(String folderPathName) {
        this.folderPathName = folderPathName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EmployeeInfo getAuthor() {
        return author;
    }

    public void setAuthor(EmployeeInfo author) {
        this.author = author;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public FolderCreateType getCreateType() {
        return createType;
    }

    public void setCreateType(FolderCreateType createType) {
        this.createType = createType;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public void setManager(EmployeeInfo manager) {
        this.manager = manager;
    }

    public boolean isHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public boolean isDeletePermission() {
        return deletePermission;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }

    public ArrayList<String> getShareUserIDs() {
        return shareUserIDs;
    }

    public ArrayList<String> getParterIds() {
        return parterIds;
    }

    public long getPopLastTime() {
        return popLastTime;
    }

    public void setPopLastTime(long popLastTime) {
        this.popLastTime = popLastTime;
    }
}
