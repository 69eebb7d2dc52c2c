package com.zalmevel.teams.teamshare.view.praisetag;

import java.io.Serializable;

/**
 * 点赞人标签：人员id与显示名
 */
public class Tag implements Serializable {

    private String id;
    private String title;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
