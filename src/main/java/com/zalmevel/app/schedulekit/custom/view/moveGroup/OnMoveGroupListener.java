/*
 * Receives the tapped row's adapter position, or an add-group tap.
 */
package com.zalmevel.app.schedulekit.custom.view.moveGroup;

public interface OnMoveGroupListener {

    void onClickGroupListener(int pos);

    void onAddGroupListener();

}
