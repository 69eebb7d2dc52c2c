package com.zalmevel.teams.imkit.keyboard.data;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.zalmevel.teams.imkit.keyboard.interfaces.OnMoreMenuClickListener;

/**
 * An item of the keyboard's "more" menu. An item with a listener runs it; one without opens the
 * group whose groupId is its itemId. Items sort by itemId.
 */
public class MoreMenuItem implements Comparable<MoreMenuItem> {

    public int itemId;
    public int groupId;
    public String name;
    public Uri icon;
    public OnMoreMenuClickListener listener;

    public MoreMenuItem(int itemId, int groupId, String name, Uri icon, OnMoreMenuClickListener listener) {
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
        return new MoreMenuItem(-1, -1, "", Uri.parse("res:///" + com.zalmevel.teams.imkit.R.drawable.ic_menu_back), listener);
    }

    @Override
    public int compareTo(@NonNull MoreMenuItem o) {
        return itemId < o.itemId ? -1 : (itemId == o.itemId ? 0 : 1);
    }
}
