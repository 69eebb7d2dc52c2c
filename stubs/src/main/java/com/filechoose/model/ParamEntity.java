// Stand-in for the vendor module com.filechoose's ParamEntity: the file picker's settings, passed to the
// picker screen as the "param" extra.
package com.filechoose.model;

import java.io.Serializable;

public class ParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private int requestCode;
    private boolean mutilyMode = true;
    private String field;
    private int iconStyle;
    private int backIcon;
    private String notFoundBooks;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isMutilyMode() {
        return mutilyMode;
    }

    public void setMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public String getNotFoundBooks() {
        return notFoundBooks;
    }

    public void setNotFoundBooks(String notFoundBooks) {
        this.notFoundBooks = notFoundBooks;
    }
}
