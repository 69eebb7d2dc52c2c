package com.zalmevel.teams.listener;

import android.view.View;

/**
 * Separate callbacks let a view tell a single tap from a double tap.
 */
public interface OnDoubleClickListener
{
    /**
     * 单击item
     * @param v
     */
    void onSingleClick(View v);
    
    /**
     * 双击Item
     * @param v
     */
    void onDoubleClick(View v);

}
