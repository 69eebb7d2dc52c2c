package com.zalmevel.app.imkit.keyboard.interfaces;

import android.view.View;

import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;

/**
 * The action of an item of the keyboard's "more" menu, on a tap or a long press.
 */
public interface OnMoreMenuClickListener {

    void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position, boolean isLongPress);
}
