package com.zalmevel.app.basekit.bean;

/**
 * What the right part of a TopBar shows: up to three images, each from an address or a drawable.
 */
public class RightMenu {

    private boolean rightViewVisible;
    private String right1ImageUrl;
    private String right2ImageUrl;
    private String right3ImageUrl;
    private int right1ImageResId;

    public boolean isRightViewVisible() {
        return rightViewVisible;
    }

    public void setRightViewVisible(boolean rightViewVisible) {
        this.rightViewVisible = rightViewVisible;
    }

    public String getRight1ImageUrl() {
        return right1ImageUrl;
    }

    public void setRight1ImageUrl(String right1ImageUrl) {
        this.right1ImageUrl = right1ImageUrl;
    }

    public String getRight2ImageUrl() {
        return right2ImageUrl;
    }

    public void setRight2ImageUrl(String right2ImageUrl) {
        this.right2ImageUrl = right2ImageUrl;
    }

    public String getRight3ImageUrl() {
        return right3ImageUrl;
    }

    public void setRight3ImageUrl(String right3ImageUrl) {
        this.right3ImageUrl = right3ImageUrl;
    }

    public int getRight1ImageResId() {
        return right1ImageResId;
    }

    public void setRight1ImageResId(int right1ImageResId) {
        this.right1ImageResId = right1ImageResId;
    }
}
