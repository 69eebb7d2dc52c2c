package com.zalmevel.teams.model;

import java.io.Serializable;

public class DisplayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int widthPixel;
    private int heightPixel;

    public int getWidthPixel() {
        return widthPixel;
    }

    public void setWidthPixel(int widthPixel) {
        this.widthPixel = widthPixel;
    }

    public int getHeightPixel() {
        return heightPixel;
    }

    public void setHeightPixel(int heightPixel) {
        this.heightPixel = heightPixel;
    }
}
