package com.zalmevel.teams.model;

import java.io.Serializable;

public class LanguageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean selected;

    public LanguageEntity() {
    }

    public LanguageEntity(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
