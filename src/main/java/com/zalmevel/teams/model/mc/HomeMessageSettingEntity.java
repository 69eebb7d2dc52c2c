/*
 * Holds an int type code and two flags, top and open, all public and mutable after construction.
 */
package com.zalmevel.teams.model.mc;

public class HomeMessageSettingEntity {
    public int mcType;
    public boolean top;
    public boolean open;

    public HomeMessageSettingEntity(int mcType, boolean top, boolean open) {
        this.mcType = mcType;
        this.top = top;
        this.open = open;
    }
}
