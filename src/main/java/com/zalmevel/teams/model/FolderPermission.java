/*
 * A serializable set of permission flags for one folder id, each a boolean that stays false until
 * its setter is called.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * 文件夹权限信息
 */
public class FolderPermission implements Serializable
{
    /**
     * The six PERMISSION_ constants hold strings spelled exactly like the six flag field names,
     * and this class itself does not use them.
     */
    public static final String PERMISSION_IS_CREATE_DOC = "isCreateDoc";
    public static final String PERMISSION_IS_CREATE_FOLDER = "isCreateFolder";
    public static final String PERMISSION_IS_DELETE_FOLDER = "isDeleteFolder";
    public static final String PERMISSION_IS_MOVE_OUT = "isMoveOut";
    public static final String PERMISSION_IS_SETTING = "isSetting";
    public static final String PERMISSION_IS_UPDATE_FOLDER = "isUpdateFolder";

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 249406793647168146L;

    private String folderId; // 文件夹ID

    private boolean isCreateDoc; // 在该文件夹内创建文档

    private boolean isCreateFolder; // 在该文件夹内创建文件夹

    private boolean isMoveOut; // 允许将该文件夹内文档移出

    private boolean isUpdateFolder; // 文件夹更新

    private boolean isSetting; // 设置

    private boolean isDeleteFolder; // 删除文件夹权限

    public String getFolderId()
    {
        return folderId;
    }

    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }

    /**
     * Accessors follow the JavaBean boolean pattern: the field isCreateDoc is read by
     * isCreateDoc() and written by setCreateDoc, and the other five flags pair the same way.
     */
    public boolean isCreateDoc()
    {
        return isCreateDoc;
    }

    public void setCreateDoc(boolean isCreateDoc)
    {
        this.isCreateDoc = isCreateDoc;
    }

    public boolean isCreateFolder()
    {
        return isCreateFolder;
    }

    public void setCreateFolder(boolean isCreateFolder)
    {
        this.isCreateFolder = isCreateFolder;
    }

    public boolean isMoveOut()
    {
        return isMoveOut;
    }

    public void setMoveOut(boolean isMoveOut)
    {
        this.isMoveOut = isMoveOut;
    }

    public boolean isUpdateFolder()
    {
        return isUpdateFolder;
    }

    public void setUpdateFolder(boolean isUpdateFolder)
    {
        this.isUpdateFolder = isUpdateFolder;
    }

    public boolean isSetting()
    {
        return isSetting;
    }

    public void setSetting(boolean isSetting)
    {
        this.isSetting = isSetting;
    }

    public boolean isDeleteFolder()
    {
        return isDeleteFolder;
    }

    public void setDeleteFolder(boolean isDeleteFolder)
    {
        this.isDeleteFolder = isDeleteFolder;
    }
}
