package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private Department parent;
    private int level;
    private ArrayList<Department> childs;
    private boolean expand;
    private boolean hasChild;
    private boolean invisible;
    private int attachment;
    private int rank;
    private String code;
    private String description;
    private int disporder;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Department getParent() {
        return parent;
    }

    public void setParent(Department parent) {
        this.parent = parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<Department> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<Department> childs) {
        this.childs = childs;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public int getAttachment() {
        return attachment;
    }

    public void setAttachment(int attachment) {
        this.attachment = attachment;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDisporder() {
        return disporder;
    }

    public void setDisporder(int disporder) {
        this.disporder = disporder;
    }

    public String getParentId() {
        return parentId;
    }

    public enum DepartmentProperty {
        name, code, description, disporder, parent;
    }
}
