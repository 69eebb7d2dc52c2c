/*
 * Mutable entry for a create screen: a title, module name, sort value, icon Uri, click listener
 * and a nextLine flag, all set by the constructor and changeable through setters.
 */
package com.zalmevel.teams.model;

import android.net.Uri;

/**
 *
 *         创建各种新建的入口，拼装成新建显示界面
 */

public class CreateDisplayItem {

    private String title;
    private String module;
    private int sort;
    private Uri icon;
    private CreateModule.OnClickListener onClickListener;
    /**
     * Only stored and returned here; any layout effect is decided by whoever reads isNextLine.
     */
    private boolean nextLine;

    public CreateDisplayItem(String title, String module, int sort, Uri icon, CreateModule.OnClickListener onClickListener, boolean nextLine) {
        super();
        this.title = title;
        this.module = module;
        this.sort = sort;
        this.icon = icon;
        this.onClickListener = onClickListener;
        this.nextLine = nextLine;
    }

    /**
     * Placeholder item with empty title and module, sort -1, null icon and listener, and nextLine
     * false; each call builds a new instance, so compare by fields, not identity. Callers must
     * check getOnClickListener for null before using it.
     */
    public static CreateDisplayItem getNullObject() {
        return new CreateDisplayItem("", "", -1, null, null, false);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Uri getIcon() {
        return icon;
    }

    public void setIcon(Uri icon) {
        this.icon = icon;
    }

    public CreateModule.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(
            CreateModule.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isNextLine() {
        return nextLine;
    }

    public void setNextLine(boolean nextLine) {
        this.nextLine = nextLine;
    }

}
