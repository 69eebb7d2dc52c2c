/*
 * Holds folder settings for who may create documents and who may create folders, as two parallel
 * groups: people, departments and org groups allowed to create files, and the same three kinds for
 * folders. Each group has a flag for whether it also applies to subfolders. It is a plain getter
 * and setter bean with no parsing or checks. Lists are null until set, and the flags default to
 * false.
 */
package com.zalmevel.teams.model;

import java.util.List;

/**
 * 文档目录设置相关的model
 */

public class DocumentCreateSetting {
    /**
     * File and folder permissions are independent, so changing one group leaves the other group's
     * lists and flag untouched.
     */
    private boolean syncAllowCreateDocToSubFolders; //同步创建文件给子目录

    /**
     * Setters store the list they receive, not a copy, so later changes made through the caller's
     * reference show through here.
     */
    private List<EmployeeInfo> allowCreateDocPeopleList;//允许创建人员--》文件
    private List<Department> allowCreateDocDeptList;//允许部门——》文件
    private List<OrgGroup> allowCreateDocGroupList;//允许组——》文件

    private boolean syncAllowCreateFolderToSubFolders; //同步创建文件夹给子目录

    private List<EmployeeInfo> allowCreateFolderPeopleList;//允许创建人员--》文件夹
    private List<Department> allowCreateFolderDeptList;//允许部门——》文件夹
    private List<OrgGroup> allowCreateFolderGroupList;//允许组——》文件夹

    public boolean isSyncAllowCreateDocToSubFolders() {
        return syncAllowCreateDocToSubFolders;
    }

    public void setSyncAllowCreateDocToSubFolders(boolean syncAllowCreateDocToSubFolders) {
        this.syncAllowCreateDocToSubFolders = syncAllowCreateDocToSubFolders;
    }

    public List<EmployeeInfo> getAllowCreateDocPeopleList() {
        return allowCreateDocPeopleList;
    }

    public void setAllowCreateDocPeopleList(List<EmployeeInfo> allowCreateDocPeopleList) {
        this.allowCreateDocPeopleList = allowCreateDocPeopleList;
    }

    public List<Department> getAllowCreateDocDeptList() {
        return allowCreateDocDeptList;
    }

    public void setAllowCreateDocDeptList(List<Department> allowCreateDocDeptList) {
        this.allowCreateDocDeptList = allowCreateDocDeptList;
    }

    public List<OrgGroup> getAllowCreateDocGroupList() {
        return allowCreateDocGroupList;
    }

    public void setAllowCreateDocGroupList(List<OrgGroup> allowCreateDocGroupList) {
        this.allowCreateDocGroupList = allowCreateDocGroupList;
    }

    public boolean isSyncAllowCreateFolderToSubFolders() {
        return syncAllowCreateFolderToSubFolders;
    }

    public void setSyncAllowCreateFolderToSubFolders(boolean syncAllowCreateFolderToSubFolders) {
        this.syncAllowCreateFolderToSubFolders = syncAllowCreateFolderToSubFolders;
    }

    public List<EmployeeInfo> getAllowCreateFolderPeopleList() {
        return allowCreateFolderPeopleList;
    }

    public void setAllowCreateFolderPeopleList(List<EmployeeInfo> allowCreateFolderPeopleList) {
        this.allowCreateFolderPeopleList = allowCreateFolderPeopleList;
    }

    public List<Department> getAllowCreateFolderDeptList() {
        return allowCreateFolderDeptList;
    }

    public void setAllowCreateFolderDeptList(List<Department> allowCreateFolderDeptList) {
        this.allowCreateFolderDeptList = allowCreateFolderDeptList;
    }

    public List<OrgGroup> getAllowCreateFolderGroupList() {
        return allowCreateFolderGroupList;
    }

    public void setAllowCreateFolderGroupList(List<OrgGroup> allowCreateFolderGroupList) {
        this.allowCreateFolderGroupList = allowCreateFolderGroupList;
    }
}
