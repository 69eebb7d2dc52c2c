package com.zalmevel.app.util.dialog;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of an EMobileDialog that an AppDialogFragment shows, kept in a Bundle so that the
 * fragment can make the dialog again.
 */
public class DialogParam {

    static final String KEY_TYPE = "dialogType";
    static final String KEY_TITLE = "titleText";
    static final String KEY_LIST = "listData";
    static final String KEY_ITEM_SIZE = "listItemSize";
    static final String KEY_ITEM_GRAVITY = "listItemGravity";
    static final String KEY_SHOW_CONFIRM = "showConfirmButton";

    private final Bundle bundle = new Bundle();

    public DialogParam setDialogType(int type) {
        bundle.putInt(KEY_TYPE, type);
        return this;
    }

    public DialogParam setTitleText(String title) {
        bundle.putString(KEY_TITLE, title);
        return this;
    }

    public DialogParam setListData(List<String> list) {
        bundle.putStringArrayList(KEY_LIST, list == null ? new ArrayList<>() : new ArrayList<>(list));
        return this;
    }

    public DialogParam setListItemSize(float size) {
        bundle.putFloat(KEY_ITEM_SIZE, size);
        return this;
    }

    public DialogParam setListItemGravity(int gravity) {
        bundle.putInt(KEY_ITEM_GRAVITY, gravity);
        return this;
    }

    public DialogParam showConfirmButton(boolean show) {
        bundle.putBoolean(KEY_SHOW_CONFIRM, show);
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
