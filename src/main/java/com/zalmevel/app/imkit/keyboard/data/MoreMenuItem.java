package com.zalmevel.app.imkit.keyboard.data;

import android.net.Uri;
import androidx.annotation.NonNull;

import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;

/**
 * An item of the keyboard's "more" menu. An item with a listener runs it; one without opens the
 * group whose groupId is its itemId (the top level is "NONE"). Items sort by itemId.
 */
public class MoreMenuItem implements Comparable<MoreMenuItem> {

    public String itemId;
    public String groupId;
    public String name;
    public Uri icon;
    public OnMoreMenuClickListener listener;

    public MoreMenuItem(String itemId, String groupId, String name, Uri icon, OnMoreMenuClickListener listener) {
        this.itemId = itemId;
        this.groupId = groupId;
        this.name = name;
        this.icon = icon;
        this.listener = listener;
    }

    /**
     * The item in front of the first page of a group, leading back to the parent group.
     */
    public static MoreMenuItem getReturnItem(OnMoreMenuClickListener listener) {
        return new MoreMenuItem("RETURN", "RETURN", "", Uri.parse("res:///" + com.zalmevel.app.imkit.R.drawable.ic_menu_back), listener);
    }

    @Override
    public int compareTo(@NonNull MoreMenuItem o) {
        String a = itemId == null ? "" : itemId;
        String b = o.itemId == null ? "" : o.itemId;
        return a.compareTo(b);
    }
}
