/*
 * Callback that receives the Fragment to record as the currently selected one.
 */
package com.zalmevel.teams.listener;

import android.support.v4.app.Fragment;

public interface BackHandledInterface{

    public abstract void setSelectedFragment(Fragment selectedFragment);

}
