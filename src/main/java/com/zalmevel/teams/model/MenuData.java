package com.zalmevel.teams.model;

import android.graphics.drawable.Drawable;
import java.io.Serializable;

public class MenuData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Drawable drawable;
    private String title;

    public Drawable getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }
}
