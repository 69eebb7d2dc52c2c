package com.zalmevel.app.basekit.bean;

/**
 * What the left part of a TopBar shows: the back image, or an image from an address.
 */
public class LeftMenu {

    private boolean backViewVisible = true;
    private String left1ImageUrl;

    public boolean isBackViewVisible() {
        return backViewVisible;
    }

    public void setBackViewVisible(boolean backViewVisible) {
        this.backViewVisible = backViewVisible;
    }

    public String getLeft1ImageUrl() {
        return left1ImageUrl;
    }

    public void setLeft1ImageUrl(String left1ImageUrl) {
        this.left1ImageUrl = left1ImageUrl;
    }
}
