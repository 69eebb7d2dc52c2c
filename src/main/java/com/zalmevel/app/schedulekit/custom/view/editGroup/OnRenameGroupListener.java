/*
 * Callback for the trimmed group name and the chosen palette color.
 */
package com.zalmevel.app.schedulekit.custom.view.editGroup;

public interface OnRenameGroupListener {
    void onRenameGroupListener(String newName, int color);
}
