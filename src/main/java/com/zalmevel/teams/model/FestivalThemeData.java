/*
 * Holds a theme name and a list of icon pairs, each with a selected and an unselected bottom-icon
 * string.
 */
package com.zalmevel.teams.model;

import java.util.List;

public class FestivalThemeData {
    public String name;
    public List<Icon> icon;

    public static class Icon {
        public String ic_bottom_select;
        public String ic_bottom_noselect;
    }
}
