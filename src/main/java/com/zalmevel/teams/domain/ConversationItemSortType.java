/*
 * Placement bands for ConversationItem.compareTo: top first, bottom last, Default by time in
 * between.
 */
package com.zalmevel.teams.domain;

public enum ConversationItemSortType {
    /**
     * 固定在顶部
     */
    fixedInTop,
    /**
     * 固定在底部
     */
    fixedInBottom,
    /**
     * 按更新时间排序
     */
    Default
}
