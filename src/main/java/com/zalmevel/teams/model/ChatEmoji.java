package com.zalmevel.teams.model;

import java.io.Serializable;

public class ChatEmoji implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String pic;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
