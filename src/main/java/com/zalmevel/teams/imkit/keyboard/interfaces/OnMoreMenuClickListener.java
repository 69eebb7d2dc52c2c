package com.zalmevel.teams.imkit.keyboard.interfaces;

import android.view.View;

import com.zalmevel.teams.imkit.keyboard.adpater.ChatMenuItemAdapter;

/**
 * The action of an item of the keyboard's "more" menu.
 */
public interface OnMoreMenuClickListener {

    void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position);
}
