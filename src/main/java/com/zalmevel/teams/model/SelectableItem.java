package com.zalmevel.teams.model;

import java.io.Serializable;

public class SelectableItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String iconPath;
    private String description;

    public SelectableItem() {
    }

    public SelectableItem(String id, String title, String iconPath, String description) {
        this.id = id;
        this.title = title;
        this.iconPath = iconPath;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconPath() {
        return iconPath;
    }
}
