package com.zalmevel.teams.task;

/**
 * The current choice of the drop-down filter menus, shared by the menu adapters and the screen
 * that reads it when the filter is done.
 */
public class FilterUrl {

    private static volatile FilterUrl filterUrl;

    /** Which menu of the filter bar changed. */
    public int position;

    /** Text of the chosen entry. */
    public String positionTitle;

    /** Index of the chosen entry in a single list, the leading "all" entry included. */
    public int singleListPosition;

    public String doubleGridTop;
    public String doubleGridMid;
    public String doubleGridBottom;
    public int doubleGridTopPosition;
    public int doubleGridMidPosition;
    public int doubleGridBottomPosition;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (filterUrl == null) {
            synchronized (FilterUrl.class) {
                if (filterUrl == null) {
                    filterUrl = new FilterUrl();
                }
            }
        }
        return filterUrl;
    }
}
