/*
 * Receives the tapped row's offset index and flags marking built-in entries.
 */
package com.zalmevel.app.schedulekit.custom.view.groupSelect;

public interface OnGroupSelectListener {
    void onSelectListener(int position, boolean isAll, boolean isArchive,boolean isNoGroup);
}
