package com.zalmevel.app.imkit.model;

/**
 * The user's collected expressions (stickers).
 */
public class ExpressionDatas {

    /**
     * One collected expression: its picture's file id, and whether it is ticked in the manager.
     */
    public static class ExpressionItem {

        public String fileId;
        public boolean isSelected;
    }
}
