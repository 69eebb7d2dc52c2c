package com.zalmevel.teams.model;

import android.support.annotation.DrawableRes;
import com.zalmevel.teams.R;
import java.io.Serializable;
import java.util.ArrayList;

public class Folder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private FolderType type;
    private Folder parent;
    private String name;
    private EmployeeInfo creator;
    private String path;
    private boolean deleted;
    private boolean hasChild;
    private ArrayList<Folder> childs;
    private boolean expand;
    private int level;

    @DrawableRes
    public static int getFolderIcon(FolderType type) {
        return type == FolderType.company ? R.drawable.icon_folder_public : R.drawable.icon_folder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FolderType getType() {
        return type;
    }

    public void setType(FolderType type) {
        this.type = type;
    }

    public Folder getParent() {
        return parent;
    }

    public void setParent(Folder parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public void setCreator(EmployeeInfo creator) {
        this.creator = creator;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public ArrayList<Folder> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<Folder> childs) {
        this.childs = childs;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
